package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

/**
 * Message dialog with a title, used for notices that have a title and a body text.
 */
public class InfoDialog extends MessageDialog {

    public void showTitleAndBody(String title, String body) {
        // Set before showMessageText, because that call shows the dialog. onCreateDialog reads the
        // title later.
        this.getArguments().putString("title", title);
        this.showMessageText(body);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reuses the message, OK button and key listener built by MessageDialog.
        AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
        dialog.setTitle(this.getArguments().getString("title"));
        return dialog;
    }
}
