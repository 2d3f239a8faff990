/*
 * A list cell that shows one open position (建玉) chosen for closing on the order confirmation
 * screen. Its view fields start out null in this class. The generated subclass
 * OrderConfirmCloseTargetCellView_ assigns them after inflating the cell layout. The screen then
 * calls updateView with the position and its stock, and updateView fills the labels, dates and
 * amounts and picks the buy/sell color through updateBuySell.
 */
package jp.co.alravel.pisa.controllers.symbol.order;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

/**
 * 信用取引のセル<br>
 */
public class OrderConfirmCloseTargetCellView extends LinearLayout {

    /* 売買区分 */
    protected TextView buySellText;

    /* 信用取引区分 */
    protected TextView marginTradeText;

    /* 口座区分 */
    protected TextView accountTypeText;

    /* 評価損益額 */
    protected PriceView profitOrLossView;

    /* 新規約定単価 */
    protected PriceView contractPriceView;

    /* 新規約定日 */
    protected DateTextView contractDateView;

    /* 期日 */
    protected DateTextView dueDateView;

    /* 建玉毎の返済注文数量 */
    protected NumberTextView closeOrderView;

    /* 約定残高 */
    protected NumberTextView closeAmountView;

    /**
     * Used when the cell is built in code; it delegates with no XML attributes.
     */
    public OrderConfirmCloseTargetCellView(Context context) {
        this(context, null);
    }

    public OrderConfirmCloseTargetCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 売買区分テキストをセットします。
     * 
     * @param buySellType 売買区分
     */
    private void updateBuySell(BuySellType buySellType) {

        PisaApplication app = PisaApplication.getInstance();
        // The label comes from the application's enum text lookup, here with an empty second
        // argument, while updateView passes "narrow" for the other enum labels.
        buySellText.setText(app.getEnumText(buySellType, ""));

        Context context = this.getContext();

        // Only BUY and SELL change the color. Any other value, including null, leaves whatever
        // color the TextView already had, so a reused cell keeps its previous color.
        if (buySellType == BuySellType.BUY) {
            buySellText.setTextColor(ContextCompat.getColor(context, R.color.buy));
        } else if (buySellType == BuySellType.SELL) {
            buySellText.setTextColor(ContextCompat.getColor(context, R.color.sell));
        }
    }

    /**
     * 建玉データでセルの表示を更新します。
     * 
     * @param item 建玉
     * @param stock 銘柄
     */
    public void updateView(OpenInterest item, Stock stock) {
        // Every view field must already be bound by the generated subclass's onViewChanged. On a
        // bare instance of this class they are still null, and the first setText throws
        // NullPointerException.
        PisaApplication app = PisaApplication.getInstance();
        updateBuySell(item.getBuySellType());
        marginTradeText.setText(app.getEnumText(item.getMarginTradeType(), "narrow"));
        accountTypeText.setText(app.getEnumText(item.getAccountType(), "narrow"));

        // The stock is used only to choose the price format. The price itself is the position's
        // trade price.
        contractPriceView.setPriceFormatFromSymbol(stock);
        contractPriceView.setValue(item.getTradePrice());
        contractDateView.setDate(item.getTradeDate());
        dueDateView.setDate(item.getDisplayDueDate());
        closeAmountView.setValue(item.getCloseAmount());

        // 建玉毎の返済注文数量が0より大きかったら表示、0以下だったら"-"で表示
        if (item.getCloseOrder() > 0) {
            // The text is set directly as a plain decimal string, not through a NumberTextView
            // setValue call like closeAmountView. For example, 1500 shows as "1500".
            closeOrderView.setText(String.valueOf(item.getCloseOrder()));
        } else {
            closeOrderView.setText("-");
        }
    }
}
