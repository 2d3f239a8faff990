/*
 * Subclass of the stock-list cell that inflates the cell layout into itself and binds the code and
 * name views. build creates an instance and runs onFinishInflate, which inflates once and fires
 * the notifier, so onViewChanged assigns both text views before createView is called.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;

public final class NewsDetailStockListCellView_
    extends NewsDetailStockListCellView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewsDetailStockListCellView_(Context context) {
        super(context);
        init_();
    }

    public static NewsDetailStockListCellView build(Context context) {
        NewsDetailStockListCellView_ instance = new NewsDetailStockListCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This instance's notifier is installed only while registering, and the previous one is
        // then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate call from adding the cell layout twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.news_detail_stock_list_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterExplicitlyExtendsObject"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        codeView = ((TextView) hasViews.internalFindViewById(R.id.news_detail_stock_code));
        nameView = ((TextView) hasViews.internalFindViewById(R.id.news_detail_stock_name));
    }

}
