/*
 * Pairs a start and an end DateItem through ItemPair and reports negative and positive infinity as
 * its numeric bounds.
 */
package simplex.macaron.chart.data;

public class UnboundedDateRange extends ItemPair {

    public UnboundedDateRange(DateItem startItem, DateItem endItem) {
        super(startItem, endItem);
    }

    public double getLowerBound() {
        return Double.NEGATIVE_INFINITY;
    }

    public double getUpperBound() {
        return Double.POSITIVE_INFINITY;
    }
}
