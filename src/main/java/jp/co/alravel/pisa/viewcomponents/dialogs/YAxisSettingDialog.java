/*
 * Offers a single-choice list of Y-axis display modes and reports the choice as a boolean, where
 * true means the second entry. showWithSelection opens the dialog and checks the matching row once
 * the list exists, OK reads the checked row back into the listener, and onStart fixes the window
 * width at 300 dp.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.SafeRunnable;

/**
 * Y軸表示のダイアログ.
 */
public class YAxisSettingDialog extends BaseDialogFragment {

    /**
     * コールバックリスナー.
     */
    public OnAxisSelectedListener listener;

    /**
     * コールバックを申請する型定義.
     */
    public interface OnAxisSelectedListener {
        void onAxisTypeSelected(boolean price);
    }

    /**
     * ダイアログ表示して選択位置を合わせます。
     *
     * @param price true:2番目の項目を選択 false:1番目の項目を選択
     */
    public final void showWithSelection(final boolean price) {
        super.show();
        // The selection is posted to a later pass of the message loop because the AlertDialog and
        // its list view do not exist yet right after show returns.
        new Handler().post(new SafeRunnable() {

            @Override
            public final void action() {
                // getListView is the list view inside the AlertDialog; index 0 is the first entry of
                // chart_y_axis_types and index 1 the second.
                ListView v = ((AlertDialog) getDialog()).getListView();
                if (price) {
                    v.setItemChecked(1, true);
                } else {
                    v.setItemChecked(0, true);
                }
            }

        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // No row is checked initially (-1) and no click listener is set, so the starting selection
        // comes only from showWithSelection.
        builder.setSingleChoiceItems(R.array.chart_y_axis_types, -1, null);
        builder.setTitle(R.string.y_axis_setting);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    AlertDialog d = (AlertDialog) getDialog();
                    int position = d.getListView().getCheckedItemPosition();
                    // Only position 1 maps to true; position 0, or -1 when nothing is checked,
                    // maps to false.
                    boolean price = position == 1;
                    listener.onAxisTypeSelected(price);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Resources r = getResources();

        // ダイアログサイズの設定 - ここから
        int width = (int) (300 * r.getDisplayMetrics().density + 0.5f);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        // ダイアログサイズの設定
        Dialog dialog = getDialog();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width;
        params.height = height;
        dialog.getWindow().setAttributes(params);
        // ここまで

    }

}
