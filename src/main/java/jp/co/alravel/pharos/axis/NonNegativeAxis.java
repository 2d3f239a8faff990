package jp.co.alravel.pharos.axis;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 負の値を表示しないインジケータ用の軸情報オブジェクトです。
 * <B>本クラスは実装クラスです。</B>
 *
 */
public final class NonNegativeAxis extends IndicatorAxis {

    @Override
    public final double getTickOrigin(double upper, double lower) {
        // 基準値として 0 を返す
        return 0;
    }

    /**
     * The lower end is never above 0, so the baseline 0 always stays on the axis.
     */
    @Override
    public final double getLowerBound(double upper, double lower) {
        // 0 より大きい値は下端にしない
        return Math.min(lower, 0d);
    }

    /**
     * Example: upper 45 and lower 5 give 51. The upper end is clamped to at least 0.
     */
    @Override
    public final double getUpperBound(double upper, double lower) {
        // 範囲の 15% だけ余裕を持たせた値を使う（負にはしない）
        return Math.max(upper + 0.15d * (upper - lower), 0d);
    }

    //軸の NumberFormat 型のオブジェクトを生成します。
    @Override
    public final NumberFormat getNumberFormat() {
        return new DecimalFormat("##0");
    }
}
