package jp.co.alravel.pisa.enums;

/**
 * (AutoTradeの)トリガータイプ
 *
 */
public enum TriggerWatchType {

    /** 【株価】 */
    STOCK,
    /** 【N225】 */
    N225;

}
