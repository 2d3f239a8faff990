package jp.co.alravel.pisa.enums;

/**
 * 価格種別
 *
 */
public enum QuoteType {

    /** 通常 */
    NORMAL,

    /** 寄前 */
    BEFORE_OPEN,

    /** 寄付 */
    MARKET,

    /** 特別気配 */
    SPECIAL,

    /** 注意気配 */
    ATTENTION,

    /** 引け（引け値） */
    CLOSE,

    /** 省略 */
    OMISSION,

    /** 特別気配（計算値段）*/
    BEFORE_STOP_SPECIAL,

    /** 引け後 */
    AFTER_CLOSE,

    /** 連続約定気配 */
    CONTINUOUS,

    /** 連続約定気配（計算値段） */
    BEFORE_STOP_CONTINUOUS;

}
