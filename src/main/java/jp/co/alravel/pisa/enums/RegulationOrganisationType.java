package jp.co.alravel.pisa.enums;

/**
 * 組織種別
 *
 */
public enum RegulationOrganisationType {

    /** 取引所 */
    EXCHANGE,
    /** 日証金 */
    SECURITIES_FINANCE,
    /** 自社 */
    OWN_COMPANY;
}
