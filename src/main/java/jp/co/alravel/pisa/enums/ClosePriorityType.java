package jp.co.alravel.pisa.enums;

/**
 * 決済優先順位フラグ
 *
 */
public enum ClosePriorityType {

    /** 利益が出ている順 */
    PROFIT,

    /** 損失が出ている順 */
    LOSS,

    /** 建玉が古い順 */
    FIFO,

    /** 建玉を選択 */
    SELECT;

}
