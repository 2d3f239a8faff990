package jp.co.alravel.pharos.axis;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.ChartFormatter;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * DMI用のレンジ軸情報オブジェクトです。
 * <B>本クラスは実装クラスです。</B>
 *
 */
public final class DmiAxis extends IndicatorAxis {

    //グラフリソースです。
    private ChartResource chart = null;
    //チャートの制御オブジェクトです。
    private ChartController context = null;

    //インスタンスの生成を行います。
    //chart グラフリソースを設定します。
    //context チャートの制御オブジェクトを設定します。
    public DmiAxis(ChartResource chart, ChartController context) {
        this.chart = chart;
        this.context = context;
    }

    //現在のバータイプに応じた基準線の値を返します。
    @Override
    public final double getTickOrigin(double upper, double lower) {
        // The baseline comes from a resource key that has a bar-type suffix. The inherited tick
        // interval is Integer.MAX_VALUE, so this baseline is the only tick drawn.
        final AbstractTimeDataset.Interval intervalType = this.context.getSettings().getBarType();
        return chart.getInt(ChartFormatter.intervalSuffix(
                intervalType, "DMI_BASELINE_VALUE"));
    }

    /**
     * The lower end is the data's lower end, with no padding below.
     */
    @Override
    public final double getLowerBound(double upper, double lower) {
        // 下端にする値を返却します。
        return lower;
    }

    /**
     * Adds 15% of the range above. upper 40 and lower 0 give 46.
     */
    @Override
    public final double getUpperBound(double upper, double lower) {
        // 上端にする値を計算して返却します。
        return upper + 0.15d * (upper - lower);
    }

    //グラフの軸の表示形式を返します。
    @Override
    public final NumberFormat getNumberFormat() {
        return new DecimalFormat("##0");
    }
}
