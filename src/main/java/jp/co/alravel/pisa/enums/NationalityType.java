package jp.co.alravel.pisa.enums;

/**
 * 国籍種別
 *
 */
public enum NationalityType {

    /** 法人 */
    CORPORATION,

    /** 日本 */
    JAPAN,

    /** 日本とUSA */
    JAPAN_AND_USA,

    /** USA */
    USA,

    /** Canada */
    CANADA,

    /** その他 */
    FOREIGN,

    /** その他（非課税） */
    FOREIGN_TAX_FREE;

}
