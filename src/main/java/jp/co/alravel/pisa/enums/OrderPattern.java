/*
 * Describes each order-entry variant as a fixed combination of an amount layout resource, a
 * buy/sell side and a margin order type, where the two equity patterns carry a null margin type.
 * The three predicates read only the margin type, so callers can tell equity from margin, opening
 * from closing, and physical receipt or delivery from the rest without listing constants. Both
 * margin open patterns share one layout, as do both margin close patterns.
 */
package jp.co.alravel.pisa.enums;

import jp.co.monex.ms.mt_stock.android.R;

/**
 * 注文パターン<br/>
 * <br/>
 */
public enum OrderPattern {

    /** 現物買 */
    EQUITY_BUY(R.layout.order_entry_stock_buying_power, BuySellType.BUY, null),
    /** 現物売 */
    EQUITY_SELL(R.layout.order_entry_salable_amount, BuySellType.SELL, null),
    /** 信用新規買 */
    MARGIN_OPEN_BUY(R.layout.order_entry_margin_trading_power, BuySellType.BUY, MarginOrderType.OPEN),
    /** 信用新規売 */
    MARGIN_OPEN_SELL(R.layout.order_entry_margin_trading_power, BuySellType.SELL, MarginOrderType.OPEN),
    /** 信用返済売 */
    MARGIN_CLOSE_SELL(R.layout.order_entry_closable_amount, BuySellType.SELL, MarginOrderType.CLOSE),
    /** 信用返済買 */
    MARGIN_CLOSE_BUY(R.layout.order_entry_closable_amount, BuySellType.BUY, MarginOrderType.CLOSE),
    /** 信用現引 */
    MARGIN_ACTUAL_RECEIPT(R.layout.order_entry_margin_actual_receipt_amount, BuySellType.SELL,
            MarginOrderType.ACTUAL_RECEIPT),
    /** 信用現渡 */
    MARGIN_ACTUAL_DELIVERY(R.layout.order_entry_margin_actual_delivery_amount, BuySellType.BUY,
            MarginOrderType.ACTUAL_DELIVERY);

    /**
     * コンストラクタ
     * @param amountLayoutId 注文数量レイアウトID
     * @param buySellType 売買区分
     * @param marginOrderType 信用取引区分
     */
    OrderPattern(int amountLayoutId, BuySellType buySellType, MarginOrderType marginOrderType) {

        // The id is an Android layout resource constant from the app's generated R class.
        this.amountLayoutId = amountLayoutId;
        this.buySellType = buySellType;
        this.marginOrderType = marginOrderType;

    }

    /** 注文数量レイアウトID */
    private int amountLayoutId;

    /** 売買区分 */
    private BuySellType buySellType;

    /** 信用取引区分 */
    private MarginOrderType marginOrderType;

    /**
     * 注文数量レイアウトIDを取得します。
     * @return 注文数量レイアウトID
     */
    public final int getAmountLayoutId() {

        return amountLayoutId;
        
    }

    /**
     * 売買区分を取得します。
     * @return 売買区分
     */
    public final BuySellType getBuySellType() {

        return buySellType;
        
    }

    /**
     * 信用取引区分を取得します。
     * @return 信用取引区分
     */
    public final MarginOrderType getMarginOrderType() {

        return marginOrderType;
        
    }

    /**
     * 信用現引・現渡か否かを判定します。
     * @return 信用現引・現渡の場合true
     */
    public final boolean isMarginActualOrder() {

        // Uses == comparisons, so the null margin type of equity patterns yields false instead of
        // failing.
        return (marginOrderType == MarginOrderType.ACTUAL_RECEIPT) || (marginOrderType == MarginOrderType.ACTUAL_DELIVERY);
        
    }

    /**
     * 信用決済注文か否かを判定します。
     * @return 信用決済注文の場合true
     */
    public final boolean isMarginCloseOrder() {

        // Adds CLOSE to the receipt and delivery cases: MARGIN_CLOSE_SELL and
        // MARGIN_ACTUAL_DELIVERY return true, while MARGIN_OPEN_BUY and EQUITY_SELL return false.
        return (marginOrderType == MarginOrderType.CLOSE) || isMarginActualOrder();
        
    }

    /**
     * 信用注文か否かを判定します。
     * @return 信用注文の場合true
     */
    public final boolean isMarginOrder() {

        // A null margin type marks the equity patterns, so this is false only for EQUITY_BUY and
        // EQUITY_SELL.
        return marginOrderType != null;
        
    }

}
