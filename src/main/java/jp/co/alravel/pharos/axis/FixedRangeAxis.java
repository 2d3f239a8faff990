/*
 * Fixes an indicator axis at -15 to 115 with a tick origin of 0 and a step of 25, whatever the
 * data's upper and lower values are.
 */
package jp.co.alravel.pharos.axis;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 固定の範囲と目盛間隔を返す軸情報オブジェクトです。
 *
 */
public final class FixedRangeAxis extends IndicatorAxis {

    @Override
    public final double getLowerBound(double upper, double lower) {
        // 下端にする値を返却します。
        return -15d;
    }

    @Override
    public final double getTickOrigin(double upper, double lower) {
        // 目盛の基準値を返却します。
        return 0d;
    }

    /**
     * The multiples of 25 from 0 that lie inside -15 to 115 are 0, 25, 50, 75 and 100.
     */
    @Override
    public final double getTickInterval(double upper, double lower) {
        // 目盛間隔を返却します。
        return 25d;
    }

    @Override
    public final double getUpperBound(double upper, double lower) {
        // 上端にする値を返却します。
        return 115d;
    }

    //グラフの軸の表示形式を返します。
    @Override
    public final NumberFormat getNumberFormat() {
        return new DecimalFormat("##0");
    }
}
