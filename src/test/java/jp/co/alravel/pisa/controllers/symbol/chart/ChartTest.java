package jp.co.alravel.pisa.controllers.symbol.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.RadioButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.alravel.pharos.PharosChartView;
import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.symbol.SearchSymbolFragment_;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.monex.ms.mt_stock.android.R;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.AbstractTimeDataset.Interval;
import simplex.macaron.chart.data.DateItem;
import simplex.macaron.chart.data.OHLCItem;

/**
 * The chart job: logged in, on a stock's chart page, the bars of each bar type come from the
 * trading-server stand-in's price history (the 200 newest and, with the continuation key, the 200
 * before), the vertical slider's data window shows the bar under its line, the chart scrolls and
 * zooms, and an index's and a future's charts read their bars.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ChartTest {

    /**
     * Bar prices are doubles and the history gives them as text, so they are compared within this
     * tolerance.
     */
    private static final double EPS = 1e-6;

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    /**
     * The bars are formatted in Asia/Tokyo so a bar gives its exchange-local day and minute
     * whatever the JVM's default zone is. A new formatter is made per call because
     * SimpleDateFormat keeps state.
     */
    private static String ymd(DateItem bar, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.JAPAN);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return f.format(bar.date);
    }

    /**
     * A history row is {yyyyMMdd, open, high, low, close}. The item must be an OHLCItem or the
     * cast throws.
     */
    private static void assertBar(String[] row, DateItem item) {
        OHLCItem bar = (OHLCItem) item;
        assertEquals(row[0], ymd(bar, "yyyyMMdd"));
        assertEquals(Double.parseDouble(row[1]), bar.open, EPS);
        assertEquals(Double.parseDouble(row[2]), bar.high, EPS);
        assertEquals(Double.parseDouble(row[3]), bar.low, EPS);
        assertEquals(Double.parseDouble(row[4]), bar.close, EPS);
    }

    @Test
    public void barsOfEachTypeFromTheServerTheDataWindowUnderTheSliderScrollAndZoom() throws Exception {
        AppHost host = AppHost.launch();
        Flows.login(host);
        SymbolFragment_ symbol = Flows.openSymbol(host, "7203");
        ChartFragment_ page = ChartPage.open(host, symbol);
        PharosChartView chart = ChartPage.chart(page);
        // History rows run oldest first, so the last row is the newest bar. There must be at least
        // 400 rows.
        List<String[]> days = ChartPage.history("001", "7203");

        // daily bars (the saved bar type): two requests of 200, newest first
        assertTrue(((RadioButton) page.getView().findViewById(R.id.bar_type_day)).isChecked());
        AbstractTimeDataset ds = chart.getTimeDataset();
        assertEquals(Interval.DAY, ds.getInterval());
        // 400 is the 200 newest bars plus the 200 the continuation key fetches.
        assertEquals(400, ds.getItemCount());
        // Dataset index 399 is the newest bar and index 0 is the 400th newest, i.e. row size -
        // 400.
        assertBar(days.get(days.size() - 1), ds.getItem(399));
        assertBar(days.get(days.size() - 400), ds.getItem(0));

        // weeks and months: summed up from the days, dated by the week's Monday / month's first day
        ds = ChartPage.selectBarType(host, page, R.id.bar_type_week);
        assertEquals(Interval.WEEK, ds.getInterval());
        // The open of the newest week comes from the fifth-last day, so the last five days make up
        // that week.
        OHLCItem week = (OHLCItem) ds.getItem(ds.getItemCount() - 1);
        assertEquals("20261207", ymd(week, "yyyyMMdd"));
        assertEquals(Double.parseDouble(days.get(days.size() - 5)[1]), week.open, EPS);
        // Starting at 0 works only because every price is above zero.
        double high = 0;
        for (String[] day : days.subList(days.size() - 5, days.size())) {
            high = Math.max(high, Double.parseDouble(day[2]));
        }
        assertEquals(high, week.high, EPS);
        // This equals the last day's close and, below, the close of the last one-minute bar.
        assertEquals(2850.5, week.close, EPS);
        ds = ChartPage.selectBarType(host, page, R.id.bar_type_month);
        assertEquals(Interval.MONTH, ds.getInterval());
        assertEquals("20261201", ymd(ds.getItem(ds.getItemCount() - 1), "yyyyMMdd"));

        // minute bars of the last days: each dated by the minute it starts at, the last one closing the day
        ds = ChartPage.selectBarType(host, page, R.id.bar_type_one_minute);
        assertEquals(Interval.MINUTE, ds.getInterval());
        assertEquals(400, ds.getItemCount());
        // The last one-minute bar starts at 15:29, one minute before the close.
        assertEquals("20261211 15:29", ymd(ds.getItem(399), "yyyyMMdd HH:mm"));
        assertEquals(2850.5, ((OHLCItem) ds.getItem(399)).close, EPS);
        ds = ChartPage.selectBarType(host, page, R.id.bar_type_five_minute);
        assertEquals(Interval.FIVE_MINUTES, ds.getInterval());
        assertEquals("20261211 15:25", ymd(ds.getItem(ds.getItemCount() - 1), "yyyyMMdd HH:mm"));
        // The day has 66 five-minute bars. The 65 steps back from 15:25 are 325 minutes, which
        // reach 09:00 only if one hour of the day has no bars.
        assertEquals("20261211 09:00", ymd(ds.getItem(ds.getItemCount() - 66), "yyyyMMdd HH:mm"));

        ds = ChartPage.selectBarType(host, page, R.id.bar_type_day);
        // The chart is settled after the switch back to days so the screenshot shows drawn bars.
        ChartPage.settle(host);
        host.screenshot(new File(StandIns.projectDir(), "target/chart-day.png"));

        // the vertical slider: its data window shows the bar under the line
        float x = chart.getPlotBounds("Main").centerX();
        ChartPage.dragVerticalSlider(host, chart, x);
        // The bar is read where the line actually sits, since the drag may not land it exactly on
        // the plot's centre.
        OHLCItem under = (OHLCItem) chart.getDataItemAt(ChartPage.verticalSlider(chart).getLinePosition());
        // If no history day matches the bar, row stays null and the checks below fail with a
        // NullPointerException.
        String[] row = null;
        for (String[] day : days) {
            if (day[0].equals(ymd(under, "yyyyMMdd"))) {
                row = day;
            }
        }
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains(ymd(under, "yyyy/MM/dd")));
        // "%,.1f" uses the default locale's grouping and one decimal. For example, 2850.5 becomes
        // "2,850.5" where the comma groups thousands.
        assertTrue(texts.toString(), texts.contains("O: " + String.format("%,.1f", Double.parseDouble(row[1]))));
        assertTrue(texts.toString(), texts.contains("H: " + String.format("%,.1f", Double.parseDouble(row[2]))));
        assertTrue(texts.toString(), texts.contains("L: " + String.format("%,.1f", Double.parseDouble(row[3]))));
        assertTrue(texts.toString(), texts.contains("C: " + String.format("%,.1f", Double.parseDouble(row[4]))));
        host.screenshot(new File(StandIns.projectDir(), "target/chart-data-window.png"));

        // dragging the chart to the right shows older bars; spreading two fingers shows fewer
        double[] shown = ChartPage.visibleBars(chart);
        ChartPage.scroll(chart, 300);
        double[] scrolled = ChartPage.visibleBars(chart);
        assertTrue(scrolled[0] + " < " + shown[0], scrolled[0] < shown[0] - 5);
        // Scrolling moves the range by more than 5 bars but keeps its width.
        assertEquals(shown[0] - shown[1], scrolled[0] - scrolled[1], 1e-6);
        // a short spread zooms in a little, well short of the closest zoom (a third of the bars)
        ChartPage.pinchOut(chart, 20);
        double[] nudged = ChartPage.visibleBars(chart);
        double width = nudged[0] - nudged[1];
        // The width must stay above a third of the original plus one bar and below the original.
        assertTrue(width + " bars", width > (shown[0] - shown[1]) / 3 + 1 && width < shown[0] - shown[1]);
        ChartPage.pinchOut(chart, 300);
        double[] zoomed = ChartPage.visibleBars(chart);
        assertTrue(zoomed[0] - zoomed[1] + " < " + (shown[0] - shown[1]), zoomed[0] - zoomed[1] < shown[0] - shown[1]);

        // an index's and a future's charts, from the chart page's search: their own requests and
        // record layouts, prices with their digits
        FragmentManager fm = ((FragmentActivity) host.current()).getSupportFragmentManager();
        // Each row is the search text, then the two keys that ChartPage.history takes.
        String[][] others = {{"日経平均", "001", "A001"}, {"n225l", "002", "100010018"}};
        for (String[] other : others) {
            SymbolFragment_ screen = symbol;
            screen.getView().findViewById(R.id.search).performClick();
            assertTrue(host.runUntil(10000, () -> fm.findFragmentById(R.id.tab_content) instanceof SearchSymbolFragment_));
            symbol = Flows.openFirstHit(host, other[0]);
            // symbol is reassigned every turn, so the lambda needs this effectively final copy.
            SymbolFragment_ opened = symbol;
            // The wait lasts up to 20 s, until the opened symbol has a chart page whose chart
            // holds bars. On failure the message lists the screen's texts.
            assertTrue(host.texts().toString(), host.runUntil(20000,
                    () -> ChartPage.of(opened) != null && ChartPage.bars(ChartPage.chart(ChartPage.of(opened))) > 0));
            ds = ChartPage.chart(ChartPage.of(opened)).getTimeDataset();
            List<String[]> history = ChartPage.history(other[1], other[2]);
            assertEquals(400, ds.getItemCount());
            assertBar(history.get(history.size() - 1), ds.getItem(399));
            assertBar(history.get(history.size() - 400), ds.getItem(0));
        }
        ChartPage.settle(host);
        host.screenshot(new File(StandIns.projectDir(), "target/chart-future.png"));
    }
}
