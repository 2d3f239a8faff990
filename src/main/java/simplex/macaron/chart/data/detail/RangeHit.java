/*
 * Mutable record of a range item's screen x, top and bottom, together with its start and end dates
 * and its index.
 */
package simplex.macaron.chart.data.detail;

import java.util.Date;

import simplex.macaron.chart.data.RangeItem;

public final class RangeHit {
    public RangeItem range;
    public float x;
    public float top;
    public float bottom;
    public Date startDate;
    public Date endDate;
    public int index;

    public RangeHit() {
    }
}
