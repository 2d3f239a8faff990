/*
 * Row view for the symbol group list that shows a group's name and its symbol count; createView
 * needs countView and nameView to be bound first.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.pisa.models.SymbolGroup;

/**
 * 銘柄グループ一覧画面のリストセルを表すView
 *
 */
public class SymbolGroupListCellView extends LinearLayout {

    TextView countView;
    TextView nameView;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public SymbolGroupListCellView(final Context context) {
        super(context);
    }

    /**
     * 引数に指定された{@link SymbolGroup}をもとにViewのデータを更新する
     *
     * @param g {@link SymbolGroup}
     */
    public void createView(SymbolGroup g) {
        // g must be non-null; the int count is shown as its decimal text, so 12 becomes "12".
        countView.setText(String.valueOf(g.getSymbolsCount()));
        nameView.setText(g.getName());
    }

}
