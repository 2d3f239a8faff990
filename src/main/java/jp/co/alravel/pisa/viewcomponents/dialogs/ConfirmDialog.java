package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

/**
 * Message dialog with OK and cancel buttons. OK calls okListener with the extra bundle given to
 * {@link #show(Bundle)}; cancel cancels the dialog, which calls the cancel listener.
 */
public class ConfirmDialog extends MessageDialog {

    /**
     * Shows the dialog with an extra bundle that is handed to okListener on OK.
     */
    public void show(Bundle extra) {
        // Stored in the arguments so confirm() can read it back when OK is pressed. getArguments()
        // must be non-null, as DialogFinder ensures.
        this.getArguments().putBundle("extra", extra);
        this.show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setMessage(this.getMessage());
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirm();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel rather than dismiss, so the cancel listener runs.
                dialog.cancel();
            }
        });
        // keyListener is read only here, so setOnKeyListener must be called before the dialog is
        // created.
        builder.setOnKeyListener(this.keyListener);
        return builder.create();
    }
}
