/*
 * Subclass that inflates symbol_group_list_cell into the row once and binds countView and nameView
 * by id through a per-instance notifier. build calls onFinishInflate directly, so a row created in
 * code is bound before createView is called.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;

public final class SymbolGroupListCellView_
    extends SymbolGroupListCellView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated again when onFinishInflate is reached a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public SymbolGroupListCellView_(Context context) {
        super(context);
        init_();
    }

    public static SymbolGroupListCellView build(Context context) {
        SymbolGroupListCellView_ instance = new SymbolGroupListCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registers on this instance's notifier, then restores the previous current notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are added under this LinearLayout.
            inflate(getContext(), R.layout.symbol_group_list_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and createView then throws on it.
        countView = ((TextView) hasViews.internalFindViewById(R.id.symbol_group_count_txt));
        nameView = ((TextView) hasViews.internalFindViewById(R.id.symbol_group_name_txt));
    }

}
