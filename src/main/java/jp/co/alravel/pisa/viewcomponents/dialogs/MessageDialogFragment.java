/*
 * Builds an alert dialog whose message comes from the fragment arguments, either as a string
 * resource formatted with arguments or as a plain string. The positive button forwards its click
 * to an optional Google Play listener and the negative button forwards to an optional close
 * listener. Both listeners are read when the button is clicked, not when the dialog is built, so
 * the setters may be called at any point before a click. Key events are handled by the keyListener
 * field of the parent class.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import jp.co.monex.ms.mt_stock.android.R;

public class MessageDialogFragment extends MessageDialog {
    /**
     * These are plain fields and are not stored in the arguments bundle, so a fragment rebuilt by
     * the system has them null until the setters are called again.
     */
    protected DialogInterface.OnClickListener googlePlayListener;
    protected DialogInterface.OnClickListener closeListener;

    public final void setGooglePlayListener(DialogInterface.OnClickListener googlePlayListener) {
        this.googlePlayListener = googlePlayListener;
    }

    public final void setCloseListener(DialogInterface.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getInt returns 0 for a missing key, so a missing or zero id falls through to the plain
        // messageString branch.
        int messageResId = getArguments().getInt("messageResId");
        String messageString;
        if (messageResId > 0) {
            String[] messageArgs = getArguments().getStringArray("messageArgs");
            // The cast to Object[] spreads the array as separate format arguments. For example, a
            // resource "%1$s shares" with args {"100"} gives "100 shares".
            messageString = getActivity().getString(messageResId, (Object[]) messageArgs);
        } else {
            messageString = getArguments().getString("messageString");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(messageString)
                .setPositiveButton(R.string.to_google_play, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // With no listener set, the click does nothing extra and the dialog simply
                        // closes as an AlertDialog button normally does.
                        if (googlePlayListener != null) {
                            googlePlayListener.onClick(dialog, which);
                        }
                    }
                });
        builder.setNegativeButton(R.string.app_close, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (closeListener != null) {
                    closeListener.onClick(dialog, which);
                }
            }
        });
        // keyListener comes from MessageDialog; it is attached after the buttons and just before
        // create so that the built dialog carries it.
        builder.setOnKeyListener(this.keyListener);
        return builder.create();
    }
}
