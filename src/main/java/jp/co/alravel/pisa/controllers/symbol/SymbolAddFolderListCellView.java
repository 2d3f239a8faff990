/*
 * List cell that shows a SymbolGroup's name in groupNameView and lets callers set its text color.
 * A subclass assigns that view after inflation, so neither method works before then.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.pisa.models.SymbolGroup;

public class SymbolAddFolderListCellView extends LinearLayout {

    TextView groupNameView;

    public SymbolAddFolderListCellView(Context context) {
        super(context);
    }

    public void createView(SymbolGroup symbolGroup) {
        groupNameView.setText(symbolGroup.getName());
    }

    public void setFontColor(int fontColor) {
        groupNameView.setTextColor(fontColor);
    }
}
