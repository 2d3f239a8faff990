package jp.co.alravel.pisa.enums;

/**
 * 注文訂正タイプ
 *
 */
public enum OrderChangeType {

    /** 数量のみ訂正 */
    AMOUNT,
    /** 値段のみ訂正 */
    PRICE;

}
