package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

/**
 * Message dialog with an OK button. The message is a string resource (with optional format
 * arguments) or a plain text; OK calls {@link #okListener} with the extra bundle given to the
 * dialog.
 */
public class MessageDialog extends BaseDialogFragment {

    /**
     * Called when the user confirms the dialog.
     */
    public interface OnConfirmListener {
        void onConfirm(Bundle extra);
    }

    /** Called on OK; read at click time, so one set after the dialog is created still works. */
    public OnConfirmListener okListener;

    /** Key listener given to the dialog when it is built. */
    protected DialogInterface.OnKeyListener keyListener;

    public void setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Shows the string resource, formatted with the given arguments.
     */
    public void showMessageRes(int messageResId, String... messageArgs) {
        // The arguments bundle is changed in place, because setArguments is refused once the
        // fragment has been added.
        Bundle args = this.getArguments();
        args.putInt("messageResId", messageResId);
        // A null array is stored as given and replaces earlier arguments.
        args.putStringArray("messageArgs", messageArgs);
        // Removed so the arguments hold only the latest kind of message.
        args.remove("messageString");
        this.show();
    }

    /**
     * Shows the text as it is.
     */
    public void showMessageText(String message) {
        Bundle args = this.getArguments();
        // Required: getMessage prefers a resource ID, so a stale one would hide this text.
        args.remove("messageResId");
        args.remove("messageArgs");
        args.putString("messageString", message);
        this.show();
    }

    /**
     * @return the message set by showMessageRes or showMessageText.
     */
    protected String getMessage() {
        Bundle args = this.getArguments();
        // A missing key gives 0, which falls through to the plain text.
        int messageResId = args.getInt("messageResId");
        if (messageResId > 0) {
            String[] messageArgs = args.getStringArray("messageArgs");
            // The cast spreads the strings as separate format arguments instead of passing one
            // array argument.
            return this.getActivity().getString(messageResId, (Object[]) messageArgs);
        }
        return args.getString("messageString");
    }

    /**
     * Calls okListener with the extra bundle, which is null when none was given.
     */
    protected void confirm() {
        if (this.okListener != null) {
            // The extra is null unless ConfirmDialog.show(Bundle) stored one.
            this.okListener.onConfirm(this.getArguments().getBundle("extra"));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // The message is read when the dialog is built, so it must be set by a show method first.
        builder.setMessage(this.getMessage());
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirm();
            }
        });
        builder.setOnKeyListener(this.keyListener);
        return builder.create();
    }
}
