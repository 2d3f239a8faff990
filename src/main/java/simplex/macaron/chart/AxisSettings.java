package simplex.macaron.chart;

import java.text.NumberFormat;

import simplex.macaron.chart.axis.RangeScale;

/**
 * settings of each axis
 * 
 */
public interface AxisSettings {

	/**
	 * Sets the decimal format pattern of the marker label.
	 * 
	 * @param label
	 *            String format pattern
	 */
	void setFormatPattern(String label);

	/**
	 * Sets the tick calculator of the axis.
	 * 
	 * @param scale
	 *            The rangeScale.
	 */

	void setTickCalculator(RangeScale scale);

	/**
	 * Sets the number format.
	 * 
	 */

	void setNumberFormat(NumberFormat format);

	/**
	 * Sets whether the axes fit the visible items (true) or all items (false).
	 * 
	 * @param visible
	 *            auto ranging of the axes
	 */
	void setAutoRange(boolean visible);

}
