/*
 * Dialog for the ranking list settings, built around a generated RankingListSettingDialogView. OK
 * saves that view's search condition and then notifies the listener. Cancel only closes the dialog
 * without saving. onResume records an analytics screen view.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import org.androidannotations.annotations.EFragment;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.Analytics;

@EFragment
public class RankingSettingDialog extends BaseDialogFragment {
    public RankingSettingListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RankingListSettingDialogView content = RankingListSettingDialogView_.build(this.getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setPositiveButton(R.string.ranking_settings_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving happens before onSaved, so a listener that reloads the ranking sees the
                // new condition.
                content.getSearchCondition().save();
                if (listener != null) {
                    listener.onSaved();
                }
            }

        });
        builder.setNegativeButton(R.string.ranking_settings_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });

        AlertDialog dialog = builder.create();

        // The view is set on the created dialog with zero spacing, so the content fills the dialog
        // area up to its edges.
        dialog.setView(content, 0, 0, 0, 0);

        return dialog;

    }

    @Override
    public void onResume() {
        Analytics.sendScreenView("ランキング（設定）");
        super.onResume();
    }

    public interface RankingSettingListener {

        void onSaved();

    }

}
