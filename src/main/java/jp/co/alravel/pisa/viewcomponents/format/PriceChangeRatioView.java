/*
 * Number view for change ratios that puts a plus sign before positive values. The constructor
 * supplies the format_ratio pattern and turns on sign colouring only where the layout left those
 * attributes unset. setFormattedText inserts the sign after NumberTextView has formatted the text.
 */
package jp.co.alravel.pisa.viewcomponents.format;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.StyleIds;

/**
 * 株価騰落率表示View
 *
 */
public class PriceChangeRatioView extends NumberTextView {

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     */
    public PriceChangeRatioView(Context context) {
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
    public PriceChangeRatioView(Context context, AttributeSet attrs) {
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
    public PriceChangeRatioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!this.isInEditMode()) {
            TypedArray taNt =
                    context.obtainStyledAttributes(attrs, StyleIds.Styleables.NumberTextView);
            // setFormat re-renders at once; auto colour is enabled afterwards, so it applies from
            // the next setValue.
            if (!taNt.hasValue(0)) {
                this.setFormat(context.getString(R.string.format_ratio));
            }
            if (!taNt.hasValue(3)) {
                this.setAutoColorEnabled(true);
            }
            taNt.recycle();
        }
    }

    /**
     * スパンタイプにより整形された文字列をセットする。
     *
     * @param fmtText
     *            整形後文字列
     */
    @Override
    protected final void setFormattedText(String fmtText) {

        // value is non-null here because setValue only formats a non-null value. Zero and negative
        // values pass through unchanged, and negatives already carry the minus sign from
        // String.format.
        if (this.value.signum() > 0) {
            // The lazy prefix makes the group the first run of digits, commas and dots, e.g. 1.23%
            // gives 1.23 and becomes +1.23%; text with no such run is set unchanged.
            Pattern p = Pattern.compile(".*?([\\d,\\.]+).*");
            Matcher m = p.matcher(fmtText);
            if (!m.matches()) {
                super.setFormattedText(fmtText);
                return;
            }

            // 「\d,\.」の括弧内のマッチングデータ文字列を取得
            String numDataStr = m.group(1);
            // +符号付きの文字列に再構成
            String replacedStr = fmtText.replace(numDataStr, "+" + numDataStr);

            fmtText = replacedStr;
        }

        super.setFormattedText(fmtText);
    }
}
