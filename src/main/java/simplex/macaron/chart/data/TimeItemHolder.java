/*
 * Holds TimeItemEntry, a ValueItem with its index, date and pixel x and y coordinates.
 */
package simplex.macaron.chart.data;

import java.util.Date;

public interface TimeItemHolder {

	final class TimeItemEntry {

		public int index;
		public ValueItem item;
		public float xCoordinate;
		public float yCoordinate;

		public Date date;

	}

}
