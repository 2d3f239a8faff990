package jp.co.alravel.pisa.enums;

/**
 * プレビュー注文（発注可否確認）
 *
 */
public enum PreConfType {

    /** 発注可否確認 */
    PRE,
    /** 本番注文 */
    CONF;

}
