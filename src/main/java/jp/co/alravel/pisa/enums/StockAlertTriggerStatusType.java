package jp.co.alravel.pisa.enums;

/**
 * トリガー状態種別
 *
 */
public enum StockAlertTriggerStatusType {
    /** [DISABLED]無効 */
    DISABLED,
    /** [ENABLED]有効 */
    ENABLED,
    /** [TRIGGERED]発火 */
    TRIGGERED
}
