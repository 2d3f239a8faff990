package simplex.macaron.chart;

/**
 * marker of each axis
 * 
 */
public interface AxisMarker extends IAxis {

}
