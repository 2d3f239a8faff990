/*
 * Lists the instrument categories a symbol can belong to.
 */
package jp.co.alravel.pisa.enums;

/**
 * 銘柄種別
 *
 */
public enum SymbolType {

    STOCK,
    STOCK_INDEX,
    INDUSTRY,
    FUTURE,
    FX

}
