package jp.co.alravel.pisa.enums;

/**
 * 信用取引種別
 *
 */
public enum MarginTradeType {

    /** 制度 */
    SYSTEM,

    /** 一般 */
    GENERAL;

}
