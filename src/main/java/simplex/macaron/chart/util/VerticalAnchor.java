/*
 * Three vertical placements: top, center and bottom.
 */
package simplex.macaron.chart.util;

public enum VerticalAnchor
{
    TOP,
    CENTER,
    BOTTOM
}
