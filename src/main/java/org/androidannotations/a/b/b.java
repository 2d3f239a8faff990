/*
 * Callback that receives a view finder when the views it watches have changed.
 */
package org.androidannotations.a.b;

public interface b {

	void onViewChanged(a viewFinder);
}
