/*
 * Holds what an order screen shows for one stock: its price and quotes, the user's order
 * conditions, buying and margin power, holdings per account type, and open positions. The nested
 * condition class stores the user's selections and works out whether SOR applies. Each aggregation
 * method runs the open interest list through one private filter, where a null argument matches any
 * value, and then sums quantities, averages prices or computes profit and loss.
 * calculateProfitLoss builds on getAveragePrice and sumTradeAmount. isMargin, isEquity and
 * getMarginTradeType read orderCondition, so it must be set before they are called.
 */
package jp.co.alravel.pisa.dto.views.symbol.order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pisa.dto.PowerInfoMessageData;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.GeneralMarginInventoryType;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.SorStockType;
import jp.co.alravel.pisa.enums.SorType;
import jp.co.alravel.pisa.enums.TwoWayOrderTradeType;
import jp.co.alravel.pisa.libs.core.Predicate;
import jp.co.alravel.macaron.libs.utils.ListUtils;
import jp.co.alravel.pisa.models.OpenInterest;
import jp.co.alravel.pisa.models.Quotes;
import jp.co.alravel.pisa.models.StockBalance;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.Stock;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 注文画面のViewModel.
 */
@EqualsAndHashCode
@ToString
public final class TwoWayOrderViewModel {

    /**
     * 画面条件入力部
     */
    public static @Data class TwoWayOrderCondition implements Serializable {

        private static final long serialVersionUID = 6693822084145666190L;

        /** 取引種別 */
        private TwoWayOrderTradeType twoWayOrderTradeType;
        /** 口座種別 */
        private OrderAccountType orderAccountType;
        /** 指値指定区分 */
        private OrderPriceType orderPriceType;
        /** SOR注文種別 */
        private SorType sorType;
        /** SOR銘柄区分 */
        private SorStockType sorStockType;

        /**
         * Copies each of the five selection fields into a new instance, so later setter calls on
         * the copy do not change this one.
         */
        public TwoWayOrderCondition deepCopy() {
            TwoWayOrderCondition copy = new TwoWayOrderCondition();
            copy.setOrderAccountType(this.getOrderAccountType());
            copy.setTwoWayOrderTradeType(this.getTwoWayOrderTradeType());
            copy.setOrderPriceType(this.getOrderPriceType());
            copy.setSorType(this.getSorType());
            copy.setSorStockType(this.getSorStockType());
            return copy;
        }

        /**
         * SOR部分を表示するかどうかを返す
         * @return SOR部分を表示するかどうか
         */
        public boolean isShowSorType() {
            // True only for an SOR-eligible stock in an equity trade. A margin trade type, or a
            // null in either field, gives false.
            return this.sorStockType == SorStockType.SOR
                    && this.twoWayOrderTradeType == TwoWayOrderTradeType.EQUITY;
        }

        /**
         * 確定したSORタイプを返す.
         * @return SORタイプ
         */
        public SorType getConditionedSorType() {
            // Gives ON only when the SOR section is visible and the user chose ON. For example, a
            // margin order whose sorType is still ON yields OFF, so the hidden selection never
            // takes effect.
            return isShowSorType() && this.sorType == SorType.ON ? SorType.ON : SorType.OFF;
        }
    }

    /***************************************************************************
     * 取得プロパティ
     **************************************************************************/

    /** 銘柄詳細 */
    public Stock stock;

    /** 株価 */
    public StockPrice stockPrice;
    /** 気配値 */
    public Quotes stockQuotes;

    /**
     * 注文条件
     */
    public TwoWayOrderCondition orderCondition;

    /**
     * 株式買付余力
     */
    public BigDecimal stockBuyingPower;
    /**
     * 一般口座の保有株式
     */
    public StockBalance generalStockBalance;
    /**
     * 特定口座の保有株式
     */
    public StockBalance specificStockBalance;
    /**
     * 信用取引余力
     */
    public BigDecimal marginTradingPower;
    /**
     * 建玉リスト
     */
    public List<OpenInterest> openInterestList = new ArrayList<>();
    /**
     * 一般信用の在庫種別
     */
    public GeneralMarginInventoryType generalMarginInventoryType;
    /**
     * 余力情報メッセージデータ.
     */
    public PowerInfoMessageData powerInfoMessageData;

