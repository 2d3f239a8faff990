/*
 * Runnable whose run calls action and swallows any Exception it throws; Errors still propagate.
 */
package jp.co.alravel.pisa.libs.core;

public abstract class SafeRunnable implements Runnable {
    /**
     * 実処理。このメソッドで発生した {@code Exception} は無視される。
     */
    public abstract void action();

    /**
     * 例外を無視するだけ (もう何もできない...)
     */
    @Override
    public final void run() {
        try {
            action();
        } catch (Exception ignore) {
        }
    }
}
