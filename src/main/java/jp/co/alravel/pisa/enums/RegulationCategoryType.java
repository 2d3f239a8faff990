package jp.co.alravel.pisa.enums;

/**
 * 規制分類種別
 *
 */
public enum RegulationCategoryType {

    /** 公的規制 */
    OFFICIAL,
    /** 自社規制 */
    OWN_COMPANY,
    /** 過去の規制 */
    HISTORY;

}
