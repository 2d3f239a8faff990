/*
 * Asks a yes/no question from a string resource and stores the answer in ApplicationSetting: each
 * button sets the FCM enabled flag accordingly, marks it initialized and saves. No button here
 * calls okListener, and no key listener is set on the built dialog.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import jp.co.alravel.pisa.models.ApplicationSetting;

/**
 * Asks whether to receive push notifications and saves the answer, marking the setting as
 * initialized so the question is not asked again.
 */
public class FcmConfirmDialog extends MessageDialog {

    /**
     * Goes through showMessageRes with no format arguments, so the message is the resource text as
     * it stands.
     */
    public void showPrompt(int messageResId) {
        this.showMessageRes(messageResId);
    }

    private void saveFcmEnabled(boolean enabled) {
        // Loads the settings, changes both flags and saves; closing the dialog without a button,
        // such as with back, saves nothing and leaves the initialized flag as it was.
        ApplicationSetting setting = ApplicationSetting.get();
        setting.setFcmEnabled(enabled);
        setting.setFcmEnabledInitialized(true);
        setting.save();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setMessage(this.getMessage());
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveFcmEnabled(true);
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveFcmEnabled(false);
            }
        });
        return builder.create();
    }
}
