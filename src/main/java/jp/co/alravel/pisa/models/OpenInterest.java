/*
 * Holds one open position row and derives from it the closable quantity and the unrealized profit
 * or loss. The row carries the stock and exchange codes, the account, margin and buy/sell types,
 * the traded quantity and price, the dates, the cost and the closing fields. Lists are loaded
 * through the query object taken from the application instance once, when the class is
 * initialised. findBy attaches the caller's Stock to every row; other rows resolve their Stock
 * lazily on the first getStock call. fetch, save and destroy throw, so instances come only from
 * the query or from setters. isSame matches positions on a subset of identifying fields, while
 * equals and hashCode cover nearly every stored field.
 */
package jp.co.alravel.pisa.models;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.libs.dataaccess.hts.OpenInterestQuery;
import jp.co.alravel.pisa.models.price.StockPrice;
import jp.co.alravel.pisa.models.symbol.Stock;

/**
 * OpenInterest
 */
public class OpenInterest implements IModel {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -2020928703035580263L;

    /** 建玉管理用 */
    private static OpenInterestQuery openInterestDao = PisaApplication.getInstance().openInterestQuery;

    /** 建玉ユニークID */
    private String openInterestId;

    /** 銘柄コード */
    private String stockCode;

    /** 銘柄 */
    private Stock stock;

    /** 取引市場コード */
    private String exchangeCode;

    /** 口座区分 */
    private OrderAccountType accountType;

    /** 信用取引区分 */
    private MarginTradeType marginTradeType;

    /** 売買区分 */
    private BuySellType buySellType;

    /** 約定株数 */
    private BigDecimal tradeAmount;

    /** 約定単価 */
    private BigDecimal tradePrice;

    /** 約定日 */
    private Date tradeDate;

    /** 建日 */
    private Date dueDate;

    /** 出庫制限日 */
    private Date orderDueDate;

    /** 返済期限日 */
    private Date displayDueDate;

    /** 建玉(オンコスト) */
    private BigDecimal onCost;

    /** 約定代金 */
    private BigDecimal tradePriceVolume;

    /** 含み損益 */
    private BigDecimal unrealizedPL;

    /** 含み損益算出時の現在値 */
    private BigDecimal stockPriceForUnrealizedPL;

    /** 含み損益率 */
    private BigDecimal unrealizedPLRatio;

    /** 出庫株数 */
    private BigDecimal orderedAmount;

    /** 返済可能フラグ */
    private boolean isClosable;

    /** 実在庫フラグ */
    private boolean isAvailableActualReceiptDelivery;

    /** 返済注文内順序 */
    private int closeOrder;

    /** 返済数量 */
    private BigDecimal closeAmount;

    /**
     * 建玉List取得
     * @return 建玉リスト
     */
    public static List<OpenInterest> findAll() {
        // Returns whatever list the query object builds; this method attaches no Stock itself, so
        // unless the query filled one in, each row's getStock call does its own lookup.
        return openInterestDao.findOpenInterests();
    }

    /**
     * 建玉List取得(条件指定)
     * @param s 銘柄（クエリ生成用）
     * @param accountType 口座区分
     * @param buySellType 売買区分
     * @param marginTradeType 信用取引区分
     * @return 建玉リスト
     */
    public static List<OpenInterest> findBy(Stock s, OrderAccountType accountType,
            BuySellType buySellType, MarginTradeType marginTradeType) {
        // The Stock passed as the filter goes to the query here and is also assigned to every
        // returned row below.
        List<OpenInterest> rtnValues = openInterestDao.queryOpenInterests(s, accountType,
                buySellType, marginTradeType);
        // 設定されてない銘柄は条件指定されたものと同じ
        for (OpenInterest i : rtnValues) {
            // Overwrites the stock field on each row with the filter Stock, so later getStock
            // calls return s directly instead of calling Stock.findOne; any Stock the query itself
            // set is replaced. An empty list leaves nothing to update.
            i.stock = s;
        }
        // Returns the query's list itself, with the stock assignments applied to its elements in
        // place.
        return rtnValues;
    }

    /**
     * 返済可能数を取得
     *
     * @return 返済可能数
     */
    public BigDecimal getClosableAmount() {
        // Quantity still open for closing is traded quantity minus quantity already ordered, e.g.
        // 1000 traded and 300 ordered gives 700. The result is not clamped, so 300 traded and 500
        // ordered gives -200, and a null in either field throws NullPointerException.
        return tradeAmount.subtract(orderedAmount);
    }

