package jp.co.alravel.pisa.enums;

/**
 * 注文値段種別<br/>
 * <br/>
 *
 */
public enum OrderPriceType {

    /** 指値 */
    LIMIT,
    /** 成行 */
    MARKET;

}
