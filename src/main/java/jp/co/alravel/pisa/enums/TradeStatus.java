package jp.co.alravel.pisa.enums;

/**
 * 取引可否判定用
 *
 */
public enum TradeStatus {

    /** 取引不可 */
    UNTRADABLE,

    /** 買のみ可 */
    TRADABLE_BUY_ONLY,

    /** 買売可 */
    TRADABLE

}
