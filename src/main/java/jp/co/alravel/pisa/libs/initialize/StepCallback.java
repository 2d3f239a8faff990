/*
 * Receives one notification per finished step; inside a ParallelTaskGroup it can be called from
 * several threads.
 */
package jp.co.alravel.pisa.libs.initialize;

public interface StepCallback {

    void onStep();
}
