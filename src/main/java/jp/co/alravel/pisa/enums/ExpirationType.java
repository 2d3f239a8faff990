package jp.co.alravel.pisa.enums;

/**
 * 執行方法（現物・信用共通）
 *
 */
public enum ExpirationType {

    /**
     * 1日（当日中）
     * 
     * （有効期限）取引時間終了まで
     */
    DAY,

    /**
     * 寄前（前場）
     * 
     * （有効期限）注文訂正・取消期限≦注文有効期限≦約定期限
     */
    MORNING_SESSION,

    /**
     * 引前（後場）
     * 
     * （有効期限）注文訂正・取消期限≦注文有効期限≦約定期限
     */
    AFTERNOON_SESSION,

    /**
     * 1週間
     * 
     * （有効期限）最大1週間
     */
    WEEK,

    /**
     * 1ヶ月
     * 
     * （有効期限）最大1ヶ月
     */
    MONTH,

    /**
     * 日付指定
     * 
     * （有効期限）日付は本日
     */
    FIXED_DATE_TODAY,

    /**
     * 日付指定
     * 
     * （有効期限）日付は本日以外
     */
    FIXED_DATE;

}
