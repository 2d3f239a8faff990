package jp.co.alravel.pisa.enums;

/** 市場区分 */
public enum RegulationMarketType {
    /** 東証 */
    TOKYO,
    /** 名証 */
    NAGOYA,
    /** 福証 */
    FUKUOKA,
    /** 札証 */
    SAPPORO,
    /** ダミー */
    NONE;
}
