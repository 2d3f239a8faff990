package jp.co.alravel.pisa.enums;

/**
 * 日時フォーマット種別
 */
public enum DateFormatType {

    /** yyyy/MM/dd */
    YYYYMMDD("%1$tY/%1$tm/%1$td", ""),

    /** yy/MM/dd */
    YYMMDD("%1$ty/%1$tm/%1$td", ""),

    /** yyyy/MM */
    YYYYMM("%1$tY/%1$tm", ""),

    /** MM/dd */
    MMDD("%1$tm/%1$td", ""),

    /** yyyy/MM/dd HH:mm:ss */
    YYYYMMDDHHMMSS("%1$tY/%1$tm/%1$td %1$tT", ""),

    /** yyyy/MM/dd HH:mm */
    YYYYMMDDHHMM("%1$tY/%1$tm/%1$td %1$tH:%1$tM", ""),

    /** HH時mm分ss秒 */
    HHMMSS("%1$tH時%1$tM分%1$tS秒", ""),

    /** HH:mm */
    HHMM("%1$tH:%1$tM", ""),

    /** (HH:mm) */
    HHMMWithParenthesis("(%1$tH:%1$tM)", ""),

    /** yyyy/MM/dd(E) */
    YYYYMMDDWithDayOfWeek("%1$tY/%1$tm/%1$td(%1$ta)", ""),

    /** (yyyy/MM/dd(E)) */
    YYYYMMDDWithDayOfWeekParenthesis("(%1$tY/%1$tm/%1$td(%1$ta))", ""),

    /** yyyy/MM/dd(E)HH:mm */
    YYYYMMDDHHMMWithDayOfWeek("%1$tY/%1$tm/%1$td(%1$ta)%1$tH:%1$tM", ""),

    /* JP */
    /** yyyy年MM月dd日 */
    YYYYMMDDInJapanese("%1$tY年 %1$tm月 %1$td日", ""),

    /** yyyy年MM月dd日HH時mm分 */
    YYYYMMDDHHMMInJapanese("%1$tY年 %1$tm月 %1$td日 %1$tH時%1$tM分", ""),

    /* EN */
    /** HH:mm:ss */
    HHMMSSColon("%1$tH:%1$tM:%1$tS", "");

    /**
     * コンストラクタ
     * @param formatString format
     * @param nullString null 代替文字列
     */
    DateFormatType(String formatString, String nullString) {

        // The format uses Formatter syntax where every field names positional argument 1, so one
        // date value fills all fields; for example "%1$tY/%1$tm/%1$td" gives four-digit year,
        // month and day joined by slashes.
        this.formatString = formatString;
        // Every constant passes an empty string, so no constant has its own null text.
        this.nullString = nullString;

    }

    /** フォーマット */
    private String formatString;

    /** null 代替文字列 */
    private String nullString;

    /**
     * フォーマットを取得します。
     * @return フォーマット
     */
    public final String getFormatString() {

        // Patterns with %1$ta print the day-of-week name, which depends on the locale given to the
        // formatter.
        return formatString;

    }

    /**
     * null 代替文字列を取得します。
     * @return null 代替文字列
     */
    public final String getNullString() {

        // Returns an empty string for every constant, so a null date shows as no visible text.
        return nullString;

    }
}