    /**
     * 現在値による損益計算処理
     * @param price 現在値
     */
    public void updateUnrealizedPLData(StockPrice price) {
        // A missing price or missing last price clears both derived values instead of leaving
        // earlier ones in place, so callers see null until a usable price arrives.
        if (price == null || price.getLast() == null) {
            unrealizedPL = null;
            unrealizedPLRatio = null;
            return;
        }

        // Gross difference for the whole position is (last - trade price) x traded quantity, e.g.
        // (1200 - 1000) x 100 = 20000. tradePrice, tradeAmount and buySellType must be set or a
        // NullPointerException follows.
        BigDecimal val = price.getLast().subtract(tradePrice).multiply(tradeAmount);
        // For a SELL position a price rise is a loss, so the sign flips and the example becomes
        // -20000; every other buySellType keeps the BUY sign.
        if (buySellType.equals(BuySellType.SELL)) {
            val = val.negate();
        }
        // onCost is added after the sign is chosen, so it shifts the result by its own sign in
        // both directions; with onCost -500 the BUY example gives 19500. A null onCost throws.
        val = val.add(onCost);
        // 比率の設定
        BigDecimal ratio = val.multiply(BigDecimal.valueOf(100)).divide(
                tradePrice.multiply(tradeAmount), 2, RoundingMode.HALF_UP);

        // The ratio above is the adjusted result as a percentage of the traded value, tradePrice x
        // tradeAmount, rounded half-up to two decimals: 19500 x 100 / 100000 = 19.50. A zero trade
        // price or quantity makes divide throw ArithmeticException, and because both fields are
        // assigned only after the division, neither changes in that case.
        unrealizedPL = val;
        // Only these two fields change here; stockPriceForUnrealizedPL keeps whatever value it
        // had.
        unrealizedPLRatio = ratio;

    }

    /**
     * 含み損台の取得
     *
     * @param currentPrice 現在値
     * @return 含み損台
     */
    public BigDecimal getUnrealizedPL(BigDecimal currentPrice) {
        // Unlike updateUnrealizedPLData, this computes a figure for the given price without
        // storing it, and returns null when no price is supplied.
        if (currentPrice == null) {
            return null;
        }

        // Uses closeAmount rather than tradeAmount and adds no onCost: price 1100, trade price
        // 1000 and closeAmount 50 give 5000. closeAmount and tradePrice must be set before calling
        // or a NullPointerException follows.
        BigDecimal val = currentPrice.subtract(tradePrice).multiply(closeAmount);
        // Only BUY keeps the sign; every other type is negated, so the SELL case of the example
        // returns -5000.
        if (buySellType == BuySellType.BUY) {
            return val;
        } else {
            return val.negate();
        }
    }

    /**
     * @return accountType
     */
    public OrderAccountType getAccountType() {
        return accountType;
    }

    /**
     * @return buySellType
     */
    public BuySellType getBuySellType() {
        return buySellType;
    }

    /**
     * @return closeAmount
     */
    public BigDecimal getCloseAmount() {
        return closeAmount;
    }

    /**
     * @return closeOrder
     */
    public int getCloseOrder() {
        return closeOrder;
    }

    /**
     * @return displayDueDate
     */
    public Date getDisplayDueDate() {
        return displayDueDate;
    }

    /**
     * @return dueDate
     */
    public Date getDueDate() {
        return dueDate;
    }

    /**
     * @return exchangeCode
     */
    public String getExchangeCode() {
        return exchangeCode;
    }

    /**
     * @return marginTradeType
     */
    public MarginTradeType getMarginTradeType() {
        return marginTradeType;
    }

    /**
     * @return onCost
     */
    public BigDecimal getOnCost() {
        return onCost;
    }

    /**
     * @return openInterestId
     */
    public String getOpenInterestId() {
        return openInterestId;
    }

    /**
     * @return orderDueDate
     */
    public Date getOrderDueDate() {
        return orderDueDate;
    }

    /**
     * @return orderedAmount
     */
    public BigDecimal getOrderedAmount() {
        return orderedAmount;
    }

    /**
     * @return stock
     */
    public Stock getStock() {
        // 未設定の場合は銘柄コードと取引市場コードで検索
        if (this.stock == null) {
            // Looks the stock up by stock code and exchange code and caches it in the field, so
            // later calls skip the lookup; if findOne returns null the field stays null and the
            // lookup repeats on the next call.
            this.stock = Stock.findOne(this.stockCode, this.exchangeCode);
        }
        return stock;
    }

