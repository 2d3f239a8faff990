package jp.co.alravel.pisa.enums;

/**
 * 両建ツイン取引種別
 *
 */
public enum TwoWayOrderTradeType {

    /** 現物 */
    EQUITY,

    /** 信用（制度） */
    MARGIN_SYSTEM,

    /** 信用（一般） */
    MARGIN_GENERAL;

}
