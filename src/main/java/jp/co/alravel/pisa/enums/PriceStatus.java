package jp.co.alravel.pisa.enums;

/**
 * 値幅表示区分
 *
 */
public enum PriceStatus {

    /** ストップ安 */
    STOP_DOWN,

    /** 安い */
    DOWN,

    /** 同じ */
    SAME,

    /** 高い */
    UP,

    /** ストップ高 */
    STOP_UP;

}
