/*
 * Axis marker that takes an AxisFormatter, which picks label formats and decides tick alignment.
 */
package simplex.macaron.chart;

import simplex.macaron.chart.axis.AxisFormatter;

/**
 * rendering an axis
 * 
 */
public interface AxisRenderer extends AxisMarker {
	public void configure(AxisFormatter formatter);
}
