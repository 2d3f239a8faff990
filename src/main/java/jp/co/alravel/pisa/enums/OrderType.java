package jp.co.alravel.pisa.enums;

/**
 * 注文種別<br/>
 * <br/>
 *
 */
public enum OrderType {

    /** 通常 */
    NORMAL,

    /** 逆指値（STOP） */
    STOP,

    /** OCO（親） */
    OCO;

}
