/*
 * Non-cancelable progress dialog that shows a message. The message reaches the fragment as an
 * AndroidAnnotations fragment argument set by setTextArgument and is bound to the text view in
 * initView. Window flags passed to setFlags are added to the dialog window in onActivityCreated.
 * showWaitingView and setTextArgument do nothing while the dialog is already showing.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import jp.co.monex.ms.mt_stock.android.R;

/**
 * 処理中ダイアログ
 */
public class PartialScreenProgressDialog extends BaseDialogFragment {

    @ViewById
    protected TextView messageView;

    @ViewById
    protected ProgressBar progressBar;

    @FragmentArg
    protected String message;

    /**
     * Zero means no extra flags; the value must be set before onActivityCreated runs, and it is
     * added to the window's flags, not replacing them.
     */
    protected int flags;

    private boolean isDialogShown() {
        Dialog dialog = getDialog();
        // && binds tighter than ||, so this is true when a dialog exists and is showing, or when
        // the base class's isShown() is true.
        return dialog != null && dialog.isShowing() || this.isShown();
    }

    @AfterViews
    protected void initView() {
        this.messageView.setText(this.message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (this.flags != 0) {
            Dialog dialog = this.getDialog();
            if (dialog != null) {
                dialog.getWindow().addFlags(this.flags);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Made non-cancelable at both the fragment level and the dialog level, so neither the back
        // key nor a touch outside the dialog dismisses it.
        this.setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(this.getActivity(), R.style.Theme_PartialScreenProgressDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void removeWaitingView() {
        if (this.isShown()) {
            this.dismiss();
        }
    }

    /**
     * @param flags the flags to set
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setTextArgument(String message) {
        // Skipped while visible, because the arguments of a shown fragment cannot be replaced.
        if (this.isDialogShown()) {
            return;
        }

        // The generated builder produces a Bundle holding the message under the argument key that
        // the injected message field is read from.
        this.setArguments(PartialScreenProgressDialog_.builder().message(message).args());
    }

    public void showWaitingView() {
        if (this.isDialogShown()) {
            return;
        }
        super.show();
    }

}
