/*
 * Keeps DateItems in ascending date order and maps a date to the nearest item position. addItem
 * inserts by binary search and replaces an item with an equal date, which keeps the list sorted
 * for the binary search in nearestIndex. The series draws nothing. Its value minima and maxima are
 * positive and negative infinity, and its domain runs over item positions 0 to size-1.
 */
package simplex.macaron.chart.data;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.Collections;
import java.util.Date;

public class DateSeries extends AbstractTimeDataset {

    public DateSeries(String seriesName) {
        super(seriesName);
    }

    @Override
    public void draw(Canvas gc2D, RectF canvasArea,
                     double dataMinX, double dataMaxX, double dataMinY, double dataMaxY) {
    }

    @Override
    public double getMinimum(double lo, double hi) {
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public final int indexOf(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'date'");
        }
        return nearestIndex(date);
    }

    @Override
    public double getMaximum(double lo, double hi) {
        return Double.NEGATIVE_INFINITY;
    }

    /**
     * On an exact match this returns that index. Otherwise it returns whichever neighbour of the
     * insertion point is closer in milliseconds, and the later item wins a tie. Example: items at
     * times 10 and 20 with target 16 give insertion point 1 and diffs 4 and 6, so the result is 1.
     */
    public final int nearestIndex(Date date) {
        int index = 0;
        if (date == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'date'");
        }

        int low = 0;
        int high = items.size() - 1;
        while (low <= high) {
            index = (int) ((low + high) * 0.5f);
            OHLCItem midVal = (OHLCItem) items.get(index);
            if (midVal.date.equals(date)) {
                break;
            }
            if (!midVal.date.before(date))
                high = index - 1;
            else {
                low = index + 1;
            }
        }
        if (low > high) {
            // not found: encode the insertion point as a negative value
            index = -low - 1;
        }
        if (index >= 0) {
            return index;
        }
        // Reverses the -(insertion point)-1 encoding, which gives the position of the first item
        // later than the date.
        index = -index;
        index--;
        // If the date is later than every item, the index is clamped to the last one. If it is
        // earlier than every item, the insertion point 0 is returned as is; only interior points
        // compare both neighbours.
        if (index == getItemCount()) {
            index--;
        } else if (index != 0) {
            Date index1Date = ((DateItem) getItem(index)).date;
            Date index2Date = ((DateItem) getItem(index - 1)).date;
            long target = date.getTime();
            long diff1 = Math.abs(target - index1Date.getTime());
            long diff2 = Math.abs(target - index2Date.getTime());
            if (diff1 > diff2) {
                index--;
            }
        }
        return index;
    }

    public final void addItem(DateItem item) {
        if (item == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'item'");
        }

        // binarySearch orders by DateItem.compareTo, so an existing item with the same date is
        // replaced. Otherwise -(pos+1) is the insertion point that keeps the dates ascending.
        int pos = Collections.binarySearch(items, item);
        if (pos >= 0) {
            items.set(pos, item);
        } else {
            items.add(-(pos + 1), item);
        }
    }

    @Override
    public DateItem getItem(int paramInt) {
        // An out-of-range position returns null instead of throwing.
        if ((paramInt < this.items.size()) && (paramInt >= 0)) {
            return (DateItem) this.items.get(paramInt);
        }
        return null;
    }

    @Override
    public double getDataMax() {
        return Double.NEGATIVE_INFINITY;
    }

    @Override
    public double getDataMin() {
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public double getDomainUpperBound() {
        return items.size() - 1;
    }

    @Override
    public double getDomainLowerBound() {
        return 0;
    }
}
