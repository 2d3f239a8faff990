/*
 * Marks items with no usable value, which max, min and last-item scans skip.
 */
package simplex.macaron.chart.data;

/**
 * Data Itemのinvalidチェック用Interface
 *
 */
public interface InvalidCheck {
	boolean isInvalid();
}
