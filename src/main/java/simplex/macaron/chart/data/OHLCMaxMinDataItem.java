package simplex.macaron.chart.data;

/**
 * Holds the maximum and minimum items in a range of data.
 */
public final class OHLCMaxMinDataItem extends UnboundedDateRange{public enum MaxMinType {HIGH_LOW, CLOSE}



    public final MaxMinType type;



    public OHLCMaxMinDataItem(MaxMinType type, OHLCItem max, OHLCItem min)
    {
		super(max, min);
        this.type = type;
    }



    /**
     * Returns the maximum value: the high of the max item, or its close for CLOSE.
     */
    @Override
    final public double getLowerBound()
    {
        // Null items, as BoxDataset builds for empty or all-invalid ranges, fall back to the
        // inherited bound.
        if (first == null) return super.getLowerBound();
		OHLCItem item = (OHLCItem)first;
		// This getter yields the maximum, and BoxDataset.getMaximum reads it that way.
		return type == MaxMinType.HIGH_LOW ? item.high : item.close;
    }



    /**
     * Returns the minimum value: the low of the min item, or its close for CLOSE.
     */
    @Override
    final public double getUpperBound()
    {
        if (second == null) return super.getUpperBound();
		OHLCItem item = (OHLCItem)second;
		// This getter yields the minimum, and BoxDataset.getMinimum reads it that way.
		return type == MaxMinType.HIGH_LOW ? item.low : item.close;
    }



}
