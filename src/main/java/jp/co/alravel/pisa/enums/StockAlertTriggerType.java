package jp.co.alravel.pisa.enums;

/**
 * トリガー設定値種別
 *
 */
public enum StockAlertTriggerType {

    /** 株価 */
    STOCK_PRICE,
    /** 前日終値比(%) */
    UP_DOWN_RATIO,
    /** 出来高 */
    VOLUME,
    /** 特別買い気配 */
    SPECIAL_QUOTE_BUY,
    /** 特別売り気配 */
    SPECIAL_QUOTE_SELL,
    /** ストップ高 */
    STOP_HIGH,
    /** ストップ安 */
    STOP_LOW;

}
