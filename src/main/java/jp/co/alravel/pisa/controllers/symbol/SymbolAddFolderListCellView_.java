/*
 * Creates the folder list cell from the symbol_add_folder_cell layout and assigns groupNameView
 * from it. The constructor registers this object with a private notifier. build calls
 * onFinishInflate, which inflates once and fires that notifier so that onViewChanged sets the
 * field.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SymbolAddFolderListCellView_ extends SymbolAddFolderListCellView implements HasViews,
        OnViewChangedListener {

    /**
     * Prevents a second inflate and lookup when onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SymbolAddFolderListCellView_(Context context) {
        super(context);
        init_();
    }

    public static SymbolAddFolderListCellView build(Context context) {
        SymbolAddFolderListCellView_ instance = new SymbolAddFolderListCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The global notifier is replaced only for the registration and then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.symbol_add_folder_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // createView and setFontColor use this field, so they depend on this lookup having run.
        groupNameView = (TextView) hasViews.internalFindViewById(R.id.symbol_group_name_txt);
    }
}
