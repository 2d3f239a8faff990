/*
 * Builds a ranking cell for industries by inflating the ranking_cell_for_industry layout into
 * itself and binding the parent class's widget fields to the child views. The constructor
 * registers this object as a listener on its own annotationHelper. build() then calls
 * onFinishInflate, which inflates the layout and fires notifyViewChanged, so onViewChanged looks
 * up each child by ID. The cell's widget fields are assigned only after onFinishInflate has run.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.PisaTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RankingCellForIndustryView_ extends RankingCellForIndustryView
        implements HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public RankingCellForIndustryView_(Context context) {
        super(context);
        init_();
    }

    public static RankingCellForIndustryView build(Context context) {
        RankingCellForIndustryView_ instance = new RankingCellForIndustryView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier so the static registerOnViewChangedListener call
        // attaches this view to annotationHelper, then puts the previous notifier back.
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
        // The flag stops a second onFinishInflate call from inflating the layout again and adding
        // a duplicate set of children.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.ranking_cell_for_industry, this);
            annotationHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews view) {
        // Each lookup is cast to the expected widget type, so a view with this ID of another type
        // throws ClassCastException here.
        this.changeRatioText = (ChangeRatioColorTextView) view.internalFindViewById(
                R.id.ranking_cell_for_industry_change_ratio_color);
        this.rankingNumberView = (TextView) view.internalFindViewById(
                R.id.ranking_cell_for_industry_num);
        this.nameView = (PisaTextView) view.internalFindViewById(
                R.id.ranking_cell_for_industry_name_txt);
        this.lastPriceView = (PriceView) view.internalFindViewById(
                R.id.ranking_cell_for_industry_current_value_txt);
        this.changeView = (PriceChangeView) view.internalFindViewById(
                R.id.ranking_cell_for_industry_change_txt);
        this.changeRatioView = (PriceChangeRatioView) view.internalFindViewById(
                R.id.ranking_cell_for_industry_change_ratio_txt);
    }

}
