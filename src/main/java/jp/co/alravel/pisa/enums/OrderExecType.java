package jp.co.alravel.pisa.enums;

/**
 * 執行条件<br/>
 *
 */
public enum OrderExecType {

    /** 未設定 */
    NONE,

    /** 寄付 */
    OPENING,

    /** 引け */
    CLOSING,

    /** 指値または引け条件付き成行 */
    LIMIT_OR_CLOSING_MARKET;

}
