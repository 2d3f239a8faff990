package jp.co.alravel.pisa.enums;

/**
 * SOR注文種別
 *
 */
public enum SorType {

    /** SOR注文の指定 */
    ON,
    /** 指定なし、通常市場発注 */
    OFF;

}
