package jp.co.alravel.pisa.enums;

/**
 * 口座区分
 *
 */
public enum OrderAccountType {

    /** 一般口座 */
    GENERAL,
    /** 特定口座 */
    SPECIFIC

}
