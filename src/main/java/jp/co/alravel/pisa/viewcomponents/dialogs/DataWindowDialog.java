/*
 * Lets the user pick one DataWindowType from a single-choice list whose rows are the enum's values
 * in declaration order, labelled by the application's enum texts, and reports the checked type to
 * listener when OK is pressed. showWithSelection shows the dialog and then checks the row for a
 * given type in a task posted to the current thread's handler, because show only commits a
 * fragment transaction and the dialog's list does not exist until it has run.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.DataWindowType;
import jp.co.alravel.pisa.libs.core.SafeRunnable;

/**
 * データウィンドウ種別を選択するダイアログ.
 */
public class DataWindowDialog extends BaseDialogFragment {

    /**
     * コールバックリスナー.
     */
    public OnDataWindowSelectedListener listener;

    /**
     * コールバックを申請する型定義.
     */
    public interface OnDataWindowSelectedListener {
        void onDataWindowSelected(DataWindowType type);
    }

    /**
     * ダイアログ表示して選択位置を合わせます。
     *
     * @param type 選択しておくデータウィンドウ種別
     */
    public final void showWithSelection(final DataWindowType type) {
        super.show();
        new Handler().post(new SafeRunnable() {

            @Override
            public final void action() {
                // The list holds DataWindowType.values() in order, so the ordinal is the row.
                ListView v = ((AlertDialog) getDialog()).getListView();
                v.setItemChecked(type.ordinal(), true);
            }

        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same types array labels the rows and is captured by the OK handler, so a checked row
        // index maps back to the type it shows.
        final DataWindowType[] types = DataWindowType.values();
        String[] items = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            items[i] = PisaApplication.getInstance().getEnumText(types[i], "");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // -1 starts with no row checked, and the null item listener means a tap only moves the
        // check mark; the choice is read from the list only when OK is pressed, so closing with no
        // row checked reports nothing.
        builder.setSingleChoiceItems(items, -1, null);
        builder.setTitle(R.string.data_window);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    AlertDialog d = (AlertDialog) getDialog();
                    int position = d.getListView().getCheckedItemPosition();
                    // No selection (-1) reports nothing.
                    if (position >= 0) {
                        listener.onDataWindowSelected(types[position]);
                    }
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Going through cancel makes the fragment's onCancel run, which passes the cancel
                // on to the cancel listener set on BaseDialogFragment.
                dialog.cancel();
            }
        });

        return builder.create();
    }

}
