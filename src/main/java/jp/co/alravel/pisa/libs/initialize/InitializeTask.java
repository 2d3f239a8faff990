/*
 * Runs one startup step: run stores the callback, calls execute and then reports one final step,
 * so a task declaring N steps must report the other N-1 itself.
 */
package jp.co.alravel.pisa.libs.initialize;

public abstract class InitializeTask {

    protected StepCallback stepCallback;

    public abstract void execute(InitializeParam param) throws Exception;
    public final void run(InitializeParam param, StepCallback callback) throws Exception {
        this.stepCallback = callback;
        this.execute(param);
        this.notifyStep();
    }

    public abstract int getTitleRes();

    public abstract int getStepCount();

    /**
     * stepCallback is set only by run, so a call made before run throws NullPointerException.
     */
    protected final void notifyStep() {
        this.stepCallback.onStep();
    }
}
