package jp.co.alravel.pisa.enums;

/**
 * 銘柄のSOR対象種別
 *
 */
public enum SorStockType {

    /** 対象外／通常銘柄 */
    NORMAL,
    /** 対象銘柄 */
    SOR;

}
