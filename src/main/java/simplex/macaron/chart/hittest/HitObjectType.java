/*
 * Names four chart object kinds: range axis, domain axis, plot, root plot.
 */
package simplex.macaron.chart.hittest;

public enum HitObjectType
{
    RANGE_AXIS,
    DOMAIN_AXIS,
    PLOT,
    ROOT_PLOT
}
