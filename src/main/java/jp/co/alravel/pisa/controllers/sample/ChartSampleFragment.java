/*
 * Sample fragment that fetches chart data for a fixed stock, stock index and future at minute,
 * five-minute, day, week and month intervals. Each fetch goes through the application's
 * htsChartDataLoader and formats the returned bar count into a string. test() runs all fifteen
 * fetches one after another. doTask1 and doTask2 start ProgressTask demos that announce their
 * start, finish and cancellation with toasts. onPause cancels whichever tasks those methods have
 * created.
 */
package jp.co.alravel.pisa.controllers.sample;

import android.widget.Toast;

import java.util.Date;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.ChartData;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

import simplex.macaron.chart.data.AbstractTimeDataset.Interval;

/**
 * チャート用のテストを行います。
 */
public class ChartSampleFragment extends BaseTabFragment {

    /**
     * Set to the current time by initDateTextView, so all three views must be bound before that
     * method is called.
     */
    protected DateTextView startDateView;

    protected DateTextView endDateView;

    protected DateTextView dateView;

    /**
     * Each field holds only the most recent task from doTask1 or doTask2; calling one of them
     * again replaces the reference, so onPause can then cancel only the newest task.
     */
    private ProgressTask<Void, String> task1Runner;
    private ProgressTask<Void, Void> task2Runner;

    /**
     * 先物・1日チャート取得
     */
    private void testFutureDay() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(Future
            .findOne("100010018", "002"), Interval.DAY);

