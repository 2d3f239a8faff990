/*
 * Stacks several MultiAxisPlot children vertically, giving each a height share in proportion to
 * its weight, and draws one shared domain axis beneath them all. Children sit in a TreeMap keyed
 * by index, so layout, drawing and bounds lookups all walk them in ascending key order. The shared
 * axis is stored under key 0 of the axes map along with the visibility settings it had when it was
 * set. draw briefly restores those settings to measure and draw the axis once, then hides it again
 * before the children draw. setAxis must be called before draw or getPlotBounds, and draw expects
 * that axis to be a DateAxis.
 */
package simplex.macaron.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import simplex.macaron.chart.ChartObserver;
import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.axis.DateAxis;

/**
 * 一つの軸を共有する複数プロットを表す.
 *
 */
public final class CompositePlot extends AbstractPlot implements ChartObserver {
    /**
     * プロットの描画時に引く区切り線を描画するペン.
     */
    public Paint separatorPaint;

    /**
     * 各プロットを区切る線を表示するかどうかを表す値.
     */
    public boolean showSeparators;

    /**
     * このコレクションに含まれるすべてのプロットの面積比の合計.
     */
    private int totalWeight;

    /**
     * プロットをインデックスで管理するマップ.
     */
    private Map<Integer, PlotEntry> plots;

    /**
     * 軸をインデックスつきで管理するマップ.
     */
    private Map<Integer, AxisEntry> axes;

    /**
     * 新しい{@link CompositePlot}を作成する.
     */
    public CompositePlot() {
        // TreeMaps keep iteration in ascending index order, which layoutPlots, drawPlots and
        // getPlotBounds rely on to pair each key with its layout slot.
        this.plots = new TreeMap<Integer, PlotEntry>();
        this.axes = new TreeMap<Integer, AxisEntry>();
        this.totalWeight = 0;

        // Separators default to white; showSeparators starts false, so none are drawn until it is
        // set.
        this.separatorPaint = new Paint();
        this.separatorPaint.setColor(Color.WHITE);
    }

    /**
     * プロットを描画する.
     * このとき，プロットの左右に水平方向の余白が与えられているため，
     * その幅に留意しプロットの描画領域を決める必要がある．
     * （注意）軸の表示領域については考慮する必要はない．共有する軸を一度に描画するため．
     * 
     * @param canvas 対象のキャンバス
     * @param area 描画領域
     * @param leftInset 左側の余白
     * @param rightInset 右側の余白
     */
    private void drawPlots(Canvas canvas, List<RectF> area, float leftInset, float rightInset) {
        // area must hold one rectangle per child in the same key order as plots. Each child's
        // insets are the shared insets minus that child's own left or right padding, so all
        // children use the horizontal range found by computeHorizontalRange.
        RectF plotArea = null;
        int nPlot = this.plots.values().size();
        int index = 0;

        // プロットを描画
        for (PlotEntry entry : this.plots.values()) {
            MultiAxisPlot plot = entry.plot;
            float[] padding = plot.getPadding();
            plot.setLeftInset(leftInset - padding[0]);
            plot.setRightInset(rightInset - padding[2]);

            // プロット領域を計算して描画
            plotArea = area.get(index);
            plot.drawPlot(canvas, plotArea);
            index++;

            // プロットを区切る線を引く
            if (this.showSeparators && index != nPlot) {
                // index has already been incremented, so the check index != nPlot skips the last
                // child; each separator runs along a plot's bottom edge and spans only the shared
                // horizontal data range.
                canvas.drawLine(
                        plotArea.left + leftInset,
                        plotArea.bottom,
                        plotArea.right - rightInset,
                        plotArea.bottom,
                        this.separatorPaint);
            }
        }
    }

