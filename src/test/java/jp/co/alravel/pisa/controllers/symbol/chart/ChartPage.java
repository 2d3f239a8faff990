package jp.co.alravel.pisa.controllers.symbol.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.PharosChartView;
import jp.co.alravel.pharos.object.ChartVerticalSliderImpl;
import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.monex.ms.mt_stock.android.R;
import simplex.macaron.chart.axis.DateAxis;
import simplex.macaron.chart.data.AbstractTimeDataset;

/** The chart tests' steps on a symbol screen's chart page, and the stand-in's price histories. */
final class ChartPage {

    private ChartPage() {
    }

    /** The chart page in a symbol screen's container, or null while another page shows. */
    static ChartFragment_ of(SymbolFragment_ symbol) {
        // Null also while the chart fragment's view is not created.
        Fragment page = symbol.getChildFragmentManager().findFragmentById(R.id.container);
        return page instanceof ChartFragment_ && page.getView() != null ? (ChartFragment_) page : null;
    }

    static PharosChartView chart(ChartFragment_ page) {
        return (PharosChartView) page.getView().findViewById(R.id.chart_view);
    }

    /** Taps the symbol screen's chart tab and waits for the chart's bars. */
    static ChartFragment_ open(AppHost host, SymbolFragment_ symbol) {
        symbol.getView().findViewById(R.id.chart).performClick();
        // The bars arrive after the page shows. On a timeout the screen's texts go into the error.
        if (!host.runUntil(20000, () -> of(symbol) != null && bars(chart(of(symbol))) > 0)) {
            throw new AssertionError("no chart bars: " + host.texts());
        }
        return of(symbol);
    }

    static int bars(PharosChartView chart) {
        AbstractTimeDataset ds = chart.getTimeDataset();
        // A chart without a dataset yet counts as zero bars.
        return ds == null ? 0 : ds.getItemCount();
    }

    /** Taps a bar type button and waits for the chart's new bars. */
    static AbstractTimeDataset selectBarType(AppHost host, ChartFragment_ page, int buttonId) {
        PharosChartView chart = chart(page);
        // Compared by identity: only a new dataset object counts as the new bar type's response.
        AbstractTimeDataset before = chart.getTimeDataset();
        page.getView().findViewById(buttonId).performClick();
        if (!host.runUntil(20000, () -> chart.getTimeDataset() != before && bars(chart) > 0)) {
            throw new AssertionError("no new bars after the bar type button: " + host.texts());
        }
        return chart.getTimeDataset();
    }

    /** The chart's vertical slider. */
    static ChartVerticalSliderImpl verticalSlider(PharosChartView chart) {
        // Only the root's direct children are searched.
        ViewGroup root = (ViewGroup) chart.findViewById(R.id.chart_view_root);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ChartVerticalSliderImpl) {
                return (ChartVerticalSliderImpl) root.getChildAt(i);
            }
        }
        throw new AssertionError("no vertical slider on the chart");
    }

    /** Touches the vertical slider's handle and drags its line to x (chart coordinates). */
    static void dragVerticalSlider(AppHost host, PharosChartView chart, float x) {
        ChartVerticalSliderImpl slider = verticalSlider(chart);
        // the slider's line and data window hide themselves after a few idle seconds; a touch
        // then shows them again for a few seconds
        View window = chart.findViewById(R.id.chart_data_window);
        // Waits for the data window to hide, so the touch below starts its visible period now. The
        // result is ignored: a window that never hides within 10 s is not an error.
        host.runUntil(10000, () -> window.getVisibility() != View.VISIBLE);
        View handle = slider.findViewById(R.id.slider_touch_area);
        // Touch x is relative to the handle. The finger goes down at the handle's centre and moves
        // by the line's distance to x. For example, with the line at 100, x at 300 and a 40 px
        // handle, the offset is 300 - 100 + 20 = 220, which is 200 px from the down point.
        float offset = x - slider.getLinePosition() + handle.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, handle.getWidth() / 2f, 5, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, offset, 5, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, offset, 5, 0));
        host.run(300);
    }

    /** The chart's visible domain: {upper, lower} bar positions (set as it draws). */
    static double[] visibleBars(PharosChartView chart) {
        // Cloned so later draws do not change the array the caller holds.
        return ((DateAxis) chart.getDomainAxis()).getRange().clone();
    }

    /** Draws the chart a few frames (it moves by the gestures as it draws). */
    static void draw(PharosChartView chart) {
        // The chart must be laid out: Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        // Repeated draws let motion that advances per frame catch up.
        for (int i = 0; i < 20; i++) {
            chart.draw(new Canvas(bitmap));
        }
    }

    /** Drags a finger across the middle of the chart by dx pixels. */
    static void scroll(PharosChartView chart, float dx) {
        float x = chart.getWidth() / 2f;
        // A third of the way down, within the upper part of the chart.
        float y = chart.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dx/10, 20 ms apart, with draws between. A dx of -300 moves 30 px per step.
        for (int k = 1; k <= 10; k++) {
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, MotionEvent.ACTION_MOVE, x + dx * k / 10, y, 0));
            draw(chart);
        }
        // Lifts the finger 100 ms after the last move, at the full dx.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + dx, y, 0));
        draw(chart);
    }

    /** Spreads two fingers apart by spread pixels on the chart. */
    static void pinchOut(PharosChartView chart, float spread) {
        // Two pointers, ids 0 and 1, 40 px apart around the centre.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float x = chart.getWidth() / 2f;
        for (int k = 0; k < 2; k++) {
            props[k] = new MotionEvent.PointerProperties();
            props[k].id = k;
            coords[k] = new MotionEvent.PointerCoords();
            coords[k].x = x + (k == 0 ? -20 : 20);
            coords[k].y = chart.getHeight() / 3f;
        }
        long t = SystemClock.uptimeMillis();
        // The first down carries one pointer; the second joins with ACTION_POINTER_DOWN.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index in the action's upper bits: 1 for the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int k = 1; k <= 5; k++) {
            // Each of five steps moves both fingers out by spread/10, so the gap ends at 40 +
            // spread. A spread of 200 ends at x-120 and x+120.
            coords[0].x = x - 20 - spread / 2 * k / 5;
            coords[1].x = x + 20 + spread / 2 * k / 5;
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 + 20 * k, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            draw(chart);
        }
        // Only the second finger is lifted; no ACTION_UP follows.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_POINTER_UP | second, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        draw(chart);
    }

    /** The stand-in's daily bars of a symbol (date, open, high, low, close, volume), oldest first. */
    static List<String[]> history(String exchange, String code) throws IOException {
        // For ("001", "7203") the file read is 001_7203.csv.
        Path file = StandIns.projectDir().toPath().resolve("stubs/standin/hts/data/chart/" + exchange + "_" + code + ".csv");
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            // Skips the header row. Fields are split on every comma, with no quoting.
            if (!line.startsWith("date")) {
                rows.add(line.split(","));
            }
        }
        return rows;
    }

    /** Waits a moment for a drawing and dismisses the dialogs of other screens' requests. */
    static void settle(AppHost host) {
        host.run(500);
        // Dialogs from other screens' requests cover the chart; dismissing them keeps taps and
        // screenshots on the chart.
        for (android.app.Dialog d : AppHost.dialogs()) {
            d.dismiss();
        }
        host.run(200);
    }
}
