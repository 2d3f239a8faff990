package simplex.macaron.chart.util;

import android.graphics.RectF;

/**
 * Scale of the plot to be drawn.
 *
 */
public final class PlotScale
{
    public final RectF bounds;
    public final double domainMax;
    public final double domainMin;
    public final double rangeMax;
    public final double rangeMin;
    public double shiftX;

    /**
     * Length per unit, floored.
     */
    public final float unitWidth;

    private final double xScale;
    private final double yScale;
    private double shiftY;

    public PlotScale(RectF bounds, double domainMax, double domainMin, double rangeMax,
                     double rangeMin)
    {
        this.bounds = bounds;
        this.domainMax = domainMax;
        this.domainMin = domainMin;
        this.rangeMax = rangeMax;
        this.rangeMin = rangeMin;

        // A zero span makes this division produce infinity or NaN rather than throw, since it is
        // double arithmetic.
        xScale = (bounds.right - bounds.left) / (domainMax - domainMin);
        yScale = (bounds.bottom - bounds.top) / (rangeMax - rangeMin);

        double orgX = scaleX(domainMin);
        // Pixel length of one domain unit, floored, e.g. a width of 300 over a span of 100 gives
        // 3.
        double endX = scaleX(domainMin + 1);

        unitWidth = (float) Math.floor(endX - orgX);
    }

    /**
     * Calculates the x-axis value to be plotted.
     *
     * @param value The value to be scaled.
     * @return The scale value.
     */
    public final float scaleX(double value)
    {
        // shiftX offsets the value before scaling, e.g. left 10, xScale 3, shift 0 and value
        // domainMin+2 give 16.
        double scaledValue = bounds.left + xScale * (shiftX + value - domainMin);

        return (float) Math.floor(scaledValue);
    }

    /**
     * Calculates the y-axis value to be plotted.
     *
     * @param value The value to be scaled.
     * @return The scale value.
     */
    public final float scaleY(double value)
    {
        // Counted upward from the bottom, so rangeMin lands on bounds.bottom and rangeMax on
        // bounds.top.
        double scaledValue = bounds.bottom - yScale * (shiftY + value - rangeMin);

        return (float) Math.floor(scaledValue);
    }
}
