package jp.co.alravel.pisa.enums;

/**
 * 売買区分
 *
 */
public enum BuySellType {

    /** 買 */
    BUY,
    /** 売 */
    SELL;

    /**
     * 売買区分を逆転します。
     * @return 逆転した結果
     */
    public final BuySellType reverse() {

        // Only two values exist, so SELL maps to BUY and BUY maps to SELL.
        return (this == BuySellType.BUY) ? BuySellType.SELL : BuySellType.BUY;

    }

}
