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
	 * Sets whether the axis is visible.
	 * 
	 * @param visible
	 *            visibility of the axis
	 */
	void setVisible(boolean visible);

}
