/*
 * Chooses date label formats and decides where time-axis ticks fall for each bar interval.
 * formatFor uses hours:minutes for intraday intervals up to HOUR, month/day for FOUR_HOUR through
 * WEEK, and year/month for MONTH. isTickAligned checks the current bar's time. For DAY, WEEK and
 * MONTH it also compares against the previous bar's time. The Calendar and the date formats are
 * static, so every instance shares them, and each check resets the Calendar's time.
 */
package simplex.macaron.chart;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import simplex.macaron.chart.axis.AxisFormatter;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.util.FormatCache;

public final class TimeAxisFormatter implements AxisFormatter {
	private static final Calendar calendar = GregorianCalendar.getInstance();
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat dayFormat = new SimpleDateFormat("M/d");
	private static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy/M");
	protected FormatCache<DateFormat, Date> cache = new FormatCache<DateFormat, Date>(timeFormat);

	@Override
	public final DateFormat formatFor(AbstractTimeDataset.Interval term) {
		// A null interval falls back to the hours:minutes format.
		if (term == null) {
			return timeFormat;

		} else {
			switch (term) {
			case FOUR_HOUR:
			case EIGHT_HOUR:
			case DAY:
			case WEEK:
				return dayFormat;
			case MONTH:
				return monthFormat;
			case TICK:
			case MINUTE:
			case FIVE_MINUTES:
			case FIFTEEN_MINUTES:
			case THIRTY_MINUTES:
			case HOUR:
			default:
				return timeFormat;
			}
		}
	}

	@Override
	public final boolean isTickAligned(int location, Date currentTime, Date previousTime, AbstractTimeDataset.Interval term) {
		// A negative location or any null argument means no tick. Apart from this check, location
		// is not read.
		if (location < 0 || currentTime == null || previousTime == null || term == null) {
			return false;
		}

		switch (term) {
		case TICK:
			calendar.setTime(currentTime);
			// Ticks fall on bars whose second is a multiple of 10, for example 12:30:40.
			if (calendar.get(Calendar.SECOND) % 10 == 0) {
				return true;
			}
			break;
		case MINUTE:
			calendar.setTime(currentTime);
			// Ticks fall on minutes 0, 10, 20, 30, 40 and 50.
			if (calendar.get(Calendar.MINUTE) % 10 == 0) {
				return true;
			}
			break;
		case FIVE_MINUTES:
			calendar.setTime(currentTime);
			if (calendar.get(Calendar.MINUTE) == 0) {
				return true;
			}
			break;
		case FIFTEEN_MINUTES:
			calendar.setTime(currentTime);
			// Calendar.HOUR is the 12-hour field (0 to 11), so this matches 00:00, 04:00, 08:00,
			// 12:00, 16:00 and 20:00.
			if (calendar.get(Calendar.HOUR) % 4 == 0 && calendar.get(Calendar.MINUTE) == 0) {
				return true;
			}
			break;
		case THIRTY_MINUTES:
			calendar.setTime(currentTime);
			// On the 12-hour field this matches 00:00, 06:00, 12:00 and 18:00.
			if (calendar.get(Calendar.HOUR) % 6 == 0 && calendar.get(Calendar.MINUTE) == 0) {
				return true;
			}
			break;
		case HOUR:
			calendar.setTime(currentTime);
			// HOUR % 12 is 0 only when HOUR is 0, so this matches any bar in the midnight or noon
			// hour.
			if (calendar.get(Calendar.HOUR) % 12 == 0) {
				return true;
			}
			break;
		case FOUR_HOUR:
			calendar.setTime(currentTime);
			// Matches an even day of the year during the first four hours of the day; for example,
			// day 32 at 02:00 qualifies.
			if (calendar.get(Calendar.DAY_OF_YEAR) % 2 == 0 && calendar.get(Calendar.HOUR_OF_DAY) < 4) {
				return true;
			}
			break;
		case EIGHT_HOUR:
			calendar.setTime(currentTime);
			if (calendar.get(Calendar.DAY_OF_YEAR) % 4 == 0 && calendar.get(Calendar.HOUR_OF_DAY) < 8) {
				return true;
			}
			break;
		case DAY:
			// Marks the first bar of a new month. Only the month number is compared, so December
			// to January also counts.
			calendar.setTime(previousTime);
			int lastMonth = calendar.get(Calendar.MONTH);
			calendar.setTime(currentTime);
			if (lastMonth != (calendar.get(Calendar.MONTH))) {
				return true;
			}
			break;
		case WEEK:
			calendar.setTime(previousTime);
			int lastMonth2 = calendar.get(Calendar.MONTH);
			calendar.setTime(currentTime);
			int currentMonth2 = calendar.get(Calendar.MONTH);
			// Fires on a month change, or when both arguments are the same Date object, but only
			// in odd month indexes. Calendar months start at 0, so odd means February, April,
			// June, August, October and December.
			if (((currentTime == previousTime) || (lastMonth2 != currentMonth2)) && (currentMonth2 % 2 == 1)) {
				return true;
			}
			break;
		case MONTH:
			calendar.setTime(previousTime);
			int lastYear = calendar.get(Calendar.YEAR);
			calendar.setTime(currentTime);
			// Fires on a year change, or on January when both arguments are the same Date object.
			if ((lastYear != (calendar.get(Calendar.YEAR))) || ((currentTime == previousTime) && calendar.get(Calendar.MONTH) == Calendar.JANUARY)) {
				return true;
			}
			break;
		default:
			break;
		}
		// Any case whose test did not match breaks out of the switch and ends here with false.
		return false;
	}
}
