package jp.co.alravel.pisa.enums;

/**
 * データウィンドウ種別
 *
 */
public enum DataWindowType {

    /** 指定しない */
    NONE,
    /** OHLCを取得 */
    OHLC,
    /** OHLC及び出来高を取得 */
    ALL;
    
}
