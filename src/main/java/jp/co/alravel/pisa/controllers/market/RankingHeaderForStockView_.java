/*
 * Produces a RankingHeaderForStockView with the ranking_header_for_stock layout inflated and
 * headerTextView bound. The constructor registers the view as a listener on its own
 * annotationHelper. build() then calls onFinishInflate, which inflates on the first call only and
 * notifies the helper, so onViewChanged finds the text view by ID. The parent's createView must
 * not run before this, since it writes to headerTextView.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RankingHeaderForStockView_ extends RankingHeaderForStockView
        implements HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public RankingHeaderForStockView_(Context context) {
        super(context);
        init_();
    }

    public static RankingHeaderForStockView build(Context context) {
        RankingHeaderForStockView_ instance = new RankingHeaderForStockView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The swap sends the static registration to this view's own helper, and then the earlier
        // notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.ranking_header_for_stock, this);
            annotationHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews view) {
        // If the layout has no view with this ID, headerTextView stays null and createView throws
        // NullPointerException.
        this.headerTextView = (TextView) view.internalFindViewById(
                R.id.ranking_header_for_stock_variable_txt);
    }

}
