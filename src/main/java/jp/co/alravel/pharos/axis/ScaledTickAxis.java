/*
 * Computes an axis from the data range and the decimals field. The step is about a sixth of the
 * range snapped to 2, 5 or 10 times a power of ten, and each bound moves out by one step. decimals
 * is read on every call, so it drives both the step and the label pattern.
 */
package jp.co.alravel.pharos.axis;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import jp.co.alravel.pharos.ChartFormatter;

import simplex.macaron.chart.axis.RangeScale;

/**
 * データの範囲と小数点以下の桁数から目盛間隔を決める RangeScale の実装クラスです。
 *
 */
public final class ScaledTickAxis implements RangeScale {

    //小数点以下の桁数を設定します
    public int decimals = 0;

    //下端の値を返します
    @Override
    public final double getLowerBound(double upper, double lower) {
        // Each end is widened by one tick.
        return lower - getTickInterval(upper, lower);
    }

    //上端の値を返します
    @Override
    public final double getUpperBound(double upper, double lower) {
        return upper + getTickInterval(upper, lower);
    }

    //目盛の間隔を返します（範囲の約 1/6 を 1, 2, 5 系の値に丸めます）
    @Override
    public final double getTickInterval(double upper, double lower) {

        // Scaling by 10^decimals makes the span < 1 case stand for one unit of the last decimal
        // place.
        double max = (upper * Math.pow(10d, decimals));
        double min = (lower * Math.pow(10d, decimals));
        double span = (max - min) / 6d;
        // Example: decimals 2, upper 1.50 and lower 1.20 give span 5, base 1 and tick 10, which is
        // kept, so the result is 0.1. A span of 2 would give 0.2 × 10 = 2, that is 0.02.
        double base = span < 1d ? 0 : (int) (Math.log10(span) + 1d);
        double tick = Math.pow(10d, base);
        // Equal or reversed bounds give a span of 0 or less, so the step is 10^-decimals.
        if (span < 1d) {
            tick = 1;
        } else if (span < 0.25d * tick) {
            tick = 0.2d * tick;
        } else if (span < 0.5d * tick) {
            tick = 0.5d * tick;
        }
        return tick / Math.pow(10d, decimals);
    }

    //目盛の間隔に揃えた基準値を返します
    @Override
    public final double getTickOrigin(double upper, double lower) {
        // Java's % keeps the sign of lower, so negative values round toward zero: lower -0.15 with
        // step 0.1 gives about -0.1.
        return lower - lower % getTickInterval(upper, lower);
    }

    //軸の NumberFormat 型のオブジェクトを生成します。
    @Override
    public final NumberFormat getNumberFormat() {
        String pattern = ChartFormatter.decimalPattern(decimals);
        DecimalFormat format = new DecimalFormat(pattern);
        return format;
    }
}
