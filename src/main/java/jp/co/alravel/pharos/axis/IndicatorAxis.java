/*
 * Base for indicator range scales. Subclasses supply the bounds, origin and format, may replace
 * the huge default step, and add threshold lines, built with createLine, to the list from
 * getLines.
 */
package jp.co.alravel.pharos.axis;

import java.util.ArrayList;
import java.util.List;

import simplex.macaron.chart.axis.RangeScale;
import simplex.macaron.chart.annotation.ValueMarker;

/**
 * インジケータ用の軸情報オブジェクトの基底クラスです。
 * <B>本クラスは実装クラスです。</B>
 *
 */
public abstract class IndicatorAxis implements RangeScale {

    //目盛間隔を返します。
    //既定では基準値以外の目盛を引かないよう Integer.MAX_VALUE を返します。
    @Override
    public double getTickInterval(double upper, double lower) {
        return Integer.MAX_VALUE;
    }

    //マーカーを生成します。
    //value 線を引く値です。
    //lineColor 線の色です。
    //textColor ラベルの色です。
    //linePaint 線の幅です。
    public static ValueMarker createLine(double value, int lineColor, int textColor, float linePaint) {
        // The marker's own paint objects are changed in place, and its label is switched on.
        ValueMarker line = new ValueMarker(value);
        line.linePaint.setStrokeWidth(linePaint);
        line.linePaint.setColor(lineColor);
        line.labelVisible = true;
        line.textPaint.setColor(textColor);
        return line;
    }

    //軸に引く線を取得します。
    //@return 空のリストを返します。
    public List<ValueMarker> getLines() {
        // A new list is made on each call, so subclasses can add markers to it freely.
        return new ArrayList<>();
    }
}
