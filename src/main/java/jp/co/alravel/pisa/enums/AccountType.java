package jp.co.alravel.pisa.enums;

/**
 * 口座種別
 *
 */
public enum AccountType {

    /** 一般口座 */
    GENERAL_ACCOUNT,

    /** 特定口座（源泉徴収なし）*/
    SPECIFIC_ACCOUNT_WITHOUT_WITHHOLDING,

    /** 特定口座（源泉徴収あり）*/
    SPECIFIC_ACCOUNT_WITH_WITHHOLDING;

}
