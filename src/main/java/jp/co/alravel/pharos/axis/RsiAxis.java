/*
 * Sets up the RSI pane's axis around configured overbought and oversold levels. The constructor
 * copies the levels from the chart settings, and the line colours, label colours and widths from
 * the chart resource. Both bounds stretch to take in the levels and the data, then add 15% of that
 * span, and getLines draws a marker line at each level. Ticks fall every 50 from 0.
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
 * RSIチャートの軸の情報を設定するオブジェクトです。
 * <B>本クラスは実装クラスです。</B>
 *
 */
public final class RsiAxis extends IndicatorAxis {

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

    /**
     * The range always covers both threshold lines and the data, plus 15% padding. With thresholds
     * 70 and 30, lower 20 and upper 80, the range is 20 to 80 and the padding is 9, giving a
     * lower end of 11.
     */
    @Override
    public final double getLowerBound(double upper, double lower) {
        // 下端にする値を計算して返却します。
        double min = Math.min(Math.min(this.tooBuyValue, this.tooSellValue), lower);
        // upper joins the max so that data above the overbought level stays visible.
        double max = Math.max(Math.max(this.tooBuyValue, this.tooSellValue), upper);
        // Equal thresholds and data give a span of zero, so the lower and upper bounds meet.
        return min - 0.15d * (max - min);
    }

    //グラフの軸の表示形式を返します。
    @Override
    public final NumberFormat getNumberFormat() {
        return new DecimalFormat("##0");
    }

    //目盛間隔として 50 を返します。
    @Override
    public final double getTickInterval(double upper, double lower) {
        // With the example range 11 to 89, 50 is the only multiple of 50 from 0 that lies inside
        // it.
        return 50d;
    }

    @Override
    public final double getTickOrigin(double upper, double lower) {
        // 目盛の基準値を返却します。
        return 0d;
    }

    @Override
    public final double getUpperBound(double upper, double lower) {
        // 上端にする値を計算して返却します。
        double min = Math.min(Math.min(this.tooBuyValue, this.tooSellValue), lower);
        // Same min and max as getLowerBound, so the padding matches at both ends.
        double max = Math.max(Math.max(this.tooBuyValue, this.tooSellValue), upper);
        // Continuing the example, 80 + 9 gives an upper end of 89.
        return max + 0.15d * (max - min);
    }

    //インスタンスの生成を行います。
    //chart グラフリソースを設定します。
    //context チャートの制御オブジェクトを設定します。
    public RsiAxis(ChartResource chart, ChartController context) {
        // The levels are copied once at construction, so later changes to the settings need a new
        // instance to take effect.
        ChartSetting setting = context.getSettings();
        this.tooBuyValue = setting.getTechnicalSettingValue(
                IndicatorType.RSI, "RSI_TOOBUY_VALUE");
        this.tooSellValue = setting.getTechnicalSettingValue(
                IndicatorType.RSI, "RSI_TOOSELL_VALUE");
        // Line and label styles come from the chart resource and not from the technical settings.
        this.tooBuyColor = chart.getColor("RSI_TOOBUY_COLOR");
        this.tooSellColor = chart.getColor("RSI_TOOSELL_COLOR");
        this.tooBuyLabelColor = chart.getColor("RSI_TOO_BUY_LABEL_COLOR");
        this.tooSellLabelColor = chart.getColor("RSI_TOO_SELL_LABEL_COLOR");
        this.tooBuyWidth = (float) chart.getDouble("RSI_TOO_BUY_WIDTH");
        this.tooSellWidth = (float) chart.getDouble("RSI_TOO_SELL_WIDTH");
    }

    //軸に引く線の情報を返却します。
    @Override
    public final List<ValueMarker> getLines() {
        // 買われすぎ、売られすぎの値のマーカーを追加します
        List<ValueMarker> lines = super.getLines();
        // Fresh markers are made on each call, overbought first and then oversold.
        ValueMarker buyMarker = createLine(tooBuyValue, tooBuyColor, tooBuyLabelColor, tooBuyWidth);
        lines.add(buyMarker);
        ValueMarker sellMarker = createLine(tooSellValue, tooSellColor, tooSellLabelColor, tooSellWidth);
        lines.add(sellMarker);
        return lines;
    }

}
