/*
 * Marker interface for axis options; it adds nothing beyond IAxis and its TickMarkType enum.
 */
package simplex.macaron.chart;

public interface AxisOption extends IAxis {

}
