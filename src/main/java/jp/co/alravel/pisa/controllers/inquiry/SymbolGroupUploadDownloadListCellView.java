/*
 * Row view showing a symbol group's symbol count and name and a selection check box; its child
 * views are assigned by the subclass's onViewChanged, which must run before createView or
 * setModeWithSelectFlag.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.pisa.models.SymbolGroup;

public class SymbolGroupUploadDownloadListCellView extends LinearLayout {

    TextView groupCountText;

    TextView groupNameText;

    protected CheckBox checkBox;

    public SymbolGroupUploadDownloadListCellView(Context context) {
        super(context);
    }

    public void createView(SymbolGroup group) {
        groupCountText.setText(String.valueOf(group.getSymbolsCount()));
        groupNameText.setText(group.getName());
    }

    public void setModeWithSelectFlag(boolean selectFlag) {
        checkBox.setChecked(selectFlag);
    }
}
