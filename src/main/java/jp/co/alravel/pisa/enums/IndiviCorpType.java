package jp.co.alravel.pisa.enums;

/**
 * 顧客区分
 *
 */
public enum IndiviCorpType {

    /** 個人 */
    INDIVIDUAL,
    /** 法人 */
    CORPORATION;

}
