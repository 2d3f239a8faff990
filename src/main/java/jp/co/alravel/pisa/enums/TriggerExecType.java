/*
 * Defines trigger kinds, each tied to the watched instrument, an individual stock or N225, and,
 * for ratio-based kinds, a comparison direction. Plus variants use GreaterOrEqual and minus
 * variants use LessOrEqual. The plain price kinds carry a null comparison.
 */
package jp.co.alravel.pisa.enums;

/**
 * トリガー執行
 * トリガー種類
 *
 */
public enum TriggerExecType {
    /** 【株価】 */
    STOCK_PRICE(TriggerWatchType.STOCK, null),

    /** 【始値比】+【％】 */
    STOCK_PRICE_OPEN_PLUS(TriggerWatchType.STOCK, Comparison.GreaterOrEqual),

    /** 【始値比】-【％】 */
    STOCK_PRICE_OPEN_MINUS(TriggerWatchType.STOCK, Comparison.LessOrEqual),

    /** 【前日終値比】+【％】 */
    STOCK_PRICE_CHANGE_PLUS(TriggerWatchType.STOCK, Comparison.GreaterOrEqual),

    /** 【前日終値比】-【％】 */
    STOCK_PRICE_CHANGE_MINUS(TriggerWatchType.STOCK, Comparison.LessOrEqual),

    /** 【N225】 */
    N225_PRICE(TriggerWatchType.N225, null),

    /** 【始値比】+【％】 */
    N225_PRICE_OPEN_PLUS(TriggerWatchType.N225, Comparison.GreaterOrEqual),

    /** 【始値比】-【％】 */
    N225_PRICE_OPEN_MINUS(TriggerWatchType.N225, Comparison.LessOrEqual),

    /** 【前日終値比】+【％】 */
    N225_PRICE_CHANGE_PLUS(TriggerWatchType.N225, Comparison.GreaterOrEqual),

    /** 【前日終値比】-【％】 */
    N225_PRICE_CHANGE_MINUS(TriggerWatchType.N225, Comparison.LessOrEqual);

    /**
     * Constructor
     * @param triggerWatchType TriggerWatchType
     * @param comparison Comparison
     */
    private TriggerExecType(TriggerWatchType triggerWatchType, Comparison comparison) {

        this.triggerWatchType = triggerWatchType;
        // Null only for STOCK_PRICE and N225_PRICE; the other eight constants each set one.
        this.comparison = comparison;

    }

    /** Comparison */
    private Comparison comparison;

    /** TriggerWatchType */
    private TriggerWatchType triggerWatchType;

    /**
     * Comparison
     * @return Comparison
     */
    public final Comparison getComparison() {

        // For example STOCK_PRICE_CHANGE_MINUS returns LessOrEqual, while N225_PRICE returns null.
        return comparison;

    }

    /**
     * TriggerWatchType
     * @return TriggerWatchType
     */
    public final TriggerWatchType getTriggerWatchType() {

        // Never null, since every constant names either STOCK or N225.
        return triggerWatchType;

    }

}
