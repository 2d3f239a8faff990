/*
 * Immutable pair of low and high doubles that counts as invalid when either bound is NaN.
 */
package simplex.macaron.chart.data;

public final class RangeItem implements InvalidCheck {
    public final double low;
    public final double high;

    public RangeItem(double low, double high) {
        this.low = low;
        this.high = high;
    }

    @Override
    public final boolean isInvalid() {
        return Double.isNaN(this.low) || Double.isNaN(this.high);
    }
}
