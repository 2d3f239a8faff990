/*
 * Serializable record of one order's execution result: execution and settlement dates, the average
 * price, amounts, fee, offsets and tax as BigDecimal, the execution exchange code, and an optional
 * list of partial-execution details. Lombok @Data supplies the accessors.
 */
package jp.co.alravel.pisa.models;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 注文の約定情報(約定日時・金額・手数料等と、分割約定時の約定明細)
 */
@Data
public class Execution implements Serializable {

    private static final long serialVersionUID = -6170395620416553283L;

    /** 約定日時 */
    private Date executionDatetime;

    /** 受渡日 */
    private Date accountDatetime;

    /** 約定価格(平均) */
    private BigDecimal price;

    /** 約定代金 */
    private BigDecimal tradePrice;

    /** 受渡金額 */
    private BigDecimal settleAmount;

    /** 手数料 */
    private BigDecimal chargePrice;

    /** ポイント相殺額 */
    private BigDecimal pointPrice;

    /** 消費税 */
    private BigDecimal exciseTax;

    /** その他経費相殺額 */
    private BigDecimal expensesPrice;

    /** 約定市場コード */
    private String executionExchangeCode;

    /** 約定明細(分割約定時のみ) */
    private List<ExecutionDetail> executionDetailList;

    /**
     * 約定明細(分割約定)があるかを返します。
     * @return 約定明細が1件以上ある場合はtrue
     */
    public boolean hasExecutionDetails() {
        // A null list and an empty list both count as having no details, so callers need not
        // null-check executionDetailList before asking.
        return executionDetailList != null && !executionDetailList.isEmpty();
    }
}
