/*
 * Decides rising versus falling in getIndexLists, in place of the open-to-close comparison.
 */
package simplex.macaron.chart.data;

public interface RisingCheck {
    boolean isRising();
}