    /**
     * @return stockCode
     */
    public String getStockCode() {
        return stockCode;
    }

    /**
     * @return stockPriceForUnrealizedPL
     */
    public BigDecimal getStockPriceForUnrealizedPL() {
        return stockPriceForUnrealizedPL;
    }

    /**
     * @return tradeAmount
     */
    public BigDecimal getTradeAmount() {
        return tradeAmount;
    }

    /**
     * @return tradeDate
     */
    public Date getTradeDate() {
        return tradeDate;
    }

    /**
     * @return tradePrice
     */
    public BigDecimal getTradePrice() {
        return tradePrice;
    }

    /**
     * @return tradePriceVolume
     */
    public BigDecimal getTradePriceVolume() {
        return tradePriceVolume;
    }

    /**
     * @return unrealizedPL
     */
    public BigDecimal getUnrealizedPL() {
        return unrealizedPL;
    }

    /**
     * @return unrealizedPLRatio
     */
    public BigDecimal getUnrealizedPLRatio() {
        return unrealizedPLRatio;
    }

    /**
     * @return isAvailableActualReceiptDelivery
     */
    public boolean isAvailableActualReceiptDelivery() {
        return isAvailableActualReceiptDelivery;
    }

    /**
     * @return isClosable
     */
    public boolean isClosable() {
        return isClosable;
    }

    /**
     * @param accountType setting target accountType
     */
    public void setAccountType(OrderAccountType accountType) {
        this.accountType = accountType;
    }

    /**
    * @param isAvailableActualReceiptDelivery setting
    * target isAvailableActualReceiptDelivery
    */
    public void setAvailableActualReceiptDelivery(boolean isAvailableActualReceiptDelivery) {
        this.isAvailableActualReceiptDelivery = isAvailableActualReceiptDelivery;
    }

    /**
     * @param buySellType setting target buySellType
     */
    public void setBuySellType(BuySellType buySellType) {
        this.buySellType = buySellType;
    }

    /**
    * @param isClosable setting
    * target isClosable
    */
    public void setClosable(boolean isClosable) {
        this.isClosable = isClosable;
    }

    /**
     * @param closeAmount setting target closeAmount
     */
    public void setCloseAmount(BigDecimal closeAmount) {
        this.closeAmount = closeAmount;
    }

    /**
     * @param closeOrder setting target closeOrder
     */
    public void setCloseOrder(int closeOrder) {
        this.closeOrder = closeOrder;
    }

    /**
     * @param displayDueDate setting target displayDueDate
     */
    public void setDisplayDueDate(Date displayDueDate) {
        this.displayDueDate = displayDueDate;
    }

    /**
     * @param dueDate setting target dueDate
     */
    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * @param exchangeCode setting target exchangeCode
     */
    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    /**
     * @param marginTradeType setting target marginTradeType
     */
    public void setMarginTradeType(MarginTradeType marginTradeType) {
        this.marginTradeType = marginTradeType;
    }

    /**
     * @param onCost setting target onCost
     */
    public void setOnCost(BigDecimal onCost) {
        this.onCost = onCost;
    }

    /**
     * @param openInterestId setting target openInterestId
     */
    public void setOpenInterestId(String openInterestId) {
        this.openInterestId = openInterestId;
    }

    /**
     * @param orderDueDate setting target orderDueDate
     */
    public void setOrderDueDate(Date orderDueDate) {
        this.orderDueDate = orderDueDate;
    }

    /**
     * @param orderedAmount setting target orderedAmount
     */
    public void setOrderedAmount(BigDecimal orderedAmount) {
        this.orderedAmount = orderedAmount;
    }

    /**
     * @param stock setting target stock
     */
    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * @param stockCode setting target stockCode
     */
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    /**
     * @param stockPriceForUnrealizedPL setting target stockPriceForUnrealizedPL
     */
    public void setStockPriceForUnrealizedPL(BigDecimal stockPriceForUnrealizedPL) {
        this.stockPriceForUnrealizedPL = stockPriceForUnrealizedPL;
    }

