package jp.co.alravel.pisa.enums;

/**
 * 約定状態<br/>
 *
 */
public enum ExecutionStatus {

    /** 未約定 */
    NOT_EXECUTED,
    /** 部分約定済み */
    PARTIAL_EXECUTED,
    /** 約定済み */
    EXECUTED, 
    /** 失敗 */
    FAILURE;

}
