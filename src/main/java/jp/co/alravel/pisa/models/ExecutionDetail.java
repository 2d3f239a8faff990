/*
 * Serializable Lombok data holder for one partial execution: the stock, the executed quantity and
 * price as BigDecimal, the execution time and the exchange code.
 */
package jp.co.alravel.pisa.models;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.pisa.models.symbol.Stock;
import lombok.Data;

/**
 * 分割約定時の約定明細1件
 */
@Data
public class ExecutionDetail implements Serializable {

    private static final long serialVersionUID = 1480932715503378266L;

    /** 銘柄 */
    private Stock stock;

    /** 約定数量 */
    private BigDecimal amount;

    /** 約定価格 */
    private BigDecimal price;

    /** 約定日時 */
    private Date executionDatetime;

    /** 約定市場コード */
    private String executionExchangeCode;
}
