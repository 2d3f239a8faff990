/*
 * Row view that inflates the search cell layout into itself and binds the checkbox and the three
 * texts of its parent class by id. build is the factory the search adapter uses for new rows. The
 * constructor registers the row with its own AndroidAnnotations notifier. The first
 * onFinishInflate inflates the layout and fires that notifier, which runs onViewChanged to assign
 * the fields.
 */
package jp.co.alravel.pisa.controllers.share;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchSymbolListCellView_ extends SearchSymbolListCellView
    implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated only once even if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchSymbolListCellView_(Context context) {
        super(context);
        init_();
    }

    public static SearchSymbolListCellView build(Context context) {
        SearchSymbolListCellView_ instance = new SearchSymbolListCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static current notifier is swapped so the registration attaches this row to its own
        // notifier, then restored so other views being built are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.checkBox = (CheckBox) hasViews.internalFindViewById(R.id.search_symbol_cell_symbol_check);
        this.codeText = (TextView) hasViews.internalFindViewById(R.id.search_symbol_cell_symbol_code_text);
        this.exchangeText = (TextView) hasViews.internalFindViewById(R.id.search_symbol_cell_exchange_text);
        this.nameText = (TextView) hasViews.internalFindViewById(R.id.search_symbol_cell_symbol_name_text);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this view as root, the layout's children become children of the row before the
            // fields are looked up.
            inflate(getContext(), R.layout.search_symbol_list_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
