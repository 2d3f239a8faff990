/*
 * Holds CandleEntry, an OHLCItem with its index and its pixel x and open, high, low and close y
 * values.
 */
package simplex.macaron.chart.data;

public interface CandleHolder {

	final class CandleEntry {

		public int index;
		public OHLCItem item;
		public float xCoordinate;
		public float openY;
		public float highY;
		public float lowY;
		public float closeY;

	}

}
