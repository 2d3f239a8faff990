package simplex.macaron.chart;

/**
 * Default news layout; it carries no state, so one instance is shared.
 */
public final class DefaultMarker implements ChartMarker {
}