        // The result checked is the number of bars in the returned dataset; if the loader returned
        // null, getBars() would throw a NullPointerException here.
        StringBuilder sb = new StringBuilder();
        sb.append("testFutureDay size:").append(chartData.getBars().getItemCount());

    }

    /**
     * 先物インデックス・1分足チャート取得
     */
    private void testFutureIndex1Min() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(Future
            .findOne("100010018", "002"), Interval.MINUTE);

        // Same future and codes as testFutureDay with only the Interval changed, so the counts
        // compare one symbol at two bar widths.
        StringBuilder sb = new StringBuilder();
        sb.append("testFutureIndex1Min size:").append(chartData.getBars().getItemCount());

    }

    /**
     * 先物インデックス・5分足チャート取得
     */
    private void testFutureIndex5Min() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(Future
            .findOne("100010018", "002"), Interval.FIVE_MINUTES);

        StringBuilder sb = new StringBuilder();
        sb.append("testFutureIndex5Min size:").append(chartData.getBars().getItemCount());

    }

    /**
     * 先物・1ヶ月チャート取得
     */
    private void testFutureMonth() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(Future
            .findOne("100010018", "002"), Interval.MONTH);

        StringBuilder sb = new StringBuilder();
        sb.append("testFutureMonth size:").append(chartData.getBars().getItemCount());

    }

    /**
     * 先物・1週間チャート取得
     */
    private void testFutureWeek() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(Future
            .findOne("100010018", "002"), Interval.WEEK);

        StringBuilder sb = new StringBuilder();
        sb.append("testFutureWeek size:").append(chartData.getBars().getItemCount());

    }

    /**
     * 個別銘柄・1分足チャート取得
     */
    private void testStock1Min() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(Stock.findOne(
            "7203", "001"), Interval.MINUTE);

        // The stock methods all look up the same stock codes and differ only in the Interval
        // passed to the loader.
        StringBuilder sb = new StringBuilder();
        sb.append("testStock1Min size:").append(chartData.getBars().getItemCount());

    }

    /**
     * 個別銘柄・5分足チャート取得
     */
    private void testStock5Min() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(Stock.findOne(
            "7203", "001"), Interval.FIVE_MINUTES);

        StringBuilder sb = new StringBuilder();
        sb.append("testStock5Min size:").append(chartData.getBars().getItemCount());

    }

    /**
     * 個別銘柄・1日チャート取得
     */
    private void testStockDay() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(Stock.findOne(
            "7203", "001"), Interval.DAY);

        StringBuilder sb = new StringBuilder();
        sb.append("testStockDay size:").append(chartData.getBars().getItemCount());

    }

    /**
     * 株価インデックス・1分足チャート取得
     */
    private void testStockIndex1Min() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(StockIndex
            .findOne("A101"), Interval.MINUTE);

        // The index methods use a single index code, which is why StockIndex.findOne takes one
        // argument here while Stock and Future take two.
        StringBuilder sb = new StringBuilder();
        sb.append("testStockIndex1Min size:").append(chartData.getBars().getItemCount());

    }

    /**
     * 株価インデックス・5分足チャート取得
     */
    private void testStockIndex5Min() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(StockIndex
            .findOne("A101"), Interval.FIVE_MINUTES);

        StringBuilder sb = new StringBuilder();
        sb.append("testStockIndex5Min size:").append(chartData.getBars().getItemCount());

    }

    /**
     * 株価インデックス・1日チャート取得
     */
    private void testStockIndexDay() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(StockIndex
            .findOne("A101"), Interval.DAY);

        StringBuilder sb = new StringBuilder();
        sb.append("testStockIndexDay size:").append(chartData.getBars().getItemCount());

    }

    /**
     * 株価インデックス・1ヶ月チャート取得
     */
    private void testStockIndexMonth() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(StockIndex
            .findOne("A101"), Interval.MONTH);

        StringBuilder sb = new StringBuilder();
        sb.append("testStockIndexMonth size:").append(chartData.getBars().getItemCount());

    }

    /**
     * 株価インデックス・1週間チャート取得
     */
    private void testStockIndexWeek() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(StockIndex
            .findOne("A101"), Interval.WEEK);

        StringBuilder sb = new StringBuilder();
        sb.append("testStockIndexWeek size:").append(chartData.getBars().getItemCount());

    }

    /**
     * 個別銘柄・1ヶ月チャート取得
     */
    private void testStockMonth() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(Stock.findOne(
            "7203", "001"), Interval.MONTH);

        StringBuilder sb = new StringBuilder();
        sb.append("testStockMonth size:").append(chartData.getBars().getItemCount());

    }

    /**
     * 個別銘柄・1週間チャート取得
     */
    private void testStockWeek() {

        // 取得
        ChartData chartData = PisaApplication.getInstance().htsChartDataLoader.loadChartData(Stock.findOne(
            "7203", "001"), Interval.WEEK);

        StringBuilder sb = new StringBuilder();
        sb.append("testStockWeek size:").append(chartData.getBars().getItemCount());

    }

    protected void barTest1() {

    }

    protected void barTest2() {

    }

    protected void doTask1() {

        // The anonymous task is built with the current activity, and its callbacks show toasts
        // through ChartSampleFragment.this.getActivity().
        task1Runner = new ProgressTask<Void, String>(getActivity()) {

            @Override
            protected void onCancelled() {
                Toast.makeText(ChartSampleFragment.this.getActivity(), "task1 cancelled:", Toast.LENGTH_SHORT).show();
            }

            @Override
            public String doWork(Void inputs[]) throws InterruptedException {
                // 3 * 1000 gives a 3000 ms pause before the result string is returned to onResult.
                Thread.sleep(3 * 1000);
                return "結果";
            }

            @Override
            public void onResult(String result) {
                Toast.makeText(ChartSampleFragment.this.getActivity(), "task1 finish:" + result, Toast.LENGTH_SHORT).show();
            }
        };
        task1Runner.execute();

        // execute() returns without waiting for doWork, so this "start" toast appears first and
        // the "finish" toast follows about three seconds later.
        Toast.makeText(getActivity(), "task1 start", Toast.LENGTH_SHORT).show();
    }

    protected void doTask2() {

        task2Runner = new ProgressTask<Void, Void>(getActivity()) {

            @Override
            protected void onCancelled() {
                Toast.makeText(ChartSampleFragment.this.getActivity(), "task2 cancelled:", Toast.LENGTH_SHORT).show();
            }

            @Override
            public Void doWork(Void inputs[]) throws InterruptedException {
                // 6 * 1000 gives 6000 ms, twice task1's wait. doWork then ends by throwing instead
                // of returning, so the task completes with an exception rather than a value.
                Thread.sleep(6 * 1000);
                throw new RuntimeException("timeout error");
            }

            @Override
            public void onResult(Void result) {
                Toast.makeText(ChartSampleFragment.this.getActivity(), "task2 finish", Toast.LENGTH_SHORT).show();
            }

        };
        task2Runner.execute();

        Toast.makeText(getActivity(), "task2 start", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getTaskId() {
        // Reports the same tab id as InquiryTabSampleFragment, so both fragments claim the inquiry
        // tab.
        return R.id.tab_inquiry;
    }

    public void initDateTextView() {
        // Each new Date() is created separately, so the three views can differ by a few
        // milliseconds.
        startDateView.setDate(new Date());
        endDateView.setDate(new Date());
        dateView.setDate(new Date());
    }

    @Override
    public void onPause() {
        super.onPause();

        // The null checks are needed because a task exists only after doTask1 or doTask2 has run
        // at least once.
        if (task1Runner != null) {
            task1Runner.cancel(true);
        }
        if (task2Runner != null) {
            task2Runner.cancel(true);
        }

    }

    /**
     * Runs stocks first, then indexes, then futures. Each call returns its data before the next
     * one starts, so the total time is the sum of all fifteen loads, and an exception in one call
     * skips the rest.
     */
    public void test() {

        testStock1Min();

        testStock5Min();

        testStockDay();

        testStockWeek();

        testStockMonth();

        testStockIndex1Min();

        testStockIndex5Min();

        testStockIndexDay();

        testStockIndexWeek();

        testStockIndexMonth();

        testFutureIndex1Min();

        testFutureIndex5Min();

        testFutureDay();

        testFutureWeek();

        testFutureMonth();

    }

}
