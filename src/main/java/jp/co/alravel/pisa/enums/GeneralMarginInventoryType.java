package jp.co.alravel.pisa.enums;

/**
 * 一般信用在庫状況種別
 *
 */
public enum GeneralMarginInventoryType {

    /** 多い */
    MANY,
    /** 少ない */
    FEW,
    /** 無し */
    NOTHING;

}
