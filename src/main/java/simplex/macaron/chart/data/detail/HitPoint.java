/*
 * Mutable record of a hit point's value, date, screen position, size and item index.
 */
package simplex.macaron.chart.data.detail;

import java.util.Date;

import simplex.macaron.chart.data.ValueItem;

public final class HitPoint {
    public ValueItem value;
    public Date date;
    public float x;
    public float y;
    public float size;
    public int index;

    public HitPoint() {
    }
}
