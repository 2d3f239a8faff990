package jp.co.alravel.pisa.enums;

/**
 * 銘柄検索モード
 *
 */
public enum SymbolSearchMode {

    /** 全市場を検索対象 */
    ALL_EXCHANGE,

    /** プライマリー市場のみ対象 */
    PRIMARY_EXCHANGE_ONLY

}
