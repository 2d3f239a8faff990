/*
 * Immutable double value that is invalid exactly when it is NaN; LineSeries min/max scans skip
 * such items.
 */
package simplex.macaron.chart.data;

public final class ValueItem implements InvalidCheck {
    public final double value;

    public ValueItem(double value) {
        this.value = value;
    }

    @Override
    public final boolean isInvalid() {
        return Double.isNaN(this.value);
    }
}
