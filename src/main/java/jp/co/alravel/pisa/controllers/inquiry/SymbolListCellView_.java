/*
 * Builds the symbol price row by inflating symbol_list_cell into itself and binding the fourteen
 * display fields the parent's createView writes to. The constructor registers the row on its own
 * notifier; build then calls onFinishInflate, which inflates once and fires the notifier so
 * onViewChanged assigns each field. Rows obtained through build have their fields set before
 * createView.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.PisaTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

final public class SymbolListCellView_ extends SymbolListCellView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is inflated at most once per row.
     */
    private boolean initialized = false;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public SymbolListCellView_(Context context) {
        super(context);
        init_();
    }

    public static SymbolListCellView build(Context context) {
        SymbolListCellView_ instance = new SymbolListCellView_(context);
        // A view created in code does not receive onFinishInflate, so build calls it to inflate
        // and bind the children.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Registration happens while this row's notifier is current, and the previous notifier is
        // restored so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this row's own children, which exist only after the inflate in onFinishInflate.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            // Inflating with this row as the parent attaches the layout's views as children, ready
            // for the lookups.
            inflate(getContext(), R.layout.symbol_list_cell, this);
            annotationHelper.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews finder) {
        // Each cast must match the widget type declared for that id in the layout, or a
        // ClassCastException is thrown here.
        changeRatioColorText = ((ChangeRatioColorTextView) finder
                .internalFindViewById(R.id.symbol_cell_for_stock_change_ratio_color));
        nameText = ((TextView) finder.internalFindViewById(R.id.symbol_cell_for_stock_name_txt));
        codeText = ((TextView) finder.internalFindViewById(R.id.symbol_cell_for_stock_code_txt));
        exchangeNameText = ((TextView) finder
                .internalFindViewById(R.id.symbol_cell_for_stock_exchange_name_txt));
        lastPriceView = ((PriceView) finder
                .internalFindViewById(R.id.symbol_cell_for_stock_last_price_txt));
        lastRatioText = ((PisaTextView) finder.internalFindViewById(R.id.symbol_last_ratio));
        closingFlagText = ((TextView) finder.internalFindViewById(R.id.symbol_closing_flg));
        timeText = ((DateTextView) finder.internalFindViewById(R.id.symbol_time_txt));
        priceChangeView = ((PriceChangeView) finder
                .internalFindViewById(R.id.symbol_cell_for_stock_change_top));
        priceChangeRatioView = ((PriceChangeRatioView) finder
                .internalFindViewById(R.id.symbol_cell_for_stock_change_bottom));
        askPriceFlagText = ((PisaTextView) finder.internalFindViewById(R.id.ask_price_flag));
        bidPriceFlagText = ((PisaTextView) finder.internalFindViewById(R.id.bid_price_flag));
        askPriceView = ((PriceView) finder.internalFindViewById(R.id.symbol_cell_for_stock_asked_price));
        bidPriceView = ((PriceView) finder.internalFindViewById(R.id.symbol_cell_for_stock_bid_quotation));
    }

}
