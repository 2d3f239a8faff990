package jp.co.alravel.pisa.enums;

/**
 * 信用取引区分<br/>
 *
 */
public enum MarginOrderType {

    /** 新規建て */
    OPEN,

    /** 返済売り／買い戻し */
    CLOSE,

    /** 現引 */
    ACTUAL_RECEIPT,

    /** 現渡 */
    ACTUAL_DELIVERY;

    /**
     * 決済注文か否か
     * @return 決済注文の場合true
     */
    public final boolean isCloseOrder() {

        // Every value except OPEN counts as a closing order, including the physical receipt and
        // delivery cases.
        return (this == CLOSE) || (this == ACTUAL_RECEIPT) || (this == ACTUAL_DELIVERY);

    }

}
