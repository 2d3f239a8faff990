/*
 * Inflates index_list_cell into the row and assigns the six view fields used by createView. build
 * constructs the row and calls onFinishInflate, which inflates the layout once and notifies this
 * instance's notifier. The listener registered in init_ is onViewChanged, which does the lookups.
 * Rows must come from build, or have onFinishInflate called, before createView runs, since the
 * fields are null until then.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IndexListCellView_ extends IndexListCellView implements HasViews, OnViewChangedListener {

    private boolean mAlreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IndexListCellView_(Context context) {
        super(context);
        init_();
    }

    public static IndexListCellView build(Context context) {
        IndexListCellView_ instance_ = new IndexListCellView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    private void init_() {
        // Registration targets the current static notifier, so this row's notifier is swapped in
        // just for the call and the previous one is restored.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Searches this row's own hierarchy, where the layout was inflated.
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The flag makes inflation and binding happen once even if onFinishInflate is called
        // again; super.onFinishInflate still runs each time.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.index_list_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        changeRatioColorText = (ChangeRatioColorTextView) hasViews.internalFindViewById(R.id.index_change_ratio_color);
        nameView = (TextView) hasViews.internalFindViewById(R.id.index_name_txt);
        timeView = (DateTextView) hasViews.internalFindViewById(R.id.index_time_txt);
        lastView = (PriceView) hasViews.internalFindViewById(R.id.index_last_data_txt);
        changeView = (PriceChangeView) hasViews.internalFindViewById(R.id.index_change_txt);
        changeRatioView = (PriceChangeRatioView) hasViews.internalFindViewById(R.id.index_change_ratio_txt);
    }
}
