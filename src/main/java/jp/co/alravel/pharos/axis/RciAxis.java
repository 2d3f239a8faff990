/*
 * Sets up the RCI pane's axis around two configured levels, overbought and oversold. The
 * constructor copies these levels from the settings, and their line colours, label colours and
 * widths from the chart resource, into fields. Both bound methods widen the range to take in the
 * levels as well as the data, then pad it by 15%, and getLines turns the same fields into two
 * marker lines. Ticks start at -200 with a step of 200.
 */
package jp.co.alravel.pharos.axis;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.annotation.ValueMarker;

/**
 * RCI用のレンジ軸情報オブジェクトです。
 * <B>本クラスは実装クラスです。</B>
 *
 */
public final class RciAxis extends IndicatorAxis {

    //買われすぎの値です
    private int tooBuyValue;
    //売られすぎの値です
    private int tooSellValue;
    //買われすぎの線の色です
    private int tooBuyColor;
    //売られすぎの線の色です
    private int tooSellColor;
    //買われすぎのラベルの色です
    private int tooBuyLabelColor;
    //売られすぎのラベルの色です
    private int tooSellLabelColor;
    //買われすぎの線の幅です
    private float tooBuyWidth;
    //売られすぎの線の幅です
    private float tooSellWidth;

    //目盛間隔として 200 を返します
    @Override
    public final double getTickInterval(double upper, double lower) {
        // With the example range -2 to 102, 0 is the only multiple of 200 counted from -200 that
        // falls inside it.
        return 200d;
    }

    @Override
    public final double getLowerBound(double upper, double lower) {
        // The range always covers both threshold lines and the data, plus 15% padding. With
        // thresholds 80 and 20, lower 10 and upper 90, the padding is 12, so the lower end is
        // -2.
        double min = Math.min(Math.min(this.tooBuyValue, this.tooSellValue), lower);
        double max = Math.max(Math.max(this.tooBuyValue, this.tooSellValue), upper);
        // When the thresholds and the data are all the same value, the padding is 0 and both
        // bounds equal that value.
        return min - 0.15d * (max - min);
    }

    //目盛の基準値として -200 を返します
    @Override
    public final double getTickOrigin(double upper, double lower) {
        return -200d;
    }

    @Override
    public final double getUpperBound(double upper, double lower) {
        // Recomputes the same min and max as getLowerBound, so both ends get the same padding.
        double min = Math.min(Math.min(this.tooBuyValue, this.tooSellValue), lower);
        double max = Math.max(Math.max(this.tooBuyValue, this.tooSellValue), upper);
        // With thresholds 80 and 20, lower 10 and upper 90, this gives 90 + 12 = 102.
        return max + 0.15d * (max - min);
    }

    //グラフの軸の NumberFormat 型のオブジェクトを生成します。
    @Override
    public final NumberFormat getNumberFormat() {
        return new DecimalFormat("##0");
    }

    //インスタンスの生成を行います。
    //chart グラフリソースを設定します。
    //context チャートの制御オブジェクトを設定します。
    public RciAxis(ChartResource chart, ChartController context) {
        // The levels are copied once here from the controller's settings, and the bounds and lines
        // keep using these copies.
        ChartSetting setting = context.getSettings();
        this.tooBuyValue = setting.getTechnicalSettingValue(
                IndicatorType.RCI, "RCI_TOO_BUY_VALUE");
        this.tooSellValue = setting.getTechnicalSettingValue(
                IndicatorType.RCI, "RCI_TOO_SELL_VALUE");
        // Colours and widths are looked up by key in the chart resource, unlike the levels.
        this.tooBuyColor = chart.getColor("RCI_TOO_BUY_COLOR");
        this.tooSellColor = chart.getColor("RCI_TOO_SELL_COLOR");
        this.tooBuyLabelColor = chart.getColor("RCI_TOO_BUY_LABEL_COLOR");
        this.tooSellLabelColor = chart.getColor("RCI_TOO_SELL_LABEL_COLOR");
        // Narrowed to float for the stroke width that createLine sets.
        this.tooBuyWidth = (float) chart.getDouble("RCI_TOO_BUY_WIDTH");
        this.tooSellWidth = (float) chart.getDouble("RCI_TOO_SELL_WIDTH");
    }

    //軸に引く線の情報を返却します。
    @Override
    public final List<ValueMarker> getLines() {
        // 買われすぎ、売られすぎの値のマーカーを追加します
        List<ValueMarker> lines = super.getLines();
        // Each call builds fresh markers, with overbought added before oversold.
        ValueMarker buyMarker =
                createLine(tooBuyValue, tooBuyColor, tooBuyLabelColor, tooBuyWidth);
        lines.add(buyMarker);
        ValueMarker sellMarker =
                createLine(tooSellValue, tooSellColor, tooSellLabelColor, tooSellWidth);
        lines.add(sellMarker);
        return lines;
    }
}