    /***************************************************************************
     * 集計
     **************************************************************************/
    /**
     * 建玉の約定数量の合計.
     *
     * @param accountType 口座種別
     * @param buySellType 売買種別
     * @param marginTradeType 信用取引種別
     * @return 約定数量
     */
    public BigDecimal sumTradeAmount(OrderAccountType accountType, BuySellType buySellType,
            MarginTradeType marginTradeType) {
        // 結果準備
        BigDecimal result = BigDecimal.ZERO;
        // 合計
        for (OpenInterest oi : filterOpenInterests(accountType, buySellType, marginTradeType)) {
            // Gives zero when no position matches. A null argument widens the match, so passing
            // all nulls sums every position.
            result = result.add(oi.getTradeAmount());
        }
        // 返却
        return result;
    }

    /**
     * 建玉の残り数量（約定数量 - 注文済数量）の合計.
     *
     * @param accountType 口座種別
     * @param buySellType 売買種別
     * @param marginTradeType 信用取引種別
     * @return 残り数量
     */
    public BigDecimal sumRemainingAmount(OrderAccountType accountType, BuySellType buySellType,
            MarginTradeType marginTradeType) {
        // 結果準備
        BigDecimal result = BigDecimal.ZERO;
        // 合計
        for (OpenInterest oi : filterOpenInterests(accountType, buySellType, marginTradeType)) {
            // Trade amount minus the amount already ordered. For example, 1000 traded with 300
            // ordered adds 700; a position with nothing ordered adds its full amount.
            BigDecimal remain = oi.getTradeAmount().subtract(oi.getOrderedAmount());
            result = result.add(remain);
        }
        // 返却
        return result;
    }

