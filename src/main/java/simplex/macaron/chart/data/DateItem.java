/*
 * Wraps a required, non-null Date as a chart item that is never invalid. It compares, tests
 * equality and hashes by that date alone, so two items with the same time are equal and sort
 * together.
 */
package simplex.macaron.chart.data;

import java.util.Date;

public class DateItem implements Comparable<Object>, InvalidCheck {
    public final Date date;

    public DateItem(Date time) {
        if (time == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'date'");
        }
        this.date = time;
    }

    private int compareDates(DateItem item) {
        if (item == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'other'");
        }
        return this.date.compareTo(item.date);
    }

    @Override
    public boolean isInvalid() {
        return false;
    }

    @Override
    public int compareTo(Object t1) {
        // A non-DateItem argument fails this cast with ClassCastException; a null one reaches
        // compareDates and throws IllegalArgumentException.
        DateItem casted = (DateItem) t1;
        return this.compareDates(casted);
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof DateItem)) {
            return this.compareDates((DateItem) obj) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.date.hashCode();
    }
}
