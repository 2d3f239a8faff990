package jp.co.alravel.pisa.enums;

/**
 * 連結種別
 *
 */
public enum ConsolidateType {

    /** 連結 */
    CONSOLIDATED,
    /** 米国SEC向け連結 */
    SEC_CONSOLIDATED,
    /** 非連結 */
    UNCONSOLIDATED,
    /** IFRS基準連結 */
    IFRS_CONSOLIDATED;
    
}
