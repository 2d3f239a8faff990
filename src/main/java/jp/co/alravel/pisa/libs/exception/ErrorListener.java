/*
 * Callback interface with one method that receives an Exception.
 */
package jp.co.alravel.pisa.libs.exception;

public interface ErrorListener {
    void onError(Exception e);
}