    /**
     * 各プロットの横幅が一致するように左右の余白を揃えたデータ表示領域を取得する.
     * 
     * @return 同一視できる表示領域
     */
    private float[] computeHorizontalRange(List<RectF> plotAreas) {
        // Intersects the horizontal extents of the children's data areas, keeping the largest left
        // and the smallest right. Data areas spanning 40..300 and 55..290 give [55, 290]. With no
        // children, the starting infinities come back unchanged.
        float[] range = new float[] {
            Float.NEGATIVE_INFINITY,
            Float.POSITIVE_INFINITY
        };

        int index = 0;

        RectF rc = new RectF(
                Float.NEGATIVE_INFINITY,
                0,
                Float.POSITIVE_INFINITY,
                0);

        for (PlotEntry entry : this.plots.values()) {
            MultiAxisPlot plot = entry.plot;

            RectF area = plot.computeDataArea(plotAreas.get(index), true);

            rc.left = Math.max(area.left, rc.left);
            rc.right = Math.min(area.right, rc.right);
            index++;
        }

        range[0] = rc.left;
        range[1] = rc.right;

        return range;
    }

    /**
     * 入力した領域にこのコレクションに含まれるプロットの領域のリストを取得する.
     * 
     * @param area 入力領域
     * 
     * @return プロットを描画する領域のリスト
     */
    private List<RectF> layoutPlots(RectF area) {
        List<RectF> result = new ArrayList<RectF>();
        float top = area.top;
        RectF rect;

        for (PlotEntry entry : this.plots.values()) {
            // Heights are the area height times weight / totalWeight, stacked from the top:
            // weights 3 and 1 over a 400-tall area give 300 and 100. totalWeight is positive
            // whenever this runs, since every stored weight is at least 1.
            float weight = (float)entry.weight / (float)this.totalWeight;

            rect = new RectF(
                    area.left,
                    top,
                    area.right,
                    top + area.height() * weight);
            result.add(rect);
            // Each slot starts where the previous one ended, so the slots tile the area top to
            // bottom without gaps.
            top = rect.bottom;
        }

        return result;
    }

    /**
     * すべての軸を非表示にする.
     */
    private void hideAxes() {
        // Changes only the axis object; each AxisEntry keeps the settings captured in setAxis, so
        // restoreAxes can bring them back.
        for (AxisEntry axis : this.axes.values()) {
            axis.axis.setTickLabelVisibility(AbstractAxis.Visibility.GONE);
            axis.axis.setTickMarkVisible(false);
            axis.axis.setLineVisible(false);
        }
    }

    /**
     * すべての軸を設定された値に戻す.
     */
    private void restoreAxes() {
        // Reapplies the settings captured when the axis was set, undoing hideAxes.
        for (AxisEntry axis : this.axes.values()) {
            axis.axis.setTickLabelVisibility(axis.visibility);
            axis.axis.setTickMarkVisible(axis.labelsVisible);
            axis.axis.setLineVisible(axis.lineVisible);
        }
    }

    /**
     * 描画領域を指定して，目的プロットのデータ領域を取得する．
     * 
     * @param index プロットのインデックス
     * @param area 与えられた描画領域
     * 
     * @return プロットのデータ領域
     */
    public final RectF getPlotBounds(int index, RectF area) {
        // Repeats draw's padding, title and axis-band steps without drawing, so the returned
        // rectangle matches what draw gives the same plot for the same area.
        if (area == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotArea'");
        }

        List<RectF> layout;
        RectF localArea;

        // Calculate the area inside the padding.
        RectF panelArea = new RectF(
                area.left + padding[0],
                area.top + padding[1],
                area.right - padding[2],
                area.bottom - padding[3]);

        // サイズ計算のために軸の表示状態を変更
        restoreAxes();
        // The axis height is measured with the captured settings restored, as draw does; get(0)
        // requires setAxis to have been called.
        float axisHeight = this.axes.get(0).axis.getRequiredSize();
        hideAxes();

        // データ表示領域を定義
        if (this.hasTitle && this.title != null) {
            localArea = titleInset(panelArea);
        } else {
            localArea = new RectF(panelArea);
        }
        // The axis band comes off the bottom, mirroring draw, so the slots computed here match
        // those used when drawing.
        localArea.set(
                localArea.left,
                localArea.top,
                localArea.right,
                localArea.bottom - axisHeight);

        // レイアウトを決定してプロット領域を決める
        layout = layoutPlots(localArea);

        // 領域を選択
        int i = 0;

        localArea = null;
        // layout follows ascending key order, so the slot for index is the one at that key's
        // position in keySet; an index with no plot leaves localArea null.
        for (int key : this.plots.keySet()) {
            if (key == index) {
                localArea = layout.get(i);
            }
            i++;
        }

        // 抽出
        PlotEntry entry = this.plots.get(index);
        // An index with no stored plot yields null.
        if (entry != null) {
            localArea = entry.plot.computeDataArea(localArea, false);

            // 軸の表示状態を元に戻す
            restoreAxes();
        } else {
            localArea = null;
        }

        return localArea;
    }

