package jp.co.alravel.pisa.enums;

/**
 * 課税区分
 *
 */
public enum TaxType {

    /** なし（課税対象外） */
    NONE,

    /** 確定申告 */
    SELF_ASSESSMENT,

    /** 源泉徴収 */
    WITHHOLDING,

    /** 法人 */
    CORPORATE;

}
