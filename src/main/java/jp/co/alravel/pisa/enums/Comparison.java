package jp.co.alravel.pisa.enums;

/**
 * 大小比較演算種別
 *
 */
public enum Comparison {

    /** 大なり（等しい） */
    GreaterOrEqual,
    /** 小なり（等しい） */
    LessOrEqual;

}
