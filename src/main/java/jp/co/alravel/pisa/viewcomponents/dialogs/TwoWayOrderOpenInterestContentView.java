/*
 * Shows the margin position summary for the order's stock, in a short column and a long column.
 * The columns hold the traded amount, the closable amount, the average price and the unrealized
 * profit/loss, and one more field shows the amount that can still be newly opened. Every figure is
 * asked of the TwoWayOrderViewModel with the order's account type and margin trade type, once with
 * SELL for the short side and once with BUY for the long side. updateView fills every field and
 * sets their formats, while updateUnrealizedPLView refreshes only the two profit/loss values and
 * relies on updateView having set their format first. The fields stay null until the subclass with
 * the trailing underscore inflates the layout, so neither method may run before then.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.Context;
import android.widget.LinearLayout;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.dto.views.symbol.order.TwoWayOrderViewModel;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

public class TwoWayOrderOpenInterestContentView extends LinearLayout {

    public TwoWayOrderOpenInterestContentView(Context context) {
        super(context);
    }

    /**
     * This and the fields below are assigned by id in the subclass's onViewChanged; a missing id
     * in the layout leaves the matching field null.
     */
    protected NumberTextView shortPositionAmount;

    protected NumberTextView longPositionAmount;

    protected NumberTextView closableShortPositionAmount;

    protected NumberTextView closableLongPositionAmount;

    protected PriceView averageShortPrice;

    protected PriceView averageLongPrice;

    protected PriceChangeView unrealizedShortPl;

    protected PriceChangeView unrealizedLongPl;

    /**
     * This holds an amount, not a price; updateView gives it the stock's format plus the yen
     * suffix and fills it from marginTradingPower.
     */
    protected PriceView newOpenableAmount;

    /**
     * Recomputes only the two profit/loss values and does not touch price formats, so it shows
     * them correctly only after updateView has run once.
     */
    void updateUnrealizedPLView(TwoWayOrderViewModel viewModel) {
        OrderAccountType orderAccountType = viewModel.orderCondition.getOrderAccountType();
        MarginTradeType marginTradeType = viewModel.getMarginTradeType();
        // SELL feeds the short field and BUY feeds the long one; swapping the two would mirror the
        // columns.
        unrealizedShortPl.setValue(
                viewModel.calculateProfitLoss(orderAccountType, BuySellType.SELL, marginTradeType));
        unrealizedLongPl.setValue(
                viewModel.calculateProfitLoss(orderAccountType, BuySellType.BUY, marginTradeType));
    }

    void updateView(TwoWayOrderViewModel viewModel) {
        Stock stock = viewModel.stock;
        MarginTradeType marginTradeType = viewModel.getMarginTradeType();
        OrderAccountType orderAccountType = viewModel.orderCondition.getOrderAccountType();

        // sumTradeAmount gives the total held on each side, while sumRemainingAmount below gives
        // the part of it that can still be closed.
        shortPositionAmount.setValue(viewModel.sumTradeAmount(orderAccountType, BuySellType.SELL, marginTradeType));
        longPositionAmount.setValue(viewModel.sumTradeAmount(orderAccountType, BuySellType.BUY, marginTradeType));
        closableShortPositionAmount.setValue(
                viewModel.sumRemainingAmount(orderAccountType, BuySellType.SELL, marginTradeType));
        closableLongPositionAmount.setValue(
                viewModel.sumRemainingAmount(orderAccountType, BuySellType.BUY, marginTradeType));

        // The format is applied before setValue on each price field so that the value is rendered
        // with this stock's price format.
        averageShortPrice.setPriceFormatFromSymbol(stock);
        averageShortPrice
                .setValue(viewModel.getAveragePrice(
                        orderAccountType, BuySellType.SELL, marginTradeType));
        averageLongPrice.setPriceFormatFromSymbol(stock);
        averageLongPrice
                .setValue(viewModel.getAveragePrice(
                        orderAccountType, BuySellType.BUY, marginTradeType));

        unrealizedShortPl.setPriceFormatFromSymbol(stock);
        unrealizedShortPl.setValue(
                viewModel.calculateProfitLoss(orderAccountType, BuySellType.SELL, marginTradeType));
        unrealizedLongPl.setPriceFormatFromSymbol(stock);
        unrealizedLongPl.setValue(
                viewModel.calculateProfitLoss(orderAccountType, BuySellType.BUY, marginTradeType));

        // applySymbol takes both the stock and the yen string resource, unlike the
        // setPriceFormatFromSymbol calls above.
        newOpenableAmount.applySymbol(stock, R.string.yen);
        newOpenableAmount.setValue(viewModel.marginTradingPower);
    }

}
