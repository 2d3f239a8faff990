/*
 * Sets a background colour from a change ratio. Positive ratios get red shades and negative ones
 * blue shades, deeper as the magnitude passes 1, 2, 3 and 5, and null gives a transparent
 * background. The thresholds are tested from the largest magnitude down, so the first matching
 * branch wins.
 */
package jp.co.alravel.pisa.viewcomponents.format;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * @brief 騰落率の背景色変更TextView
 */
public class ChangeRatioColorTextView extends TextView {

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     */
    public ChangeRatioColorTextView(Context context) {
        this(context, null);
    }

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     * @param attrs
     *            属性セット
     */
    public ChangeRatioColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     * @param attrs
     *            属性セット
     * @param defStyle
     *            デフォルトスタイル
     */
    public ChangeRatioColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Boundaries fall on the milder side. Exactly 5 is greater than 3 but not greater than 5, so
     * it gets the second red. Exactly -1 is not below -1, so it gets the lightest blue.
     */
    public void setChangeRatio(BigDecimal ratio) {

        // 0の場合は白
        int color = -1;

        // compareTo ignores scale, so 0.00 fails every branch below and keeps the initial value
        // -1, which is the int form of opaque white.
        if (ratio == null) {
            // データがない場合は透明
            color = Color.parseColor("#00000000");
        } else if (ratio.compareTo(new BigDecimal(5)) > 0) {
            // 5より大きい場合は赤
            color = Color.RED;
        } else if (ratio.compareTo(new BigDecimal(3)) > 0) {
            // 3より大きく5以下の場合は、少し薄めの赤
            color = Color.parseColor("#FF3333");
        } else if (ratio.compareTo(new BigDecimal(2)) > 0) {
            // 2より大きく3以下の場合は、やや薄めの赤
            color = Color.parseColor("#FF6666");
        } else if (ratio.compareTo(new BigDecimal(1)) > 0) {
            // 1より大きく2以下の場合は、薄めの赤
            color = Color.parseColor("#FF9999");
        } else if (ratio.compareTo(new BigDecimal(0)) > 0) {
            // 0より大きく1以下の場合は、さらに薄めの赤
            color = Color.parseColor("#FFCCCC");
        } else if (ratio.compareTo(new BigDecimal(-5)) < 0) {
            // -5より小さい場合は青
            color = Color.BLUE;
        } else if (ratio.compareTo(new BigDecimal(-3)) < 0) {
            // -5以上-3未満の場合は、少し薄めの青
            color = Color.parseColor("#3333FF");
        } else if (ratio.compareTo(new BigDecimal(-2)) < 0) {
            // -3以上-2未満の場合は、やや薄めの青
            color = Color.parseColor("#6666FF");
        } else if (ratio.compareTo(new BigDecimal(-1)) < 0) {
            // -2以上-1未満の場合は、薄めの青
            color = Color.parseColor("#9999FF");
        } else if (ratio.compareTo(new BigDecimal(0)) < 0) {
            // -1以上0未満の場合は、さらに薄めの青
            color = Color.parseColor("#CCCCFF");
        }

        // Only the background changes; the text colour is left as it is.
        setBackgroundColor(color);
    }

}
