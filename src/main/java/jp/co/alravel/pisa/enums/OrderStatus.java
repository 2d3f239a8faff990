package jp.co.alravel.pisa.enums;

/**
 * 注文ステータス
 *
 */
public enum OrderStatus {

    /* 共通 */
    /** 受付 */
    ACCEPTED, 
    /** 発注中 */
    ORDERED, 
    /** 訂正中 */
    CORRECTING, 
    /** 訂正済 */
    CORRECTED, 
    /** 取消中 */
    CANCELING, 
    /** 取消済 */
    CANCELED,
    /** 却下 */
    REJECTED, 
    /** 完了 */
    FILLED,
    /** 自動取消 */
    AUTO_CANCELED,
    /** 部分約定済 */
    PARTIAL_EXECUTED,

    /* GTC失敗状態 */
    /** GTC失敗 */
    GTC_FAILURE,
    /** GTC却下 */
    GTC_REJECTED,
    /** GTC却下または部分約定 */
    GTC_REJECTED_OR_PARTIAL_EXECUTED,

    /* JPEQ用 */
    /** 預かり注文中 */
    WAITING_ORDER,
    /** 予約中 */
    RESERVED;

}