    /**
     * 描画領域を指定して，目的プロットのデータ領域を取得する．
     * 
     * @param plot 目的プロット
     * @param area 与えられた描画領域
     * 
     * @return プロットのデータ領域
     */
    public final RectF findPlotBounds(MultiAxisPlot plot, RectF area) {
        if (plot == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plot'");
        }

        RectF result = null;

        // Plots are matched by identity; the first key holding this exact instance is used, and
        // null is returned if none does.
        for (int key : this.plots.keySet()) {
            if (plot == this.plots.get(key).plot) {
                result = getPlotBounds(key, area);
                break;
            }
        }

        return result;
    }

    /**
     * このプロットの共有軸を設定する.
     * 
     * @param axis 設定する軸
     */
    public final void setAxis(AbstractAxis axis) {
        // The entry captures the axis's current settings before they are hidden below, so
        // restoreAxes returns to the caller's settings. Any earlier shared axis is replaced, and
        // every existing child receives the new one.
        this.axes.put(Integer.valueOf(0), new AxisEntry(axis));

        // Pass axis to the plots.
        for (PlotEntry entry : this.plots.values()) {
            entry.plot.setDomainAxis(axis);
        }

        // The axis stays hidden except while this composite measures or draws it.
        axis.setTickLabelVisibility(AbstractAxis.Visibility.GONE);
        axis.setTickMarkVisible(false);
        axis.setLineVisible(false);
    }

    /**
     * このコレクションにプロットを追加する.
     * 
     * @param plot 追加するプロット
     * @param index プロットのインデックス
     * @param weight プロットのサイズ比を表す自然数の値
     */
    public final void addPlot(MultiAxisPlot plot, int index, int weight) {
        if (plot == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plot'");
        } else if (weight <= 0) {
            throw new IllegalArgumentException("'weight <= 0' is not permitted.");
        }

        // Reusing an index replaces the earlier plot; its weight is subtracted below so
        // totalWeight stays the sum of the stored weights.
        PlotEntry old = this.plots.put(Integer.valueOf(index), new PlotEntry(plot, weight));

        // A plot added after setAxis gets the shared axis at once; plots added earlier receive it
        // in setAxis.
        if (this.axes.get(0) != null) {
            plot.setDomainAxis(this.axes.get(0).axis);
        }

        if (old != null) {
            this.totalWeight -= old.weight;
        }

        this.totalWeight += weight;
    }

    /**
     * このプロットの共有軸を取得する.
     * 
     * @return 共有軸
     */
    public final AbstractAxis getAxis() {
        // If setAxis has not been called, get(0) returns null and dereferencing it throws
        // NullPointerException.
        return this.axes.get(0).axis;
    }

    /**
     * 現在このコレクションに含まれているプロットを取り除く.
     * 
     * @param index 取り除くプロットのインデックス
     */
    public final void removePlot(int index) {
        // Removing an absent index changes nothing; otherwise the removed weight leaves
        // totalWeight.
        PlotEntry old = this.plots.remove(Integer.valueOf(index));

        if (old != null) {
            this.totalWeight -= old.weight;
        }
    }

