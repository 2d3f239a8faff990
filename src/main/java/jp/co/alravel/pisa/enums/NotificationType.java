package jp.co.alravel.pisa.enums;

/**
 * 通知種別
 *
 */
public enum NotificationType {

    /** 更新 */
    UPDATE,
    /** 期限切れ */
    EXPIRE,
    /** 約定 */
    EXECUTE,
    /** 訂正・取消 */
    CHANGE_OR_CANCEL

}
