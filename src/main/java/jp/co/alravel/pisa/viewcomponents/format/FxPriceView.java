/*
 * Price view for currency pairs that enlarges two characters of the formatted price. applySymbol
 * admits only CurrencyPair symbols, which lets setFormattedText cast the symbol and use its
 * fraction digit count to find the characters to enlarge. The empty text, and any text shown
 * before a symbol is applied, are set without styling.
 */
package jp.co.alravel.pisa.viewcomponents.format;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.symbol.CurrencyPair;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * 通貨価格表示View。
 *
 */
public class FxPriceView extends PriceView {

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     */
    public FxPriceView(Context context) {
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
    public FxPriceView(Context context, AttributeSet attrs) {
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
    public FxPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * スパンタイプにより整形された文字列をセットする。
     *
     * @param fmtText
     *            整形後文字列
     */
    @Override
    protected final void setFormattedText(String fmtText) {
        if (this.emptyText.equals(fmtText) || this.symbol == null) {
            this.setText(fmtText);
        } else {
            CurrencyPair pair = (CurrencyPair) this.symbol;
            // Index just before the last fraction-digit characters and the unit. For a
            // 10-character text with 3 fraction digits and a 1-character unit it is 10 - 3 - 1 =
            // 6, so indexes 4 and 5 are enlarged. The text needs at least two characters before
            // this index, or setSpan throws.
            int pipIndex = fmtText.length() - pair.getFractionDigit() - this.unit.length();
            SpannableString ss = new SpannableString(fmtText);

            // Twice the largest text size resource, in pixels, which is what AbsoluteSizeSpan
            // takes with this constructor.
            int largestPx =
                    2 * this.getResources().getDimensionPixelSize(R.dimen.text_size_largest);
            AbsoluteSizeSpan largest = new AbsoluteSizeSpan(largestPx);

            ss.setSpan(largest, pipIndex - 2, pipIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            this.setText(ss);
        }
    }

    /**
     * 通貨ペアの銘柄情報を適用する。
     *
     * @param symbol
     *            銘柄情報
     * @param unitTextId
     *            単位の文字列リソースID
     */
    @Override
    public final void applySymbol(Symbol symbol, int unitTextId) {
        if (!(symbol instanceof CurrencyPair)) {
            throw new IllegalArgumentException("symbol is not CurrencyPair");
        }

        super.applySymbol(symbol, unitTextId);
    }

}
