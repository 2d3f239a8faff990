/*
 * Holds one order detail record as raw strings, filled by position from an iterator of fields; no
 * value is parsed, trimmed or checked, so quantities, prices, dates and flags stay in the text
 * form the stream supplies. The constructor advances the caller's iterator past exactly this
 * record's values and leaves it at the first value after them, so the same iterator can then be
 * used to read what follows. IModel is implemented, but destroy, fetch and save all throw
 * UnsupportedOperationException, so an instance can be passed where a model is expected yet is
 * never persisted or reloaded.
 */
package jp.co.alravel.pisa.models.hts;

import java.util.Iterator;

import jp.co.alravel.pisa.models.IModel;
import lombok.Data;

/**
 * One order detail record (order, trigger and execution summary fields), built from a stream of
 * string fields. The execution rows ({@link ConvertOrderDetailExecution}) follow it in the stream.
 */
@Data
public class ConvertOrderDetail implements IModel {

    private static final long serialVersionUID = 4518830259607341177L;

    /** 注文ID */
    private String orderId;

    /** 親注文フラグ */
    private String parentOrderFlag;

    /** 親注文ID */
    private String parentOrderId;

    /** 銘柄コード */
    private String stockCode;

    /** 市場コード */
    private String exchangeCode;

    /** 取引区分 */
    private String tradingType;

    /** 信用区分 */
    private String creditType;

    /** 売買区分 */
    private String buySellType;

    /** 注文種別 */
    private String orderType;

    /** 注文数量 */
    private String orderQuantity;

    /** 注文単価 */
    private String orderPrice;

    /** OCO/逆指値の元注文単価 */
    private String ocoOriginalOrderPrice;

    /** 指値条件区分 */
    private String orderPriceSpecialConditionType;

    /** SOR種別 */
    private String sorType;

    /** 約定数量 */
    private String executionQuantity;

    /** 平均約定価格 */
    private String averageExecutionPrice;

    /** 注文ステータス区分 */
    private String orderStatusType;

    /** 約定ステータス区分 */
    private String executionStatusType;

    /** 執行条件区分 */
    private String executionConditionType;

    /** 注文日時 */
    private String orderDateTime;

    /** 約定代金 */
    private String executionAmount;

    /** 訂正可能フラグ */
    private String correctableFlag;

    /** 取消可能フラグ */
    private String cancelableFlag;

    /** 有効期限区分 */
    private String effectivePeriodType;

    /** 有効期限(yyyyMMdd) */
    private String effectivePeriod;

    /** 最初の注文チャネル区分 */
    private String firstOrderChannelType;

    /** 現物預り区分 */
    private String stockDepositType;

    /** 信用預り区分 */
    private String creditDepositType;

    /** 税区分 */
    private String taxType;

    /** 監視対象種別 */
    private String triggerWatchTargetType;

    /** トリガー条件区分 */
    private String triggerPriceType;

    /** 基準価格区分 */
    private String triggerBasePriceType;

    /** プラスマイナス条件区分 */
    private String triggerConditionPlusMinusType;

    /** 逆指値条件 */
    private String stopOperator;

    /** トリガー値 */
    private String triggerPrice;

    /** 逆指値価格区分 */
    private String triggerOrderPriceType;

    /** トリガー発動日時 */
    private String triggerAcceptDateTime;

    /** 取引所注文受付時刻 */
    private String exchangeOrderAcceptTime;

    /** 約定日 */
    private String executionDateTime;

    /** 約定時刻 */
    private String executionTime;

    /** 受渡日 */
    private String accountDateTime;

    /** 受渡金額 */
    private String settleAmount;

    /** 手数料 */
    private String commission;

    /** ポイント相殺額 */
    private String pointPrice;

    /** 消費税 */
    private String consumptionTax;

    /** その他経費相殺額 */
    private String expensesPrice;

    /** 約定明細件数 */
    private String executionCount;

    /**
     * Reads exactly 47 values in the fixed order of the fields above, ending with the execution
     * count. Fewer remaining values make next() throw NoSuchElementException.
     */
    public ConvertOrderDetail(Iterator<String> iterator) {
        // The order of these assignments is the record's field order: inserting, removing or
        // swapping a line shifts every later field onto the wrong value with no error, since all
        // fields are plain strings. Because this constructor exists, neither Java nor Lombok adds
        // a no-argument one, so every instance is built from an iterator. For example, with an
        // iterator over 50 values, orderId takes the 1st, executionCount the 47th, and three
        // values remain for the caller.
        orderId = iterator.next();
        parentOrderFlag = iterator.next();
        parentOrderId = iterator.next();
        stockCode = iterator.next();
        exchangeCode = iterator.next();
        tradingType = iterator.next();
        creditType = iterator.next();
        buySellType = iterator.next();
        orderType = iterator.next();
        orderQuantity = iterator.next();
        orderPrice = iterator.next();
        ocoOriginalOrderPrice = iterator.next();
        orderPriceSpecialConditionType = iterator.next();
        sorType = iterator.next();
        executionQuantity = iterator.next();
        averageExecutionPrice = iterator.next();
        orderStatusType = iterator.next();
        executionStatusType = iterator.next();
        executionConditionType = iterator.next();
        orderDateTime = iterator.next();
        executionAmount = iterator.next();
        correctableFlag = iterator.next();
        cancelableFlag = iterator.next();
        effectivePeriodType = iterator.next();
        effectivePeriod = iterator.next();
        firstOrderChannelType = iterator.next();
        stockDepositType = iterator.next();
        creditDepositType = iterator.next();
        taxType = iterator.next();
        triggerWatchTargetType = iterator.next();
        triggerPriceType = iterator.next();
        triggerBasePriceType = iterator.next();
        triggerConditionPlusMinusType = iterator.next();
        stopOperator = iterator.next();
        triggerPrice = iterator.next();
        triggerOrderPriceType = iterator.next();
        triggerAcceptDateTime = iterator.next();
        exchangeOrderAcceptTime = iterator.next();
        executionDateTime = iterator.next();
        executionTime = iterator.next();
        accountDateTime = iterator.next();
        settleAmount = iterator.next();
        commission = iterator.next();
        pointPrice = iterator.next();
        consumptionTax = iterator.next();
        expensesPrice = iterator.next();
        // Read last and kept as a string; it is not used here to read any further values, so the
        // iterator stops right after this one.
        executionCount = iterator.next();
    }


    /**
     * All three IModel operations throw, so a record built from the stream can be read and changed
     * through its setters but never deleted, reloaded or saved through this type.
     */
    @Override
    public void destroy() {
        throw new UnsupportedOperationException("ConvertOrderDetail#destroy");
    }

    @Override
    public void fetch() {
        throw new UnsupportedOperationException("ConvertOrderDetail#fetch");
    }

    @Override
    public void save() {
        throw new UnsupportedOperationException("ConvertOrderDetail#save");
    }
}
