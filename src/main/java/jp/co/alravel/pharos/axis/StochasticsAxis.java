/*
 * Sets up the slow stochastics pane's axis around configured overbought and oversold levels. The
 * constructor copies the levels from the chart settings, and the line colours, label colours and
 * widths from the chart resource. Both bounds stretch to take in the levels and the data, then add
 * 15% of that span, and getLines draws a marker line at each level. No tick interval is
 * overridden, so the inherited Integer.MAX_VALUE step applies from origin 50.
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
 * スローストキャスティクスの軸の情報を設定するオブジェクトです。
 * <B>本クラスは実装クラスです。</B>
 *
 */
public final class StochasticsAxis extends IndicatorAxis {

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

    //上端の値を取得します。
    @Override
    public final double getUpperBound(double upper, double lower) {
        // 上端にする値を計算して返却します。
        double min = Math.min(Math.min(this.tooBuyValue, this.tooSellValue), lower);
        // The range always covers both threshold lines and the data. With thresholds 80 and 20,
        // lower 10 and upper 90, the range is 10 to 90, so the upper end is 102.
        double max = Math.max(Math.max(this.tooBuyValue, this.tooSellValue), upper);
        // 15% of the span 80 is 12, which is added to max 90.
        return max + 0.15d * (max - min);
    }

    //目盛の基準値として 50 を返します。
    @Override
    public final double getTickOrigin(double upper, double lower) {
        // With the inherited Integer.MAX_VALUE step, 50 is the only tick value within the example
        // range -2 to 102.
        return 50d;
    }

    //下端の値を取得します。
    @Override
    public final double getLowerBound(double upper, double lower) {
        // 下端にする値を計算して返却します。
        double min = Math.min(Math.min(this.tooBuyValue, this.tooSellValue), lower);
        // Same min and max as getUpperBound, so both ends get the same padding.
        double max = Math.max(Math.max(this.tooBuyValue, this.tooSellValue), upper);
        // In the same example, 10 - 12 gives a lower end of -2.
        return min - 0.15d * (max - min);
    }

    //軸の NumberFormat 型のオブジェクトを生成します。
    @Override
    public final NumberFormat getNumberFormat() {
        return new DecimalFormat("##0");
    }

    //スローストキャスティクスのグラフに表示する軸の情報を設定します。
    //chart グラフリソースを設定します。
    //context チャートの制御オブジェクトを設定します。
    public StochasticsAxis(ChartResource chart, ChartController context) {
        // The levels are copied once here, and the bounds and lines keep using these copies.
        ChartSetting setting = context.getSettings();
        this.tooBuyValue = setting.getTechnicalSettingValue(IndicatorType.STOCHASTICS,
                "SLOW_STOCHASTICS_TOO_BUY_VALUE");
        this.tooSellValue = setting.getTechnicalSettingValue(IndicatorType.STOCHASTICS,
                "SLOW_STOCHASTICS_TOO_SELL_VALUE");
        this.tooBuyColor = chart.getColor("SLOW_STOCHASTICS_TOO_BUY_COLOR");
        this.tooSellColor = chart.getColor("SLOW_STOCHASTICS_TOO_SELL_COLOR");
        this.tooBuyLabelColor = chart.getColor("SLOW_STOCHASTICS_TOO_BUY_LABEL_COLOR");
        this.tooSellLabelColor = chart.getColor("SLOW_STOCHASTICS_TOO_SELL_LABEL_COLOR");
        // Widths are narrowed to float for the stroke width that createLine sets.
        this.tooBuyWidth = (float) chart.getDouble("SLOW_STOCHASTICS_TOO_BUY_WIDTH");
        this.tooSellWidth = (float) chart.getDouble("SLOW_STOCHASTICS_TOO_SELL_WIDTH");
    }

    //軸に引く線の情報を返却します。
    @Override
    public final List<ValueMarker> getLines() {
        // 買われすぎ、売られすぎの値のマーカーを追加します
        List<ValueMarker> lines = super.getLines();
        // Each call builds fresh markers, overbought before oversold.
        ValueMarker buyMarker = createLine(tooBuyValue, tooBuyColor, tooBuyLabelColor, tooBuyWidth);
        lines.add(buyMarker);
        ValueMarker sellMarker = createLine(tooSellValue, tooSellColor, tooSellLabelColor, tooSellWidth);
        lines.add(sellMarker);
        return lines;
    }
}
