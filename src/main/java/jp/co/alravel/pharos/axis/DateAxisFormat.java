/*
 * Chooses which time-axis ticks are shown and which date format labels them. Weekly bars get their
 * own tick rule and a yy/M/d pattern, and every other interval is handed to a TimeAxisFormatter.
 * Both methods branch on the same Interval.WEEK check.
 */
package jp.co.alravel.pharos.axis;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import simplex.macaron.chart.TimeAxisFormatter;
import simplex.macaron.chart.axis.AxisFormatter;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * 日付軸の書式を保持して、フォーマットの処理を提供します。
 * 日付軸の表示情報は、バータイプに依存します。
 *
 */
public final class DateAxisFormat implements AxisFormatter {

    //月の比較に使うカレンダーです。
    private final Calendar calendar = GregorianCalendar.getInstance();
    //週足以外の書式と目盛判定を行います。
    private TimeAxisFormatter intervalFormat = new TimeAxisFormatter();

    /**
     * Static, so every instance shares this one formatter for weekly labels.
     */
    private static final SimpleDateFormat weekFormat = new SimpleDateFormat("yy/M/d");

    @Override
    public final boolean isTickAligned(
            int span,
            Date start,
            Date end,
            AbstractTimeDataset.Interval interval) {

        // A negative span or any null argument hides the tick instead of throwing.
        if (span < 0 || start == null
                || end == null || interval == null) {
            return false;
        }
        boolean allow = true;
        // 週足では、月が変わった 1, 4, 7, 10 月の目盛のみ表示する
        if (AbstractTimeDataset.Interval.WEEK.equals(interval)) {
            // One calendar field serves both dates, so end's month is read out before start
            // overwrites it.
            calendar.setTime(end);
            int endMonth = calendar.get(Calendar.MONTH) + 1;
            calendar.setTime(start);
            int startMonth = calendar.get(Calendar.MONTH) + 1;
            // A start in April gives 4 % 3 = 1 and passes when end is a distinct Date in another
            // month, while a start in May gives 2 and is hidden.
            if ((end != start && endMonth == startMonth) || startMonth % 3 != 1) {
                allow = false;
            }
        } else {
            allow = intervalFormat.isTickAligned(span, start, end, interval);
        }
        return allow;
    }

    //バータイプに応じた日付の書式を取得します。
    @Override
    public final DateFormat formatFor(AbstractTimeDataset.Interval interval) {
        return (AbstractTimeDataset.Interval.WEEK.equals(interval) ? weekFormat : intervalFormat.formatFor(interval));
    }
}
