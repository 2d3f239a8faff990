/*
 * Builds the upload/download row by inflating symbol_list_upload_download_cell into itself and
 * assigning the parent's check box and text fields. The constructor registers the row on its own
 * notifier; build then calls onFinishInflate, which inflates once and fires the notifier so
 * onViewChanged binds the children.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

final public class SymbolGroupUploadDownloadListCellView_
    extends SymbolGroupUploadDownloadListCellView
    implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice, so a repeated onFinishInflate call leaves the existing
     * children in place.
     */
    private boolean initialized = false;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public SymbolGroupUploadDownloadListCellView_(Context context) {
        super(context);
        init_();
    }

    public static SymbolGroupUploadDownloadListCellView build(Context context) {
        SymbolGroupUploadDownloadListCellView_ instance = new SymbolGroupUploadDownloadListCellView_(context);
        // Called explicitly because a view made in code does not receive onFinishInflate; without
        // it the fields in the parent stay null.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T
        extends
        View
        >
    T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            // The layout is inflated with this row as parent, so the lookups in onViewChanged
            // search the new children.
            inflate(getContext(), R.layout.symbol_list_upload_download_cell, this);
            annotationHelper.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews finder) {
        checkBox = ((CheckBox) finder.internalFindViewById(R.id.check_mark));
        groupCountText = ((TextView) finder.internalFindViewById(R.id.symbol_group_count_txt));
        groupNameText = ((TextView) finder.internalFindViewById(R.id.symbol_group_name_txt));
    }

}
