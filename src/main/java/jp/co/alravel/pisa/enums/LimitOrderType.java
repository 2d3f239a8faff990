package jp.co.alravel.pisa.enums;

/**
 * 指値異常時区分
 *
 */
public enum LimitOrderType {

    /** 指定なし */
    NONE,
    /** 最終約定価格 */
    LAST_EXECUTION_PRICE,
    /** 気配値（約定可能価格） */
    EXECUTABLE_PRICE,
    /** 異常時有効期限延長 */
    EXECUTION_AND_STORE,
    /** 異常時取り消し */
    EXECUTION_AND_KILL,
    /** 最良指値 */
    BEST_PRICE;

}
