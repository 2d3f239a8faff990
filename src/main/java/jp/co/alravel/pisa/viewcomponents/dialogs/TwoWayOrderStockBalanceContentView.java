/*
 * Shows the cash stock holding for the order's account type: the held amount, the salable amount,
 * the average trade price, the unrealized profit/loss and the buying power. Both methods get the
 * StockBalance from the view model for the current order account type. updateUnrealizedPLView
 * first updates that balance with the view model's stock price and then shows its unrealized P/L.
 * updateView sets the P/L format before it calls updateUnrealizedPLView. The fields are bound by
 * the subclass with the trailing underscore.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.Context;
import android.widget.LinearLayout;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.dto.views.symbol.order.TwoWayOrderViewModel;
import jp.co.alravel.pisa.models.StockBalance;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

public class TwoWayOrderStockBalanceContentView extends LinearLayout {

    public TwoWayOrderStockBalanceContentView(Context context) {
        super(context);
    }

    protected NumberTextView amount;

    protected NumberTextView salableAmount;

    protected PriceView averageTradePrice;

    protected PriceChangeView unrealizedPl;

    protected PriceView buyPower;

    public void updateUnrealizedPLView(TwoWayOrderViewModel viewModel) {
        StockBalance stockBalance = viewModel.getStockBalance(viewModel.orderCondition.getOrderAccountType());
        // The balance is updated with viewModel.stockPrice before getUnrealizedPL is read, so the
        // figure shown reflects that price.
        stockBalance.updateStockBalance(viewModel.stockPrice);
        this.unrealizedPl.setValue(stockBalance.getUnrealizedPL());
    }

    void updateView(TwoWayOrderViewModel viewModel) {
        Stock stock = viewModel.stock;
        StockBalance stockBalance = viewModel.getStockBalance(viewModel.orderCondition.getOrderAccountType());
        amount.setValue(stockBalance.getAmount());
        salableAmount.setValue(stockBalance.getSalableAmount());
        averageTradePrice.setPriceFormatFromSymbol(stock);
        averageTradePrice.setValue(stockBalance.getAverageTradePrice());
        // The format must be set before updateUnrealizedPLView writes the value, because that
        // method does not set it itself.
        unrealizedPl.setPriceFormatFromSymbol(stock);
        updateUnrealizedPLView(viewModel);
        buyPower.applySymbol(stock, R.string.yen);
        // buyPower is formatted like a price with the yen suffix, but its value comes from
        // stockBuyingPower on the view model rather than from the balance.
        buyPower.setValue(viewModel.stockBuyingPower);
    }
}
