package simplex.macaron.chart.data;

import java.util.Date;

public class OHLCItem extends DateItem
{

    /**
     * This is the Open value.
     */
    public final double open;

    /**
     * This is the High value.
     */
    public final double high;

    /**
     * This is the Low value.
     */
    public final double low;

    /**
     * This is the Close value.
     */
    public final double close;


    /**
     * True if any of the four values is NaN.
     */
    final private boolean invalid;
    @Override
	public final boolean isInvalid() {return this.invalid;}




    /**
     * Creates a new instance with the specified data values.
     *
     * @param date  the date (<code>null</code>, not permitted).
     * @param open  the open value.
     * @param high  the high value.
     * @param low  the low value.
     * @param close  the close value.
     * @param adjustMinMax  enforce high and low correctly if needed
     */
    public OHLCItem(final Date date, final double open, double high, double low,double close,
                    boolean adjustMinMax)
    {
        super(date);

		// Computed from the raw values before any adjustment. With NaN, the comparisons below are
		// all false, so nothing is adjusted.
		this.invalid = (Double.isNaN(open) || Double.isNaN(high) || Double.isNaN(low) || Double.isNaN(close));

        // Java requires super first, so the null check runs after DateItem's constructor has
        // already received the date.
        if (date == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'date'");
        }

        // Example: open 10, close 12, high 11 becomes high 12, so the high is never below open or
        // close.
        if (adjustMinMax && (high < open || high < close)) {
            high = Math.max(open, close);
        }
        if (adjustMinMax && (low > open || low > close)) {
            // Example: open 10, close 12, low 11 becomes low 10.
            low = Math.min(open, close);
        }

        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
    }

}