    /**
     * @param tradeAmount setting target tradeAmount
     */
    public void setTradeAmount(BigDecimal tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    /**
     * @param tradeDate setting target tradeDate
     */
    public void setTradeDate(Date tradeDate) {
        this.tradeDate = tradeDate;
    }

    /**
     * @param tradePrice setting target tradePrice
     */
    public void setTradePrice(BigDecimal tradePrice) {
        this.tradePrice = tradePrice;
    }

    /**
     * @param tradePriceVolume setting target tradePriceVolume
     */
    public void setTradePriceVolume(BigDecimal tradePriceVolume) {
        this.tradePriceVolume = tradePriceVolume;
    }

    /**
     * @param unrealizedPL setting target unrealizedPL
     */
    public void setUnrealizedPL(BigDecimal unrealizedPL) {
        this.unrealizedPL = unrealizedPL;
    }

    /**
     * @param unrealizedPLRatio setting target unrealizedPLRatio
     */
    public void setUnrealizedPLRatio(BigDecimal unrealizedPLRatio) {
        this.unrealizedPLRatio = unrealizedPLRatio;
    }

    @Deprecated
    @Override
    public void fetch() {
        // fetch, save and destroy all throw UnsupportedOperationException, so instances are filled
        // only by the query methods or by setters.
        throw new UnsupportedOperationException("OpenInterest#fetch");
    }

    @Deprecated
    @Override
    public void save() {
        throw new UnsupportedOperationException("OpenInterest#save");
    }

    @Deprecated
    @Override
    public void destroy() {
        throw new UnsupportedOperationException("OpenInterest#destroy");
    }

    /**
     * 発注建て玉が同一かどうかをチェック
     * @param other OpenInterest
     * @return true:同じ false:その他
     */
    public boolean isSame(OpenInterest other) {
        // Matches positions on orderDueDate, dueDate, tradeDate, tradePrice, stock and exchange
        // codes and the three enum types. The id, quantities, cost, closing fields and derived
        // values are ignored, so rows with different quantities can still be the same position.
        // Each object field counts as matching when both sides are null.
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (orderDueDate == null) {
            if (other.orderDueDate != null)
                return false;
        } else if (!orderDueDate.equals(other.orderDueDate))
            return false;
        if (dueDate == null) {
            if (other.dueDate != null)
                return false;
        } else if (!dueDate.equals(other.dueDate))
            return false;
        if (tradeDate == null) {
            if (other.tradeDate != null)
                return false;
        } else if (!tradeDate.equals(other.tradeDate))
            return false;
        // BigDecimal.equals also compares scale, so trade prices 1000 and 1000.0 do not match
        // here.
        if (tradePrice == null) {
            if (other.tradePrice != null)
                return false;
        } else if (!tradePrice.equals(other.tradePrice))
            return false;
        if (stockCode == null) {
            if (other.stockCode != null)
                return false;
        } else if (!stockCode.equals(other.stockCode))
            return false;
        if (exchangeCode == null) {
            if (other.exchangeCode != null)
                return false;
        } else if (!exchangeCode.equals(other.exchangeCode))
            return false;
        // Enum fields compare by identity, which for enum constants gives the same answer as
        // equals and treats two nulls as matching.
        if (accountType != other.accountType)
            return false;
        if (buySellType != other.buySellType)
            return false;
        if (marginTradeType != other.marginTradeType)
            return false;
        return true;
    }

    /**
     * @lombok.EqualsAndHashCode
     * @param o 比較対象オブジェクト
     * @return 比較結果
     */
    @Override
    public boolean equals(Object o) {
        // Covers every stored field except openInterestId, the cached stock and the three derived
        // values, so two rows differing only in id are equal and recomputing profit or loss never
        // changes equality.
        if (o == this) {
            return true;
        }
        if (!(o instanceof OpenInterest)) {
            return false;
        }
        OpenInterest other = (OpenInterest) o;
        // A subclass can override canEqual to reject plain OpenInterest objects; asking the other
        // side keeps the relation symmetric.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        String this$stockCode = this.getStockCode();
        String other$stockCode = other.getStockCode();
        if (this$stockCode == null ? other$stockCode != null : !this$stockCode.equals(other$stockCode)) {
            return false;
        }
        String this$exchangeCode = this.getExchangeCode();
        String other$exchangeCode = other.getExchangeCode();
        if (this$exchangeCode == null ? other$exchangeCode != null
                : !this$exchangeCode.equals(other$exchangeCode)) {
            return false;
        }
        OrderAccountType this$accountType = this.getAccountType();
        OrderAccountType other$accountType = other.getAccountType();
        if (this$accountType == null ? other$accountType != null
                : !this$accountType.equals(other$accountType)) {
            return false;
        }
        MarginTradeType this$marginTradeType = this.getMarginTradeType();
        MarginTradeType other$marginTradeType = other.getMarginTradeType();
        if (this$marginTradeType == null ? other$marginTradeType != null
                : !this$marginTradeType.equals(other$marginTradeType)) {
            return false;
        }
        BuySellType this$buySellType = this.getBuySellType();
        BuySellType other$buySellType = other.getBuySellType();
        if (this$buySellType == null ? other$buySellType != null
                : !this$buySellType.equals(other$buySellType)) {
            return false;
        }
        // BigDecimal fields compare with equals, so value and scale must both match: 100 and
        // 100.00 are different.
        java.math.BigDecimal this$tradeAmount = this.getTradeAmount();
        java.math.BigDecimal other$tradeAmount = other.getTradeAmount();
        if (this$tradeAmount == null ? other$tradeAmount != null
                : !this$tradeAmount.equals(other$tradeAmount)) {
            return false;
        }
        java.math.BigDecimal this$tradePrice = this.getTradePrice();
        java.math.BigDecimal other$tradePrice = other.getTradePrice();
        if (this$tradePrice == null ? other$tradePrice != null
                : !this$tradePrice.equals(other$tradePrice)) {
            return false;
        }
        Date this$tradeDate = this.getTradeDate();
        Date other$tradeDate = other.getTradeDate();
        if (this$tradeDate == null ? other$tradeDate != null
                : !this$tradeDate.equals(other$tradeDate)) {
            return false;
        }
        Date this$dueDate = this.getDueDate();
        Date other$dueDate = other.getDueDate();
        if (this$dueDate == null ? other$dueDate != null : !this$dueDate.equals(other$dueDate)) {
            return false;
        }
        Date this$orderDueDate = this.getOrderDueDate();
        Date other$orderDueDate = other.getOrderDueDate();
        if (this$orderDueDate == null ? other$orderDueDate != null
                : !this$orderDueDate.equals(other$orderDueDate)) {
            return false;
        }
        Date this$displayDueDate = this.getDisplayDueDate();
        Date other$displayDueDate = other.getDisplayDueDate();
        if (this$displayDueDate == null ? other$displayDueDate != null
                : !this$displayDueDate.equals(other$displayDueDate)) {
            return false;
        }
        java.math.BigDecimal this$onCost = this.getOnCost();
        java.math.BigDecimal other$onCost = other.getOnCost();
        if (this$onCost == null ? other$onCost != null : !this$onCost.equals(other$onCost)) {
            return false;
        }
        java.math.BigDecimal this$tradePriceVolume = this.getTradePriceVolume();
        java.math.BigDecimal other$tradePriceVolume = other.getTradePriceVolume();
        if (this$tradePriceVolume == null ? other$tradePriceVolume != null
                : !this$tradePriceVolume.equals(other$tradePriceVolume)) {
            return false;
        }
        java.math.BigDecimal this$orderedAmount = this.getOrderedAmount();
        java.math.BigDecimal other$orderedAmount = other.getOrderedAmount();
        if (this$orderedAmount == null ? other$orderedAmount != null
                : !this$orderedAmount.equals(other$orderedAmount)) {
            return false;
        }
        // The two flags and closeOrder are primitives and compare with !=.
        if (this.isClosable() != other.isClosable()) {
            return false;
        }
        if (this.isAvailableActualReceiptDelivery() != other.isAvailableActualReceiptDelivery()) {
            return false;
        }
        if (this.getCloseOrder() != other.getCloseOrder()) {
            return false;
        }
        java.math.BigDecimal this$closeAmount = this.getCloseAmount();
        java.math.BigDecimal other$closeAmount = other.getCloseAmount();
        if (this$closeAmount == null ? other$closeAmount != null
                : !this$closeAmount.equals(other$closeAmount)) {
            return false;
        }
        return true;
    }

    /**
     * equals calls this on the other object, so both sides must accept each other before any field
     * is compared.
     */
    protected boolean canEqual(Object other) {
        return other instanceof OpenInterest;
    }

    /**
     * @lombok.EqualsAndHashCode
     * @return ハッシュ値
     */
    @Override
    public int hashCode() {
        // Folds in the same fields equals compares, in the same order, so equal objects get equal
        // hashes: each step is result x 59 plus the field hash, with 43 for null and 79 or 97 for
        // a true or false flag. Every included field has a setter, so changing one after the
        // object is put in a HashSet or used as a HashMap key leaves it in the wrong bucket.
        final int PRIME = 59;
        int result = 1;
        final Object $stockCode = this.getStockCode();
        result = result * PRIME + ($stockCode == null ? 43 : $stockCode.hashCode());
        final Object $exchangeCode = this.getExchangeCode();
        result = result * PRIME + ($exchangeCode == null ? 43 : $exchangeCode.hashCode());
        final Object $accountType = this.getAccountType();
        result = result * PRIME + ($accountType == null ? 43 : $accountType.hashCode());
        final Object $marginTradeType = this.getMarginTradeType();
        result = result * PRIME + ($marginTradeType == null ? 43 : $marginTradeType.hashCode());
        final Object $buySellType = this.getBuySellType();
        result = result * PRIME + ($buySellType == null ? 43 : $buySellType.hashCode());
        final Object $tradeAmount = this.getTradeAmount();
        result = result * PRIME + ($tradeAmount == null ? 43 : $tradeAmount.hashCode());
        final Object $tradePrice = this.getTradePrice();
        result = result * PRIME + ($tradePrice == null ? 43 : $tradePrice.hashCode());
        final Object $tradeDate = this.getTradeDate();
        result = result * PRIME + ($tradeDate == null ? 43 : $tradeDate.hashCode());
        final Object $dueDate = this.getDueDate();
        result = result * PRIME + ($dueDate == null ? 43 : $dueDate.hashCode());
        final Object $orderDueDate = this.getOrderDueDate();
        result = result * PRIME + ($orderDueDate == null ? 43 : $orderDueDate.hashCode());
        final Object $displayDueDate = this.getDisplayDueDate();
        result = result * PRIME + ($displayDueDate == null ? 43 : $displayDueDate.hashCode());
        final Object $onCost = this.getOnCost();
        result = result * PRIME + ($onCost == null ? 43 : $onCost.hashCode());
        final Object $tradePriceVolume = this.getTradePriceVolume();
        result = result * PRIME
                + ($tradePriceVolume == null ? 43 : $tradePriceVolume.hashCode());
        final Object $orderedAmount = this.getOrderedAmount();
        result = result * PRIME + ($orderedAmount == null ? 43 : $orderedAmount.hashCode());
        result = result * PRIME + (this.isClosable() ? 79 : 97);
        result = result * PRIME + (this.isAvailableActualReceiptDelivery() ? 79 : 97);
        // closeOrder is added as its raw int value.
        result = result * PRIME + this.getCloseOrder();
        final Object $closeAmount = this.getCloseAmount();
        result = result * PRIME + ($closeAmount == null ? 43 : $closeAmount.hashCode());
        return result;
    }

    /**
     * @lombok.ToString doesn't print fields from superclass.
     */
    @Override
    public String toString() {
        // Prints every field except stock, so logging never triggers the lookup in getStock; the
        // derived profit-or-loss fields appear here even though equals ignores them.
        return "OpenInterest(openInterestId=" + this.getOpenInterestId() + ", stockCode="
                + this.getStockCode() + ", exchangeCode=" + this.getExchangeCode()
                + ", accountType=" + this.getAccountType() + ", marginTradeType="
                + this.getMarginTradeType() + ", buySellType=" + this.getBuySellType()
                + ", tradeAmount=" + this.getTradeAmount() + ", tradePrice="
                + this.getTradePrice() + ", tradeDate=" + this.getTradeDate() + ", dueDate="
                + this.getDueDate() + ", orderDueDate=" + this.getOrderDueDate()
                + ", displayDueDate=" + this.getDisplayDueDate() + ", onCost=" + this.getOnCost()
                + ", tradePriceVolume=" + this.getTradePriceVolume() + ", unrealizedPL="
                + this.getUnrealizedPL() + ", stockPriceForUnrealizedPL="
                + this.getStockPriceForUnrealizedPL() + ", unrealizedPLRatio="
                + this.getUnrealizedPLRatio() + ", orderedAmount=" + this.getOrderedAmount()
                + ", isClosable=" + this.isClosable() + ", isAvailableActualReceiptDelivery="
                + this.isAvailableActualReceiptDelivery() + ", closeOrder=" + this.getCloseOrder()
                + ", closeAmount=" + this.getCloseAmount() + ")";
    }

}
