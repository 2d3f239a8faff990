package jp.co.alravel.pharos.axis;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import simplex.macaron.chart.axis.RangeScale;

/**
 * 自動的にスケールを調整して表示する軸情報のクラスです。
 * <B>本クラスは実装クラスです。</B>
 *
 */
public final class AutoScaleAxis implements RangeScale {

    //目盛の基準値です。
    @Override
    public final double getTickOrigin(double upper, double lower) {
        return 0;
    }

    @Override
    public final double getLowerBound(double upper, double lower) {
        return 0;
    }

    //目盛の間隔を返します。
    //一つ目の引数の整数部の半分を 2, 5, 10 系の値に切り上げます。
    @Override
    public final double getTickInterval(double upper, double lower) {
        double range;

        // Any upper of 0 or less gives an interval of 1.
        if (upper <= 0) {
            // 1 を返す
            range = 1;
        } else {
            // 刻みの幅を取得
            double dataTruncate = (int) (upper - 0d);
            // Example: upper 37 is truncated to 37, and half of it is 18.5.
            double tickSize = dataTruncate / 2;

            // 刻みの幅の桁数を取得
            int keta = (int) (1 + Math.log10(tickSize));

            // 刻みの値を設定
            double maxRatio = tickSize / Math.pow((double) 10, keta - 1);
            int comparisonNumber;
            // A half below 1, as when upper is 1, gives an interval of 1.
            if (tickSize < 1) {
                comparisonNumber = 1;
            } else if (maxRatio >= 1 && maxRatio < 2.5D) {
                comparisonNumber = (int) Math.pow((double) 10, keta - 1) * 2;
            } else if (maxRatio >= 2.5D && maxRatio < 5) {
                comparisonNumber = (int) Math.pow((double) 10, keta - 1) * 5;
            } else if (maxRatio >= 5 && maxRatio < 10) {
                comparisonNumber = (int) Math.pow((double) 10, keta) * 1;
            } else {
                comparisonNumber = 1;
            }
            range = comparisonNumber;
        }
        return range;
    }

    @Override
    public final double getUpperBound(double upper, double lower) {

        double max = getTickInterval(upper, lower);
        // Adds half the interval above upper. With upper 37 and an interval of 20 the upper
        // end is 47.
        max = max / 2 + upper;

        return max;
    }

    @Override
    public final NumberFormat getNumberFormat() {
        return new DecimalFormat("###########0");
    }
}
