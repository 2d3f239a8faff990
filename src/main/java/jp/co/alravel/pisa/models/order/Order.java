/*
 * Abstract model for one order, with its attributes and shared static entry points. The static
 * methods and fetch all go through a single HtsOrderAccess held in a static field, taken from the
 * application instance when the class is loaded. Subclasses supply the order, confirm, correct and
 * cancel steps, which return IDto results, plus the trade type text and order type. fetch fills
 * this instance from the record for its identifier. The related stock and primary-market stock are
 * looked up on first access and cached. They are left out of equals, hashCode and toString, and
 * execution is also left out of equals and hashCode.
 */
package jp.co.alravel.pisa.models.order;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.IDto;
import jp.co.alravel.pisa.dto.IOrderConfirmResult;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.ExecutionStatus;
import jp.co.alravel.pisa.enums.ExpirationType;
import jp.co.alravel.pisa.enums.LimitOrderType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.OrderChangeType;
import jp.co.alravel.pisa.enums.OrderChannelType;
import jp.co.alravel.pisa.enums.OrderExecType;
import jp.co.alravel.pisa.enums.OrderPriceType;
import jp.co.alravel.pisa.enums.OrderStatus;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.enums.SorType;
import jp.co.alravel.pisa.enums.TaxType;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsOrderAccess;
import jp.co.alravel.pisa.models.Exchange;
import jp.co.alravel.pisa.models.Execution;
import jp.co.alravel.pisa.models.IModel;
import jp.co.alravel.pisa.models.symbol.Stock;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 注文
 *
 */
@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode(exclude = { "execution", "stock", "primaryStock" })
@ToString(exclude = { "stock", "primaryStock" })
public abstract class Order implements IModel {

    /** serialVersionUID */
    private static final long serialVersionUID = -4746349697277341491L;

    /** 注文情報取得Dao */
    private static HtsOrderAccess dataAccess = PisaApplication.getInstance().htsOrderAccess;
    
    /**
     * 全ての注文情報を取得する。<br>
     * 
     * @return 注文情報
     */
    public static List<Order> findAll() {
        // Returns whatever list the shared data access object gives back, with no filtering or
        // caching here.
        return dataAccess.fetchOrders();
    }

    /**
     * 取引暗証番号を確認する。
     * 
     * @param tradingPW 取引暗証番号
     */
    public static void confirmTradingPassword(String tradingPW) {
        // The method returns nothing, so a failed check can only be reported by verifyPassword
        // itself, not through a return value.
        dataAccess.verifyPassword(tradingPW);
    }

    /**
     * 有効期限の日付リストを取得する。
     * 
     * @return 日付リスト
     */
    public static List<Date> getOrderExpDates(String expiButton) {
        // Hands the expiration button value straight to the data access layer and returns the date
        // list it produces.
        return dataAccess.fetchDates(expiButton);
    }


    /**
     * 注文（現物発注・発注）
     * 
     * @param button
     * @param param パラメータ
     * @return 処理ステータス
     */
    public abstract IDto createOrder(String button, IOrderConfirmResult param);

    /**
     * 注文（現物発注・注文確認画面表示）
     * 
     * @return パラメータ
     */
    public abstract IDto createOrderConfirm();

    /**
     * 注文（現物発注・訂正）
     * 
     * @param button
     * @param param パラメータ
     * @return パラメータ
     */
    public abstract IDto updateOrder(String button, CorrectParam param);

    /**
     * 注文（現物発注・訂正画面表示）
     * 
     * @return 処理ステータス
     */
    public abstract IDto updateOrderConfirm(CorrectParam param);

    /**
     * 現物発注・注文取消 <br>
     * 
     * @param button
     * @return パラメータ
     */
    public abstract IDto cancelOrder(String button);

	/** 注文ID */
    private String identifier;

    /** 親注文フラグ */
    private boolean isParentOrder;

    /** 親注文ID */
    private String parentOrderId;

    /** 銘柄識別コード */
    private String stockCode;

    /** 市場取引コード */
    private String exchangeCode;

    /** 口座区分 */
    private OrderAccountType accountType;

    /** 売買区分 */
    private BuySellType buySellType;

    /** 数量 */
    private BigDecimal amount;

    /** 注文有効期限区分 */
    private ExpirationType expirationType;

    /** 取引有効期限日 */
    private Date expirationDate;

    /** 照会注文ステータス */
    private OrderStatus status;

    /**
     * 注文発注完了受付日
     */
    private Date acceptDatetime;

    /**
     * 訂正可能かどうか
     */
    private boolean isCorrectable;

    /**
     * 取消可能かどうか
     */
    private boolean isCancelable;

