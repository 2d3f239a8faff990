package simplex.macaron.chart;

/**
 * common interface between AxisMarker and AxisOption
 * 
 */
public interface IAxis {
	/**
	 * Where tick marks sit relative to the axis line; NONE hides them entirely.
	 */
	public static enum TickMarkType {
		/**
		 * There is no displayed tick marks on the axis line.
		 */
		NONE,
		/**
		 * Displays tick marks inside the axis line (so they are not actually
		 * displayed on the axis line).
		 */
		INSIDE,
		/**
		 * Displays tick marks outside the axis line.
		 */
		OUTSIDE,
		/**
		 * Displays tick marks across the axis line
		 */
		EACHSIDE
	}
}
