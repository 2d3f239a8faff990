/*
 * Derives numeric axis scaling from the upper and lower limits of a data range. The range width is
 * scaled by 100, rounded to an int and compared against fixed thresholds to pick a tick step. The
 * bounds pad the limits by one step, and the tick origin snaps the lower limit to a similar
 * rounding step. A NaN limit or an upper limit below the lower one makes every range method return
 * 0.
 */
package simplex.macaron.chart;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import simplex.macaron.chart.axis.RangeScale;

public final class NumericTickCalculator implements RangeScale {

	@Override
	public double getTickInterval(double upperLimit, double lowerLimit) {

		if (Double.isNaN(lowerLimit) || Double.isNaN(upperLimit) || upperLimit < lowerLimit) {
			return 0;
		}

		double boundWidth = upperLimit - lowerLimit;
		double tickStep = 0.5;
		// Example: a width of 12.3 gives 1230, which is above 800 but not above 1500, so the step
		// is 2.0. A width of 0.3 gives 30, so the step is 0.05.
		int boundWidthInt = (int) ((boundWidth * 100) + 0.5);
		if (boundWidthInt > 4000){
			tickStep = 10.0;
		} else if (boundWidthInt > 2000) {
			tickStep = 5.0;
		} else if (boundWidthInt > 1500) {
			tickStep = 3.0;
		} else if (boundWidthInt > 800) {
			tickStep = 2.0;
		} else if (boundWidthInt > 400) {
			tickStep = 1.0;
		} else if (boundWidthInt > 200) {
			tickStep = 0.5;
		} else if (boundWidthInt > 80) {
			tickStep = 0.25;
		} else if (boundWidthInt > 40){
			tickStep = 0.1;
		} else {
			tickStep = 0.05;
		}
		return tickStep;
	}

	@Override
	public double getUpperBound(double upperLimit, double lowerLimit) {

		if (Double.isNaN(upperLimit) || Double.isNaN(lowerLimit) || upperLimit < lowerLimit) {
			return 0;
		}

		// 切り上げた位置
		return upperLimit + getTickInterval(upperLimit, lowerLimit);
	}

	@Override
	public double getLowerBound(double upperLimit, double lowerLimit) {

		if (Double.isNaN(upperLimit) || Double.isNaN(lowerLimit) || upperLimit < lowerLimit) {
			return 0;
		}
		// Pads the lower limit by one step, mirroring getUpperBound.
		return lowerLimit - getTickInterval(upperLimit, lowerLimit);
	}

	@Override
	public double getTickOrigin(double upperLimit, double lowerLimit) {

		if (Double.isNaN(upperLimit) || Double.isNaN(lowerLimit) || upperLimit < lowerLimit) {
			return 0;
		}

		// widths between 4 and 20 keep a rounding step of 1.0
		double roundStep = 1.0;
		// Same thresholds as getTickInterval, except the 1500 and 800 bands both use 1.0.
		int boundWidthInt = (int) (((upperLimit - lowerLimit) * 100) + 0.5);
		if (boundWidthInt > 4000) {
			roundStep = 10.0;
		} else if (boundWidthInt > 2000) {
			roundStep = 5.0;
		} else if (boundWidthInt > 400) {
			roundStep = 1.0;
		} else if (boundWidthInt > 200) {
			roundStep = 0.5;
		} else if (boundWidthInt > 80) {
			roundStep = 0.25;
		} else if (boundWidthInt > 40) {
			roundStep = 0.1;
		} else {
			roundStep = 0.05;
		}

		// With limits 100 and 87.5, the width of 12.5 gives a step of 1.0, so the origin is 87.0.
		// Java's % keeps the sign of the dividend, so a negative lower limit moves up instead:
		// -3.5 gives -3.0.
		return lowerLimit - (lowerLimit % roundStep);
	}

	@Override
	public NumberFormat getNumberFormat() {
		// Creates a new format on each call, with two decimals and at least one integer digit:
		// 3.14159 prints as 3.14 and 0.5 as 0.50.
		return new DecimalFormat("##0.00");
	}
}
