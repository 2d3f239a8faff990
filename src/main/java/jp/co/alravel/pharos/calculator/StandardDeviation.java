/*
 * Computes the sample standard deviation of the closes of range bars ending at fromIndex, walking
 * backwards. Too few bars, or a range below 2, yields NaN.
 */
package jp.co.alravel.pharos.calculator;

import simplex.macaron.chart.data.OHLCItem;

/**
 * 標準偏差計算用のヘルパークラスです。
 * <B>本クラスは実装クラスです。</B>
 *
 */
public final class StandardDeviation {

    //終値の標準偏差を計算します
    public static double standardDeviation(OHLCItem[] prices, int fromIndex, int range) {
        double result = Double.NaN;
        // A negative range makes this allocation throw.
        OHLCItem[] copy = new OHLCItem[range];
        int t = 0;
        while (fromIndex >= 0 && t < range) {
            copy[t++] = prices[fromIndex--];
        }
        if (t < range) {
            return result;
        } else if (copy.length < 2) {
            return result;
        }
        double average = 0d;
        for (int i = 0; i < copy.length; i++) {
            // NaN closes are not skipped, so a single one makes the result NaN.
            average += copy[i].close;
        }

        average = average / copy.length;
        double variance = 0d;
        for (int i = 0; i < copy.length; i++) {
            variance += Math.pow(copy[i].close - average, 2);
        }

        // Divides by n - 1: closes 2, 4 and 6 give mean 4 and squared deviations summing to 8, and
        // sqrt(8 / 2) = 2.
        result = Math.sqrt(variance / (copy.length - 1));
        return result;
    }
}
