package jp.co.alravel.pisa.enums;

/**
 * 規制詳細内容種別
 *
 */
public enum RegulationDetailType {
    /** 日々公表 */
    DAILY_ANNOUNCEMENT,
    /** 追加保証金 */
    ADDITIONAL_COLLATERAL,
    /** 一般信用銘柄取消 */
    CANCELED_GENERAL_MARGIN_STOCK,
    /** 貸借銘柄取消 */
    CANCELED_SHORT_SELL_STOCK,
    /** その他 */
    OTHER,
    /** 貸借銘柄警戒規制 */
    WARNING_LENDING_STOCK,
    /** 新規売り制限 */
    RESTRICTED_SHORT_TRADE,
    /** 買建玉返済制限 */
    RESTRICTED_LONG_COVER,
    /** 現引制限 */
    RESTRICTED_ACTUAL_RECEIPT,
    /** 売買可能銘柄取消 */
    CANCELED_TRADABLE_STOCK,
    /** 新規買い停止 */
    SUSPENDED_LONG_TRADE,
    /** 新規売り停止 */
    SUSPENDED_SHORT_TRADE,
    /** 現引停止 */
    SUSPENDED_ACTUAL_RECEIPT,
    /** 信用取引現金保証金率 */
    CASH_MARGIN_DEPOSIT_RATE,
    /** 買建玉返済停止 */
    SUSPENDED_LONG_COVER,
    /** 空売り注文規制 */
    SHORT_SELLING_STOCK;
}
