/*
 * Averages the length values that end at fromIndex by walking the array backwards, and returns NaN
 * when the start of the array is reached first. DateSeries only pairs a date with a list of value
 * items.
 */
package jp.co.alravel.pharos.calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.ValueItem;

/**
 * 移動平均値計算用のヘルパークラスです。
 * <B>本クラスは実装クラスです。</B>
 *
 */
public final class MovingAverage {

    //平均値を計算します
    public static double average(double[] prices, int fromIndex, int length) {
        double sum = 0d;
        // 最低length個必要
        int t = 0;
        // fromIndex must be below prices.length. fromIndex 2 with length 5 reads only three values
        // and so yields NaN.
        while (fromIndex >= 0 && t < length) {
            sum += prices[fromIndex--];
            t++;
        }
        // A length of 0 gives 0 / 0, which is NaN.
        return (t < length ? Double.NaN : sum / t);
    }

    //終値の平均値を計算します（終値が欠けている場合は直前の終値を使います）
    public static double average(OHLCItem[] prices, int fromIndex, int length) {
        double sum = 0d;
        // 最低length個必要
        int t = 0;
        double previous = Double.NaN;
        while (fromIndex >= 0 && t < length) {
            OHLCItem ohlc = prices[fromIndex--];
            // A NaN close reuses the last valid close already visited, which sits at a later
            // index. A NaN close at fromIndex itself makes the whole sum NaN.
            if (!Double.isNaN(ohlc.close)) {
                sum += (previous = ohlc.close);
            } else {
                sum += previous;
            }

            t++;
        }
        return (t < length ? Double.NaN : sum / t);
    }

    //日時と値の一覧を保持します
    public static final class DateSeries {

        //日時
        public Date date = null;
        //値の一覧
        public List<ValueItem> items = new ArrayList<>();
    }

}