    /**
     * このプロットの描画処理.
     * このコレクションに含まれるプロットを上から順に描画する．
     * 
     * @param canvas キャンバス
     * @param area 描画領域
     */
    @Override
    public final void draw(Canvas canvas, RectF area) {
        if (canvas == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
        }

        // save and the final restore bracket the clip, so the clip to area applies only within
        // this call.
        canvas.save();

        // Clip this area to within the current panel area.
        canvas.clipRect(area);

        // Fill with the paint.
        canvas.drawRect(area, this.paint);

        List<RectF> layout;
        RectF localArea;

        // Calculate the area inside the padding.
        RectF panelArea = new RectF(
                area.left + padding[0],
                area.top + padding[1],
                area.right - padding[2],
                area.bottom - padding[3]);

        // Draw the title if it exists.
        if (this.hasTitle && this.title != null) {
            localArea = drawTitle(canvas, panelArea);
        } else {
            localArea = new RectF(panelArea);
        }

        // The shared axis must be a DateAxis; any other type makes this cast throw
        // ClassCastException.
        DateAxis dateAxis = (DateAxis)(this.axes.get(0).axis);

        // Update axis to have correct information for width calculations.
        dateAxis.resetPadding();

        // Update the ranges for all child plots.
        for (PlotEntry entry : this.plots.values()) {
            MultiAxisPlot plot = entry.plot;
            // Only children with autoRange recompute their ranges, and this happens before the
            // layout is measured.
            if (plot.autoRange) {
                plot.updateRanges();
            }
        }

        // Restore the axis settings so that its height can be measured.
        restoreAxes();
        // Measured with the captured settings restored; the plots then get the title-reduced area
        // minus this band.
        float axisHeight = dateAxis.getRequiredSize();

        // Find the area to render in.
        RectF renderArea = new RectF(localArea);
        renderArea.bottom -= axisHeight;

        // Layout the plots and find the actual range of the plotting area.
        layout = layoutPlots(renderArea);
        // Insets are the distances from localArea's edges to the shared data range, e.g.
        // localArea.left 10 and a range starting at 55 give leftInset 45.
        float[] xRange = computeHorizontalRange(layout);
        float leftInset = xRange[0] - localArea.left;
        float rightInset = localArea.right - xRange[1];

        // Reset to the area left after the title was drawn.
        renderArea.set(localArea);

        // Place the shared axis below the plots.
        renderArea.top = renderArea.bottom - axisHeight;
        // The axis band sits at the bottom of the title-reduced area, narrowed by the same insets,
        // so its labels line up horizontally with the plots' data areas.
        renderArea.left += leftInset;
        renderArea.right -= rightInset;

        AbstractAxis axis = this.axes.get(0).axis;
        // Each axis part is drawn only if the restored settings enable it.
        if (axis.getVisibility() == AbstractAxis.Visibility.VISIBLE) {
            axis.drawLabels(canvas, renderArea);
        }

        if (axis.isTickMarkVisible()) {
            axis.drawTickMarks(canvas, renderArea);
        }

        if (axis.isLineVisible()) {
            axis.drawAxisLine(canvas, renderArea);
        }

        // Hide all current axes.
        hideAxes();

        // Render the sub plots.
        drawPlots(canvas, layout, leftInset, rightInset);

        // The axes stay hidden after drawing, the state setAxis left them in, until they are
        // restored for the next measurement.
        canvas.restore();
    }

    /**
     * プロットオブジェクトとサイズ比の対応を表す構造体.
     */
    private final class PlotEntry {
        /**
         * プロット本体への参照.
         */
        public MultiAxisPlot plot;

        /**
         * プロットのサイズ比を表す値.
         */
        public int weight;

        /**
         * 新しい{@link PlotEntry}を生成する.
         *
         * @param plot プロット本体
         * @param weight プロットのサイズ比
         */
        public PlotEntry(MultiAxisPlot plot, int weight) {
            this.plot = plot;
            this.weight = weight;
        }
    }

    /**
     * 軸オブジェクトとその設定の対応を表す構造体.
     */
    private final class AxisEntry {
        /**
         * 軸オブジェクトの実体.
         */
        public AbstractAxis axis;

        /**
         * 軸目盛線表示情報.
         */
        public AbstractAxis.Visibility visibility;

        /**
         * 軸目盛ラベル表示情報.
         */
        public boolean labelsVisible;

        /**
         * 軸線表示情報.
         */
        public boolean lineVisible;

        /**
         * 新しい{@link AxisEntry}を生成する.
         *
         * @param axis 軸
         */
        public AxisEntry(AbstractAxis axis) {
            // Snapshot of the axis's settings at setAxis time; labelsVisible holds the tick-mark
            // flag and is passed back to setTickMarkVisible in restoreAxes.
            this.axis = axis;
            this.visibility = axis.getVisibility();
            this.labelsVisible = axis.isTickMarkVisible();
            this.lineVisible = axis.isLineVisible();
        }
    }
}
