/*
 * Declares a lookup that returns a View for an id, typed to the caller's expected View subclass.
 */
package org.androidannotations.a.b;

import android.view.View;

public interface a {

	<T extends View> T internalFindViewById(int id);
}