    /** 約定数量 */
    private BigDecimal executionAmount;

    /** 約定ステータス */
    private ExecutionStatus executionStatus;

    /** 発注時に使われたチャネル */
    private OrderChannelType initialOrderChannelType;

    /** システム判定時間 */
    private Date marketOrderTime;

    /** SOR区分 */
    private SorType sorType;

    /** 約定明細 */
    private Execution execution;

  /** 約定種別 */
  private OrderExecType execType;

  /** 指値種別 */
  private LimitOrderType limitOrderType;

  /** 課税区分 */
  private TaxType taxType;

    /** 銘柄識別コードから参照される銘柄 */
    private Stock stock;

    /** 銘柄識別コードから参照される主市場の銘柄 */
    private Stock primaryStock;


    /**
     * 注文情報を取得する
     */
    @Override
    public void fetch() {
        // Looks up the record by the current identifier and copies its properties onto this
        // instance through ModelUtils, so identifier must be set before calling.
        ModelUtils.copyProperties(this, dataAccess.fetchOrder(identifier));
    }

    /**
     * 注文情報を保存する
     */
    @Override
    public void save() {
        // Orders cannot be written through this model; every call fails with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Order#save");
    }

    /**
     * 注文情報を削除する
     */
    @Override
    public void destroy() {
        // Like save, deletion is not supported and any call throws.
        throw new UnsupportedOperationException("Order#destroy");
    }

    /**
     * ディープコピーを行う
     * 
     * @return 自分自身のディープコピー
     */
    public Order deepClone() {
        // Serializes this order into an in-memory byte array and reads it back, so the copy shares
        // no objects with the original; every non-transient field value reached, including
        // execution and any cached stock, must be serializable or the copy fails.
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bo);
            oos.writeObject(this);
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bi);
            return (Order) ois.readObject();
        } catch (Exception e) {
            // Any failure while writing or reading the copy, checked or not, is turned into an
            // unchecked RuntimeException.
            throw new RuntimeException("clone error occured");
        }
    }

    /**
     * 取引種別の日本名を取得する
     * 
     * @return 取引種別文字列
     */
    public abstract String tradeTypeStr();

    /**
     * 注文種別を取得する
     * 
     * @return 注文種別
     */
    public abstract OrderType getType();

    /**
     * 所属取引所名を取得する
     * 
     * @return 所属取引所名
     */
    public String getExchangeName() {
        // 注文方法が「SOR」ならSOR区分の表示名を返す
        if (sorType != null && sorType == SorType.ON) {
            // With SOR on, the name is the enum's "narrow" display text, not an exchange name.
            return PisaApplication.getInstance().getEnumText(sorType, "narrow");
        } else {
            // Looked up on every call without caching; the result of findOne is used directly, so
            // exchangeCode must match an existing exchange.
            return Exchange.findOne(exchangeCode).getName();
        }
    }

    /**
     * 銘柄を取得する（未取得なら銘柄識別コードと市場取引コードから検索する）
     * 
     * @return 銘柄
     */
    public Stock getStock() {
        // Looks up the stock on first access and keeps it in the field; later changes to stockCode
        // or exchangeCode do not refresh the cached value.
        if (stock == null) {
            stock = Stock.findOne(stockCode, exchangeCode);
        }
        return stock;
    }

    /**
     * 主市場の銘柄を取得する（未取得なら銘柄識別コードから検索する）
     * 
     * @return 主市場の銘柄
     */
    public Stock getPrimaryStock() {
        if (primaryStock == null) {
            // The primary-market lookup uses only stockCode; like getStock, the result is cached
            // after the first non-null lookup.
            primaryStock = Stock.findPrimaryExchangeOne(stockCode);
        }
        return primaryStock;
    }



    /**
     * 訂正パラメータ
     * 
     *
     */
    @Data
    public static class CorrectParam implements IDto {

        /** serialVersionUID */
        private static final long serialVersionUID = 6016438197718187926L;

        /** 注文数量 */
        private BigDecimal amount;

        /** 価格種別 */
        private OrderPriceType priceType;

        /** 単価 */
        private BigDecimal price;

        /**
         * 注文変更種別を取得する
         * 
         * @return 注文変更種別
         */
        public OrderChangeType getOrderChangeType() {
            // At most one of amount and priceType may be set; setting both throws
            // IllegalStateException. Example: amount=100 with priceType=null gives AMOUNT;
            // amount=null with a priceType gives PRICE; both null also gives PRICE. price is not
            // examined.
            if (this.amount != null && priceType != null) {
                throw new IllegalStateException();
            }
            return (amount != null) ? OrderChangeType.AMOUNT : OrderChangeType.PRICE;
        }

    }

}
