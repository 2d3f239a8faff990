package jp.co.alravel.pisa.enums;

/**
 * 表示Typeの列挙型
 *
 */
public enum MenuType {

    /**
     * アイコン型表示
     */
    ICON,
    /**
     * リスト型表示
     */
    LIST;

}