    /**
     * 建玉の平均建値.
     * <p>
     * 約定数量が0の場合は<code>null</code>を返す.
     *
     * @param accountType 口座種別
     * @param buySellType 売買種別
     * @param marginTradeType 信用取引種別
     * @return 平均建値
     */
    public BigDecimal getAveragePrice(OrderAccountType accountType, BuySellType buySellType,
            MarginTradeType marginTradeType) {
        // 結果準備
        BigDecimal volume = BigDecimal.ZERO;
        // The average is the summed getTradePriceVolume divided by the summed trade amount,
        // rounded half-up to 2 decimals. For example, volumes 100000 and 210000 over amounts 100
        // and 200 give 310000 / 300 = 1033.33. A zero amount total returns null rather than
        // dividing by zero.
        BigDecimal amount = BigDecimal.ZERO;
        // 合計
        for (OpenInterest oi : filterOpenInterests(accountType, buySellType, marginTradeType)) {
            volume = volume.add(oi.getTradePriceVolume());
            amount = amount.add(oi.getTradeAmount());
        }
        // 結果の平均建値
        return amount.signum() == 0 ? null : volume.divide(amount, 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 現在評価損益
     *
     * @param accountType 口座種別
     * @param buySellType 売買種別
     * @param marginTradeType 信用取引種別
     * @return 現在評価損益
     */
    public BigDecimal calculateProfitLoss(OrderAccountType accountType, BuySellType buySellType,
            MarginTradeType marginTradeType) {
        // 結果準備
        BigDecimal result = null;

        // 平均建値
        BigDecimal avgPrice = getAveragePrice(accountType, buySellType, marginTradeType);
        // 現在値
        BigDecimal lastPrice = stockPrice.getLast();
        // 約定数量
        BigDecimal signedAmount = sumTradeAmount(accountType, buySellType, marginTradeType);
        // 諸コスト
        BigDecimal onCost = BigDecimal.ZERO;
        // Costs are summed over the same filter as the average and the quantity, so all three
        // describe one set of positions; the filter runs once for each.
        for (OpenInterest oi : filterOpenInterests(accountType, buySellType, marginTradeType)) {
            onCost = onCost.add(oi.getOnCost());
        }

        // 評価損益
        if (avgPrice != null && lastPrice != null && signedAmount != null
                && signedAmount.signum() != 0) {
            // For example, an average of 1000, a last price of 1100 and an amount of 200 give
            // 20000, which becomes -20000 for a sell position. A missing last price, no average,
            // or a zero total amount skips this step and leaves the result null.
            BigDecimal profitAndLoss = lastPrice.subtract(avgPrice).multiply(signedAmount);
            if (buySellType.equals(BuySellType.SELL)) {
                // 売建玉の場合は符号を反転
                profitAndLoss = profitAndLoss.negate();
            }
            // Costs are added after the sign flip and keep their own sign whatever the side.
            result = profitAndLoss.add(onCost);
        }

        return result;
    }

    /**
     * @param accountType 口座種別
     * @param buySellType 売買種別
     * @param marginTradeType 信用取引種別
     * @return 指定した口座種別、売買種別、信用取引種別に一致する建玉のリスト
     */
    @SuppressWarnings("serial")
    private ArrayList<OpenInterest> filterOpenInterests(OrderAccountType accountType,
            BuySellType buySellType, MarginTradeType marginTradeType) {
        // Filters a copy so the shared openInterestList is left untouched by ListUtils.filter.
        ArrayList<OpenInterest> result = new ArrayList<>(this.openInterestList);
        // The predicate casts each element to OpenInterest and compares the enum fields by
        // identity. Each null argument acts as a wildcard for its field.
        ListUtils.filter(result, new Predicate() {
            @Override
            public boolean matches(Object o) {
                OpenInterest oi = (OpenInterest) o;
                return (accountType == null || oi.getAccountType() == accountType)
                        && (buySellType == null || oi.getBuySellType() == buySellType)
                        && (marginTradeType == null || oi.getMarginTradeType() == marginTradeType);
            }
        });
        return result;
    }

    /**
     * 信用取引か？
     * @return 信用取引の場合は<code>true</code>、それ以外は<code>false</code>
     */
    public boolean isMargin() {
        // A null trade type makes the switch throw NullPointerException. Any constant other than
        // the three listed reaches the IllegalStateException.
        switch (orderCondition.getTwoWayOrderTradeType()) {
        case MARGIN_GENERAL:
        case MARGIN_SYSTEM:
            return true;
        case EQUITY:
            return false;
        default:
            throw new IllegalStateException(
                    "invalid TwoWayOrderTradeType = " + orderCondition.getTwoWayOrderTradeType());
        }
    }

    /**
     * 現物取引か？
     * @return 現物取引の場合は<code>true</code>、それ以外は<code>false</code>
     */
    public boolean isEquity() {
        // Defined as the negation of isMargin, so it throws in exactly the cases where isMargin
        // throws.
        return !isMargin();
    }

    /**
     * Maps the two margin trade types to their MarginTradeType and gives null for equity or any
     * other type. If that null is passed to the aggregation methods, it matches positions of every
     * margin type.
     */
    public MarginTradeType getMarginTradeType() {
        MarginTradeType result = null;
        switch (orderCondition.getTwoWayOrderTradeType()) {
        case MARGIN_GENERAL:
            result = MarginTradeType.GENERAL;
            break;
        case MARGIN_SYSTEM:
            result = MarginTradeType.SYSTEM;
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * 口座種別に対応するStockBalanceを返す.
     * @param accountType 口座種別
     * @return StockBalance
     */
    public StockBalance getStockBalance(OrderAccountType accountType) {
        StockBalance ret = null;
        // A null accountType makes the switch throw NullPointerException. Account types other than
        // GENERAL and SPECIFIC return null, as does a balance field that was never set.
        switch (accountType) {
        case GENERAL:
            ret = this.generalStockBalance;
            break;
        case SPECIFIC:
            ret = this.specificStockBalance;
            break;
        default:
            break;
        }
        return ret;
    }

}
