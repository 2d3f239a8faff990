/*
 * Numeric axis scaling: computes tick spacing, tick origin and both bounds from upper and lower
 * values, and supplies the label number format.
 */
package simplex.macaron.chart.axis;

import java.text.NumberFormat;

public interface RangeScale
{
	public abstract double getTickInterval ( double upper, double lower );


	public abstract NumberFormat getNumberFormat ( );


	public abstract double getUpperBound ( double upper, double lower );


	public abstract double getTickOrigin ( double upper, double lower );


	public abstract double getLowerBound ( double upper, double lower );
}
