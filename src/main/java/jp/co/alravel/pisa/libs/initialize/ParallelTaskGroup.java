/*
 * Runs a list of tasks on a pool of two threads and waits until all of them have ended before its
 * own final step. Each child reports its steps through this group's callback, so the group counts
 * one step plus the steps of its children. After all tasks end, the failure of the earliest
 * failing task in list order is rethrown.
 */
package jp.co.alravel.pisa.libs.initialize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.co.monex.ms.mt_stock.android.R;

public final class ParallelTaskGroup extends InitializeTask {

    private List<InitializeTask> tasks;

    private int titleRes;

    public ParallelTaskGroup(List<InitializeTask> tasks) {
        this.tasks = tasks;
        this.titleRes = R.string.init_updating;
    }

    @Override
    public final void execute(final InitializeParam param) throws Exception {

        // At most two tasks run at a time; the others wait in the pool's queue.
        ExecutorService executorService = Executors.newFixedThreadPool(2);

        // One count per task, released in finally so that a failing task still lets await return.
        final CountDownLatch latch = new CountDownLatch(this.tasks.size());

        List<Future<Void>> results = new ArrayList<Future<Void>>();

        for (final InitializeTask task : tasks) {
            results.add(executorService.submit(new Callable<Void>() {

                @Override
                public Void call() throws Exception {

                    String startMsg = "Start " + task.getClass().getSimpleName();

                    long stime = System.currentTimeMillis();
                    try {
                        // Children share the group's callback, so onStep can be called from two
                        // pool threads at once.
                        task.run(param, ParallelTaskGroup.this.stepCallback);
                    } finally {
                        long etime = System.currentTimeMillis();
                        long time = etime - stime;
                        String endMsg = "End " + task.getClass().getSimpleName() + " elapsed time:" + time + " ms";
                        latch.countDown();
                    }
                    return null;
                }
            }));
        }

        // Blocks until every task has ended; with an empty list the latch starts at zero and this
        // returns at once.
        latch.await();
        executorService.shutdown();

        // Futures are checked in submission order, so the failure rethrown is the earliest by list
        // position, not the earliest in time.
        try {
            for (Future<Void> r : results) {
                r.get();
            }
        } catch (ExecutionException ex) {
            // Unwraps the task's own exception so callers see it instead of ExecutionException.
            throw (Exception) ex.getCause();
        }
    }

    @Override
    public final int getTitleRes() {
        return this.titleRes;
    }

    @Override
    public final int getStepCount() {
        // Starts at 1 for the group's own final step; for example, two children of 1 step each
        // give 3.
        int stepCount = 1;

        for (InitializeTask task : this.tasks) {
            stepCount += task.getStepCount();
        }
        return stepCount;
    }
}
