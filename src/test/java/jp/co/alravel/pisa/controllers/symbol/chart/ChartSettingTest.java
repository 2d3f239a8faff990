/*
 * Drives the chart settings from a 7203 symbol's chart page and saves the choices. The main
 * indicator is Bollinger bands with period 20 and second sigma 3, the sub indicator is MACD with
 * short period 10 and signal 7, and the options set the data window and Y axis. The saved choice
 * is checked by recomputing the last bar's Bollinger and MACD values from the daily closes that
 * ChartPage.history reads. The same check runs again after a second AppHost.launch to show the
 * choice persists. find walks the fragment tree to locate resumed pages, waitFor polls it, pick
 * and choose drive the dialogs, and ema supports the MACD check.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import jp.co.alravel.pharos.PharosChartView;
import jp.co.alravel.pharos.models.IndicatorRecord;
import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.viewcomponents.SpinInputView;
import jp.co.monex.ms.mt_stock.android.R;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * The settings job: from the chart page's settings, Bollinger bands as the main and MACD as the
 * sub indicator with changed parameters, and the data window with prices only; saved, the chart
 * draws them, they are kept when the app starts again, and the defaults come from the
 * TechnicalSetting table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ChartSettingTest {

    /**
     * Tolerance for the Bollinger comparisons; the MACD checks use a looser 1e-4.
     */
    private static final double EPS = 1e-6;

    /**
     * Runs before the test so the server side exists before either launch logs in.
     */
    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    /** The resumed fragment of a type anywhere on the current screen. */
    private static <T extends Fragment> T find(AppHost host, Class<T> type) {
        // Starts from the current activity's fragment manager; throws ClassCastException if that
        // activity is not a FragmentActivity.
        return find(((FragmentActivity) host.current()).getSupportFragmentManager(), type);
    }

    /**
     * Depth first in list order, checking a fragment before its children, so an outer match wins
     * over a nested one. Hidden or not-yet-resumed fragments are skipped, but their children are
     * still searched.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // A null fragment list is treated as no fragments, and the search returns null.
        if (fm.getFragments() != null) {
            for (Fragment f : fm.getFragments()) {
                // Null entries in the list are skipped rather than searched.
                if (f == null) {
                    continue;
                }
                if (type.isInstance(f) && f.isResumed() && !f.isHidden()) {
                    return type.cast(f);
                }
                T child = find(f.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Polls up to 10 s for a matching fragment with a view, failing with the screen's texts if
     * none appears. It then runs 300 ms more before a fresh lookup, giving the page time to
     * settle, e.g. the list children that row reads.
     */
    private static <T extends Fragment> T waitFor(AppHost host, Class<T> type) {
        assertTrue("no " + type.getSimpleName() + ": " + host.texts(),
                host.runUntil(10000, () -> find(host, type) != null && find(host, type).getView() != null));
        host.run(300);
        return find(host, type);
    }

    /** The list row holding a view id. */
    private static View row(Fragment list, int id) {
        // Only the ListView's current children are searched, i.e. rows laid out on screen, so a
        // row scrolled out of view is reported as missing.
        ListView lv = (ListView) list.getView().findViewById(R.id.list_view);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (lv.getChildAt(i).findViewById(id) != null) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens a cell's picker, steps its spinners (+n up, -n down) and presses OK. */
    private static void pick(AppHost host, View cell, int[] spins, int[] steps) {
        cell.performClick();
        host.run(300);
        // Takes the last dialog AppHost.dialogs lists as the picker the click just opened.
        Dialog d = AppHost.dialogs().get(AppHost.dialogs().size() - 1);
        for (int i = 0; i < spins.length; i++) {
            SpinInputView spin = (SpinInputView) d.findViewById(spins[i]);
            // Each step calls increment or decrement once: the sign picks the direction and the
            // magnitude the count. For example, -5 on a period of 25 gives 20.
            for (int k = 0; k < Math.abs(steps[i]); k++) {
                if (steps[i] > 0) {
                    spin.increment();
                } else {
                    spin.decrement();
                }
            }
        }
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
    }

    /** Chooses the row at a position of the single-choice dialog showing and presses OK. */
    private static void choose(AppHost host, int position) {
        // Runs first so the dialog opened by the preceding click exists before it is looked up.
        host.run(300);
        AlertDialog d = (AlertDialog) AppHost.dialogs().get(AppHost.dialogs().size() - 1);
        // Clicks the child at position, so only rows currently laid out in the dialog's list can
        // be chosen.
        d.getListView().performItemClick(d.getListView().getChildAt(position), position, position);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
    }

    /** Exponential average of a series (its start is forgotten over a long series). */
    private static double[] ema(double[] values, int length) {
        // Seeds with the first value rather than a simple average. Over 400 bars the seed's
        // weight, (1-alpha)^399, is negligible, which is why only the last bar is compared. For
        // example, length 10 gives alpha 2/11, about 0.1818, and values 100, 111 give outputs 100,
        // 102.
        double[] out = new double[values.length];
        double alpha = 2.0 / (length + 1);
        out[0] = values[0];
        for (int i = 1; i < values.length; i++) {
            out[i] = out[i - 1] + alpha * (values[i] - out[i - 1]);
        }
        return out;
    }

    /** Checks that the chart draws Bollinger(20; 1, 3) and MACD(10, 26, 7) from the stand-in's closes. */
    private static void assertIndicators(PharosChartView chart) throws Exception {
        // Takes the file's last 400 rows, since the chart is expected to hold exactly 400 bars;
        // index 4 of each row is the close.
        List<String[]> days = ChartPage.history("001", "7203");
        AbstractTimeDataset ds = chart.getTimeDataset();
        assertEquals(400, ds.getItemCount());
        double[] closes = new double[400];
        for (int i = 0; i < 400; i++) {
            closes[i] = Double.parseDouble(days.get(days.size() - 400 + i)[4]);
        }
        // Item 399 is the newest bar, the one whose indicator values are checked.
        IndicatorRecord last = (IndicatorRecord) ds.getItem(399);
        double mean = 0;
        // Mean of the last 20 closes, matching the period 20 chosen in the picker.
        for (int i = 380; i < 400; i++) {
            mean += closes[i] / 20;
        }
        double var = 0;
        // Sample variance, dividing by n-1 = 19, not 20.
        for (int i = 380; i < 400; i++) {
            var += (closes[i] - mean) * (closes[i] - mean) / 19;
        }
        assertEquals(mean, last.bollingerFirst, EPS);
        // bollingerSecond is the mean plus 1 sigma and bollingerFourth the mean plus 3 sigma,
        // matching the sigma values 1 and 3 left in the picker.
        assertEquals(mean + Math.sqrt(var), last.bollingerSecond, EPS);
        assertEquals(mean + 3 * Math.sqrt(var), last.bollingerFourth, EPS);
        assertNull("the moving averages are not drawn", last.smaFirst);
        // The long period 26 is the unchanged default; only the short period and the signal were
        // stepped.
        double[] shortEma = ema(closes, 10);
        double[] longEma = ema(closes, 26);
        double[] macd = new double[400];
        for (int i = 0; i < 400; i++) {
            macd[i] = shortEma[i] - longEma[i];
        }
        // MACD is the 10-period EMA minus the 26-period EMA, and its signal is the 7-period EMA of
        // that difference. Both are compared within 1e-4.
        assertEquals(macd[399], last.macdFirst, 1e-4);
        assertEquals(ema(macd, 7)[399], last.macdSecond, 1e-4);
    }

    @Test
    public void bollingerAndMacdWithOtherParametersAreDrawnAndKept() throws Exception {
        AppHost host = AppHost.launch();
        Flows.login(host);
        SymbolFragment_ symbol = Flows.openSymbol(host, "7203");
        ChartFragment_ page = ChartPage.open(host, symbol);
        // Dismisses dialogs left by other screens' requests so that pick and choose, which take
        // the newest dialog, find their own.
        ChartPage.settle(host);

        page.getView().findViewById(R.id.btn_setting).performClick();
        ChartSettingFragment_ settings = waitFor(host, ChartSettingFragment_.class);
        ChartAreaFragment_ main = waitFor(host, ChartAreaFragment_.class);
        // the parameters shown are the TechnicalSetting table's defaults
        View bollinger = row(main, R.id.rdo_chart_bollingerband);
        // Before any change the row shows period 25 and sigmas 1 and 2; the defaults check below
        // returns the period to this 25.
        assertEquals("25", text(bollinger, R.id.period));
        assertEquals("1", text(bollinger, R.id.siguma1));
        assertEquals("2", text(bollinger, R.id.siguma2));
        bollinger.findViewById(R.id.rdo_chart_bollingerband).performClick();
        pick(host, bollinger.findViewById(R.id.chart_settings_bollingerband),
                new int[] {R.id.spin_period, R.id.spin_siguma2}, new int[] {-5, +1});
        assertEquals("20", text(bollinger, R.id.period));
        assertEquals("3", text(bollinger, R.id.siguma2));

        settings.getView().findViewById(R.id.index_area).performClick();
        ChartIndexFragment_ sub = waitFor(host, ChartIndexFragment_.class);
        View macd = row(sub, R.id.rdo_index_macd);
        macd.findViewById(R.id.rdo_index_macd).performClick();
        pick(host, macd.findViewById(R.id.chart_settings_macd),
                new int[] {R.id.spin_short_period, R.id.spin_signal}, new int[] {-2, -2});
        assertEquals("10", text(macd, R.id.index_short_period));
        assertEquals("7", text(macd, R.id.index_signal));
        // back to the chart tab and again to the indicator tab: only the indicator page shows
        settings.getView().findViewById(R.id.chart_area).performClick();
        host.run(500);
        settings.getView().findViewById(R.id.index_area).performClick();
        host.run(500);
        // Switching tabs replaces the page rather than stacking it, so the chart area page is no
        // longer found.
        assertNull(find(host, ChartAreaFragment_.class));
        assertTrue(find(host, ChartIndexFragment_.class) != null);

        // options: the data window with prices only, the Y axis fixed
        settings.getView().findViewById(R.id.option_area).performClick();
        ChartOptionAreaFragment_ option = waitFor(host, ChartOptionAreaFragment_.class);
        ListView options = (ListView) option.getView().findViewById(R.id.list_view);
        // Option rows 0 and 1 each get position 1 of their dialog, and the texts check below
        // confirms what was chosen.
        options.performItemClick(options.getChildAt(0), 0, 0);
        choose(host, 1);
        options.performItemClick(options.getChildAt(1), 1, 1);
        choose(host, 1);
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of("四本値", "固定")));

        settings.getView().findViewById(R.id.setting).performClick();
        // Polls until the saved settings reach the chart: the newest bar has Bollinger values and
        // no moving average. page is still the chart fragment opened before the settings.
        assertTrue(host.runUntil(10000, () -> ChartPage.of(symbol) != null && !symbol.isHidden()
                && ((IndicatorRecord) ChartPage.chart(page).getTimeDataset().getItem(399)).bollingerFirst != null
                && ((IndicatorRecord) ChartPage.chart(page).getTimeDataset().getItem(399)).smaFirst == null));
        PharosChartView chart = ChartPage.chart(page);
        assertIndicators(chart);
        ChartPage.settle(host);
        host.screenshot(new File(StandIns.projectDir(), "target/chart-settings-applied.png"));
        // the data window shows the prices of the bar under the slider, not the indicators
        ChartPage.dragVerticalSlider(host, chart, chart.getPlotBounds("Main").centerX());
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("O: ")));
        assertFalse(texts.toString(), texts.contains("シグナル"));

        // the defaults button puts back the table's defaults; cancelled, nothing changes
        page.getView().findViewById(R.id.btn_setting).performClick();
        settings = waitFor(host, ChartSettingFragment_.class);
        main = waitFor(host, ChartAreaFragment_.class);
        assertEquals("20", text(row(main, R.id.rdo_chart_bollingerband), R.id.period));
        // The defaults button only resets what the screen shows (period back to 25); cancel then
        // discards it, so the saved period 20 stands, which the relaunch confirms.
        settings.getView().findViewById(R.id.btn_default).performClick();
        host.run(300);
        assertEquals("25", text(row(main, R.id.rdo_chart_bollingerband), R.id.period));
        settings.getView().findViewById(R.id.cancel).performClick();
        host.run(1000);

        // the app started again: the chart comes with the saved choice
        AppHost again = AppHost.launch();
        Flows.login(again);
        SymbolFragment_ symbol2 = Flows.openSymbol(again, "7203");
        ChartFragment_ page2 = ChartPage.open(again, symbol2);
        // runUntil's result is not asserted; assertIndicators fails on its own if the indicators
        // are not drawn.
        again.runUntil(10000, () -> ((IndicatorRecord) ChartPage.chart(page2).getTimeDataset().getItem(399)).bollingerFirst != null);
        assertIndicators(ChartPage.chart(page2));
        ChartPage.settle(again);
        again.screenshot(new File(StandIns.projectDir(), "target/chart-settings-kept.png"));
    }
}
