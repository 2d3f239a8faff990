/*
 * Produces a usable RankingCellForStockView by inflating the ranking_cell_for_stock layout into
 * the view and binding its ten widget fields. build() creates the instance, whose constructor
 * registers it as a listener on its own annotationHelper, and then calls onFinishInflate. That
 * call inflates the layout once and notifies the helper, which calls back onViewChanged to find
 * each widget by ID. Callers should use build() rather than the bare constructor, because
 * createView dereferences these fields.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PisaTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RankingCellForStockView_ extends RankingCellForStockView
        implements HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public RankingCellForStockView_(Context context) {
        super(context);
        init_();
    }

    public static RankingCellForStockView build(Context context) {
        RankingCellForStockView_ instance = new RankingCellForStockView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is swapped only for the registration, so this view is attached to
        // annotationHelper and the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's expected type decides T, and a mismatch fails only
        // where the result is used or cast.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // Guarding with the flag means a repeated onFinishInflate call cannot add a second copy of
        // the layout's children.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.ranking_cell_for_stock, this);
            annotationHelper.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including repeated calls that skip
        // inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews view) {
        this.changeRatioView = (ChangeRatioColorTextView) view.internalFindViewById(
                R.id.ranking_cell_for_stock_change_ratio_color);
        this.rankingNumberView = (TextView) view.internalFindViewById(
                R.id.ranking_cell_for_stock_num);
        this.nameView = (PisaTextView) view.internalFindViewById(
                R.id.ranking_cell_for_stock_name_txt);
        this.codeView = (PisaTextView) view.internalFindViewById(
                R.id.ranking_cell_for_stock_code_txt);
        this.exchangeNameView = (PisaTextView) view.internalFindViewById(
                R.id.ranking_cell_for_stock_exchange_name_txt);
        this.lastPriceView = (PriceView) view.internalFindViewById(
                R.id.ranking_cell_for_stock_last_price_txt);
        this.changeView = (PriceChangeView) view.internalFindViewById(
                R.id.ranking_cell_for_stock_change_txt);
        // Both ranking-value widgets are bound here. RankingCellForStockView.setRankingValue
        // decides which one is visible.
        this.upNumberView = (NumberTextView) view.internalFindViewById(
                R.id.ranking_cell_for_stock_variable_up_number_txt);
        this.upRatioView = (PriceChangeRatioView) view.internalFindViewById(
                R.id.ranking_cell_for_stock_variable_up_ratio_txt);
        this.volumeView = (NumberTextView) view.internalFindViewById(
                R.id.ranking_cell_for_stock_volume);
    }

}
