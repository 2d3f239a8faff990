/*
 * Mutable record of a box's screen x, its four edges, its OHLC item and its index.
 */
package simplex.macaron.chart.data.detail;

import simplex.macaron.chart.data.OHLCItem;

public final class BoxHit {
    public float x;
    public float top;
    public float bottom;
    public float left;
    public float right;
    public OHLCItem item;
    public int index;

    public BoxHit() {
    }
}
