/*
 * Mutable record that LineSeries.draw fills with a drawn point's value, date, screen position and
 * index.
 */
package simplex.macaron.chart.data.detail;

import java.util.Date;

import simplex.macaron.chart.data.ValueItem;

public final class PointHit {
    public ValueItem value;
    public Date date;
    public float x;
    public float y;
    public int index;

    public PointHit() {
    }
}
