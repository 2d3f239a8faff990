/*
 * One row of the symbol search list: a checkbox plus code, exchange and short-name texts. The
 * adapter calls setModeWithSelectFlag and then createView on every bind, so a recycled row is
 * fully reset each time. The child fields are assigned by SearchSymbolListCellView_ after it
 * inflates the row layout, so both methods need an instance built through it.
 */
package jp.co.alravel.pisa.controllers.share;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * 銘柄検索リストのセル
 */
public class SearchSymbolListCellView extends LinearLayout {

    /** チェックボックス */
    protected CheckBox checkBox;

    /** 銘柄コードテキスト */
    protected TextView codeText;
    /** 市場テキスト */
    protected TextView exchangeText;
    /** 銘柄名テキスト */
    protected TextView nameText;

    // ---------------------------------------------------------------
    // method for instantiation
    // ---------------------------------------------------------------

    public SearchSymbolListCellView(Context context) {
        super(context);

    }

    // ---------------------------------------------------------------
    // each cell method
    // ---------------------------------------------------------------

    /**
     * セルの設定を行います。
     * 
     * @param symbol
     *            銘柄情報
     */
    public void createView(Symbol symbol) {
        // Uses the display forms of code and exchange name, plus the short name.
        codeText.setText(symbol.getDisplayCode());
        exchangeText.setText(symbol.getDisplayExchangeName());
        nameText.setText(symbol.getNameShort());
    }

    /**
     * 内部状態に応じた表示内容を設定します。
     * 
     * @param mode
     *            選択モード
     * @param selectFlag
     *            選択状態(true:選択中/false:未選択)
     */
    public void setModeWithSelectFlag(SearchSymbolBaseFragment.Mode mode, boolean selectFlag) {
        switch (mode) {
            case SINGLE_SELECT:
                // 単一選択
                checkBox.setVisibility(View.INVISIBLE);
                break;
            case MULTI_SELECT:
                // 複数選択
                checkBox.setVisibility(View.VISIBLE);
                // The checked state is set on every bind so a recycled row does not keep the
                // previous symbol's check.
                checkBox.setChecked(selectFlag);
                break;
        }
    }
}
