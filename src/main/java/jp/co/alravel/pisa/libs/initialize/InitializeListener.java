/*
 * Receives the start, finish and current-of-total progress of a stage named by a title resource
 * id, and inherits ErrorListener.
 */
package jp.co.alravel.pisa.libs.initialize;

import jp.co.alravel.pisa.libs.exception.ErrorListener;

public interface InitializeListener extends ErrorListener {

    void onStart(int titleResourceId);

    void onFinished(int titleResourceId);

    void onProgress(int titleResourceId, int current, int total);
}
