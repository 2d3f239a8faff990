package simplex.macaron.chart;

/**
 * Declares no methods.
 */
public interface ChartObserver {
}
