/*
 * Empty marker interface for chart layouts; DefaultMarker is its plain implementation.
 */
package simplex.macaron.chart;

public interface ChartMarker {

}
