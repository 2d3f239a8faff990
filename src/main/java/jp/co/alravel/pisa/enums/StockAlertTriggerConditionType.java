package jp.co.alravel.pisa.enums;

/**
 * トリガー条件種別
 *
 */
public enum StockAlertTriggerConditionType {
    /** [OVER]上回り */
    OVER,
    /** [EQUAL_OR_OVER]上回り・一致 */
    EQUAL_OR_OVER,
    /** [EQUAL]一致 */
    EQUAL,
    /** [EQUAL_OR_UNDER]下回り・一致 */
    EQUAL_OR_UNDER,
    /** [UNDER]下回り */
    UNDER

}
