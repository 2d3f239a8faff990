/*
 * Row view for the order list that fills its child views from one Order in updateView. The child
 * fields are assigned by OrderListCellView_ from the order_list_cell layout, so updateView fails
 * on a null view if it is called before that binding. Enum values become display text through
 * PisaApplication.getEnumText, and buy/sell text is also coloured. The price, the equity/margin
 * label and the margin order type are chosen by the order's runtime type.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderStatus;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.models.order.EquityOrder;
import jp.co.alravel.pisa.models.order.HasPrice;
import jp.co.alravel.pisa.models.order.MarginActualOrder;
import jp.co.alravel.pisa.models.order.MarginOrder;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.models.order.TriggerPriceParams;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

/**
 * 注文一覧のセル。
 *
 */
public class OrderListCellView extends LinearLayout {

    /** 銘柄名 */
    protected TextView stockName;

    /** 銘柄コード */
    protected TextView stockCode;

    /** 市場区分名 */
    protected TextView exchangeNameView;

    /** 売買区分 */
    protected TextView buySellView;

    /** 現物/信用区分 */
    protected TextView equityMarginView;

    /** 信用注文種別 */
    protected TextView marginOrderTypeView;

    /** 注文数量 */
    protected NumberTextView orderAmountView;

    /** 注文種別 */
    protected TextView orderTypeView;

    /** 注文価格 */
    protected PriceView orderPriceView;

    /** 約定数量 */
    protected NumberTextView executionAmountView;

    /** 注文状態 */
    protected TextView orderStatusView;

    /** 約定状態 */
    protected TextView executionStatusView;

    /** 注文詳細へのリンク */
    View detailLink;

    /**
     *  コンストラクタ。
     *
     * @param context LayoutInflaterから受け取ったコンテキストのインスタンス
     */
    public OrderListCellView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ。
     *
     * @param context LayoutInflaterから受け取ったコンテキストのインスタンス
     * @param attrs layoutを構成するxmlより取得した属性値
     */
    public OrderListCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 注文状態用の表示文字列を返します。
     *
     * @param orderStatus 注文ステータス
     *
     * @return 注文状態用の表示文字列
     */
    private String getOrderStatusString(OrderStatus orderStatus) {
        // A null status shows as a dash; any other status uses its enum text with an empty
        // qualifier.
        PisaApplication app = PisaApplication.getInstance();
        return (orderStatus == null) ? "-" : app.getEnumText(orderStatus, "");
    }


    /**
     * 注文の買い/売りに応じて表示を更新する
     *
     * @param type 売買区分
     */
    private void updateBuySell(BuySellType type) {
        PisaApplication app = PisaApplication.getInstance();
        buySellView.setText(app.getEnumText(type,""));

        Context context = getContext();
        // Only BUY and SELL set a colour; any other value, including null, leaves the text colour
        // as it was.
        if (type == BuySellType.BUY) {
            buySellView.setTextColor(ContextCompat.getColor(context, R.color.buy));
        } else if (type == BuySellType.SELL){
            buySellView.setTextColor(ContextCompat.getColor(context, R.color.sell));
        }
    }

    /**
     * 注文の現物/信用に応じて表示を更新する
     *
     * @param order　注文オブジェクト
     */
    private void updateEquityMargin(Order order) {
        // An order that is neither EquityOrder nor MarginOrder leaves the previous text in place.
        if (order instanceof EquityOrder) {
            equityMarginView.setText(R.string.equity);
        } else if (order instanceof MarginOrder) {
            equityMarginView.setText(R.string.margin);
        }
    }

    /**
     * 信用注文種別表示を更新する。
     *
     * @param order 注文オブジェクト
     */
    private void updateMarginOrderType(Order order) {
        PisaApplication app = PisaApplication.getInstance();
        if (order instanceof MarginOrder) {
            MarginOrder marginOrder = (MarginOrder) order;
            marginOrderTypeView.setText(app.getEnumText(marginOrder.getMarginOrderType(), ""));
        } else {
            // Non-margin orders clear the text instead of leaving whatever was shown before.
            marginOrderTypeView.setText(null);
        }
    }

    /**
     * 価格情報を表示するメソッド。
     * 注文に含まれる値段タイプがOrderPriceType.MARKETの場合は成行の文言を表示し、
     * それ以外の場合は注文に含まれる値段を表示する。
     *
     * @param order 注文
     */
    private void updateOrderPrice(Order order) {
        Stock symbol = order.getStock();
        // The stock and the yen unit are applied to the price view before any value or text is
        // set.
        orderPriceView.applySymbol(symbol, R.string.yen);

        BigDecimal price = null;
        OrderPriceType priceType = null;

        // HasPrice is checked first; an order implementing neither interface leaves both price and
        // type null, so setValue receives null.
        if (order instanceof HasPrice) {
            HasPrice priceOrder = (HasPrice) order;
            price = priceOrder.getPrice();
            priceType = priceOrder.getPriceType();
        } else if (order instanceof TriggerPriceParams) {
            TriggerPriceParams priceOrder = (TriggerPriceParams) order;
            price = priceOrder.getPrice();
            priceType = priceOrder.getPriceType();
        }

        // 成行の場合はローカライズした値を入れる
        if (priceType == OrderPriceType.MARKET) {
            // MARKET shows the localized market label instead of a number, whatever price the
            // order carries.
            orderPriceView.setText(R.string.enums_OrderPriceType_MARKET);
        } else {
            orderPriceView.setValue(price);
        }

    }

    /**
     * 注文情報でview更新を行うメソッド。
     *
     * @param order 注文
     */
    public void updateView(Order order) {
        PisaApplication app = PisaApplication.getInstance();
        Stock symbol = order.getStock();

        // The stock is read without a null check, so every order passed here must carry one.
        stockName.setText(symbol.getNameShort());
        stockCode.setText(symbol.getCode());
        exchangeNameView.setText(order.getExchangeName());

        updateBuySell(order.getBuySellType());
        updateEquityMargin(order);
        updateMarginOrderType(order);
        orderAmountView.setValue(order.getAmount());

        // Both branches pass the narrow qualifier to getEnumText, while the other enum texts in
        // this class use an empty qualifier.
        if (order instanceof MarginActualOrder) {
            // 現引現渡：通常注文
            orderTypeView.setText(app.getEnumText(OrderType.NORMAL, "narrow"));
        } else {
            orderTypeView.setText(app.getEnumText(order.getType(), "narrow"));
        }

        updateOrderPrice(order);
        executionAmountView.setValue(order.getExecutionAmount());
        // Order status goes through getOrderStatusString so a null status shows a dash; execution
        // status is passed to getEnumText directly.
        orderStatusView.setText(getOrderStatusString(order.getStatus()));
        executionStatusView.setText(app.getEnumText(order.getExecutionStatus(), ""));
    }
}
