package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Base of the app's dialogs: remembers the fragment manager and tag it was found or created under
 * by {@link DialogFinder}, so it can be shown with {@link #show()}, and passes cancel and dismiss
 * to the listeners set on it.
 */
public class BaseDialogFragment extends DialogFragment {

    /** The manager the dialog is shown in, set by DialogFinder. */
    FragmentManager fragmentManager;

    /** The tag the dialog is shown under, set by DialogFinder. */
    String dialogTag;

    /** True from show() until the dialog is dismissed. */
    private boolean shown;

    protected DialogInterface.OnCancelListener cancelListener;

    protected DialogInterface.OnDismissListener dismissListener;

    /**
     * Shows the dialog in the manager and under the tag it was obtained with. A dialog that is
     * already shown is left as it is.
     */
    public void show() {
        if (this.isShown()) {
            return;
        }
        // Set before super.show because isAdded stays false until the fragment transaction runs.
        // Without it, a second show() in that gap would add the dialog again.
        this.shown = true;
        super.show(this.fragmentManager, this.dialogTag);
    }

    /**
     * @return true while the dialog is shown, counting from the call of show() before the
     *         transaction has run.
     */
    public boolean isShown() {
        return this.shown || this.isAdded();
    }

    @Override
    public void dismiss() {
        // Cleared first so isShown turns false at once, before the removal has run.
        this.shown = false;
        super.dismiss();
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cleared here as well, because a dialog closed by the back key or by a touch outside does
        // not pass through dismiss().
        this.shown = false;
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }
}
