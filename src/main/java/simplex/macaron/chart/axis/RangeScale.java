package simplex.macaron.chart.axis;

import java.text.NumberFormat;

public interface RangeScale
{
	/**
	 * Note the argument order: upper first, then lower.
	 */
	public abstract double computeStep ( double upper, double lower );


	public abstract NumberFormat getNumberFormat ( );


	/**
	 * v is the value and s is the step it is rounded to.
	 */
	public abstract double ceilTo ( double v, double s );


	public abstract double nearestTo ( double v, double s );


	public abstract double floorTo ( double v, double s );
}
