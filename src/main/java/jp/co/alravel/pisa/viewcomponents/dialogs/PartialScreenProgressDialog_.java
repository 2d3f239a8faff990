/*
 * Shows a progress dialog fragment with an optional message. init_ copies the "message" argument
 * into the message field before super.onCreate, and onCreateView uses the parent's view or falls
 * back to custom_progress_dialog. onViewCreated triggers onViewChanged, which binds the progress
 * bar and message text and then calls initView; builder().message(...) supplies the argument.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PartialScreenProgressDialog_
    extends PartialScreenProgressDialog
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so message is already filled in when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback for when the parent supplies no view; attachToRoot is false because the
            // fragment attaches the returned view itself, not inflate.
            contentView_ = inflater.inflate(R.layout.custom_progress_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PartialScreenProgressDialog_.FragmentBuilder_ builder() {
        return new PartialScreenProgressDialog_.FragmentBuilder_();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Only the view references are cleared; message survives view destruction and is used
        // again when the view is recreated.
        progressBar = null;
        messageView = null;
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args = getArguments();
        if (args!= null) {
            // Without the key, message keeps whatever value PartialScreenProgressDialog gave it; a
            // key stored with a null value sets message to null.
            if (args.containsKey("message")) {
                message = args.getString("message");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_bar));
        messageView = ((TextView) hasViews.internalFindViewById(R.id.message_text_view));
        // initView runs after both views are bound; either one is null if its id is missing from
        // the layout.
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PartialScreenProgressDialog_.FragmentBuilder_, PartialScreenProgressDialog>
    {


        @Override
        public PartialScreenProgressDialog build() {
            PartialScreenProgressDialog_ fragment_ = new PartialScreenProgressDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PartialScreenProgressDialog_.FragmentBuilder_ message(String message) {
            // Stored under "message", the same key init_ reads, so changing one without the other
            // loses the text.
            args.putString("message", message);
            return this;
        }

    }

}
