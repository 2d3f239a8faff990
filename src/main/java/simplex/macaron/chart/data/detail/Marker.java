/*
 * Declares no methods; implementing it only tags a type.
 */
package simplex.macaron.chart.data.detail;

public interface Marker {
}
