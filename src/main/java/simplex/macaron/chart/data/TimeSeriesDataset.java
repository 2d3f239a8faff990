package simplex.macaron.chart.data;

import simplex.macaron.chart.event.DatasetWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is model of dataset for time items.
 * <p>Special case in compare with other dataset is, that time dataset isn't working
 * with dataItems directly, instead it has reference to AbstractTimeDataset,
 * and creates own items based of references.
 * <p>This class holds a table of items that are set from the reference object based of time.
 * This type of dataset must have always same range and domain axis as a reference object.
 * (see {@link simplex.macaron.chart.data.TimeSeriesDataset#sourceDataset})
 */
public abstract class TimeSeriesDataset extends Dataset
{
    /** The source or reference object for this dataset */
    protected AbstractTimeDataset sourceDataset;

    /** Position of this object in the source dataset */
    protected int startIndex;

    /** Items to hold by this dataset */
    protected List<InvalidCheck> items = new ArrayList<>();

    /** Date of the first item appended into the item list. */
    protected Date startDate;

    /**
     * Simple class that hold item and its index in the source datset.
     */
    protected final class IndexedItem
    {
        public IndexedItem(InvalidCheck item, int index)
        {
            this.item = item;
            this.index = index;
        }

        /** The item to hold. */
        public InvalidCheck item;

        /** Index of the item in the source dataset */
        public int index;
    }

    /**
     * Creates dataset with specified {@code name}, doesn't create set of points.
     *
     * @param name to describe name of new dataset
     */
    public TimeSeriesDataset(String name)
    {
        super(name);
    }

    /**
     * Replace items in the data items list by given list in the specified range.
     *
     * @param start an index of the first item in the data items list
     * @param end an index of the last item in the data items list
     */
    private void replaceItems(int start, int end, List<? extends InvalidCheck> list)
    {
        // The range is inclusive at both ends, so start 2 and end 4 copy three items, list[0..2],
        // and the list must hold at least end - start + 1 items.
        final int length = end - start;
        for (int i = 0; i <= length; i++)
        {
            int index = i + start;
            // Positions past the current size are appended rather than set, which lets the list
            // grow at its tail; an index beyond size + 1 would throw from add.
            if (index < items.size()) items.set(index, list.get(i));
            else items.add(index, list.get(i));
        }
    }

    /**
     * Adds {@code count} items that hold item which is invalid for chart,
     * to the start of the items data list.
     *
     * @param count number of empty items that will be added to the start of the data item list
     */
    private void prependEmptyItems(int count)
    {
        // One shared instance serves every padding slot because it carries no data and always
        // reports itself invalid.
        InvalidCheck emptyItem = new InvalidCheck()
        {
            @Override
            public final boolean isInvalid()
            {
                return true;
            }
        };

        // Each insertion at index 0 shifts existing items right, so padding moves all earlier
        // positions by count.
        for (int i = 0; i < count; i++) items.add(0, emptyItem);
    }

    /**
     * Sets reference dataset for this object.
     * This dataset is very specific due it's holding only referencing to the original
     * dataset by start time index.
     *
     * @param dataset reference dataset for this dataset
     */
    public final void setSourceDataset(AbstractTimeDataset dataset)
    {
        if (dataset == null) throw new IllegalArgumentException("Null is not permitted. : 'sourceDataset'");
        sourceDataset = dataset;

        // The axes are taken from the source so this dataset always plots on the same domain and
        // range as its reference.
        domainAxis = sourceDataset.getDomainAxis();
        rangeAxis = sourceDataset.getRangeAxis();
    }

    /**
     * Appends new items to the items list of this dataset.
     * <p>
     *     The first items appended to an empty dataset set its start index and start date.
     * </p>
     * <p>
     *     If the start date has moved in the source dataset since it was registered,
     *     invalid items are prepended to the data item list.
     * </p>
     * @param _date Date of the first item of the {@code items} list in the source dataset.
     * @param items List of items to add into this dataset
     *
     * @throws IllegalArgumentException when {@code _date}, {@code items} or any of the items is null
     */
    protected final void appendItemsAt(Date _date, List<? extends InvalidCheck> items)
    {
        if (_date == null) throw new IllegalArgumentException("Null is not permitted. : 'date'");
        if (items == null) throw new IllegalArgumentException("Null is not permitted. : 'dataItems'");

        if (items.size() == 0) return;
        for (int i = 0; i < items.size(); i++)
            if (items.get(i) == null) throw new IllegalArgumentException("Null is not permitted. : 'dataItems[ " + i + " ]'");


        int oldStart = 0;
        // oldStart measures how far the registered start date has moved in the source, for example
        // indexOf(startDate) 7 with startIndex 5 gives 2.
        if (startDate != null) oldStart = sourceDataset.indexOf(startDate) - startIndex;

        // Both indexOf lookups run before startIndex is replaced below, so oldStart is computed
        // against the previous origin.
        int dateIndex = sourceDataset.indexOf(_date);
        int endItem = dateIndex + items.size() - 1;

        /* The first items define the origin of this dataset. */
        if (this.items.size() == 0)
        {
            // Only the very first append fixes the origin; later appends are placed relative to
            // it.
            startIndex = dateIndex;
            startDate = _date;
        }

        // Positions are clipped at 0, so items dated before the origin land on the first slots
        // instead of a negative index.
        int startIndex = Math.max(dateIndex - this.startIndex, 0);
        int endIndex = Math.max(endItem - this.startIndex, 0);

        // used for range adjusting (when datatset will grow).
        if (oldStart > 0)
        {
            // Padding is capped at the number of incoming items, so a shift of 10 with 3 items
            // prepends only 3 empty slots.
            prependEmptyItems(oldStart > items.size() ? items.size() : oldStart);

            // After padding the incoming items overwrite from position 0, over the slots just
            // prepended.
            startIndex = 0;
            endIndex = items.size() - 1;

            // adjust index due adding new items.
            startDate = sourceDataset.getItem(this.startIndex).date;
        }

        // The replaced span is inclusive, matching replaceItems, so endIndex is the position of
        // the last incoming item.
        replaceItems(startIndex, endIndex, items);
        fireEvent(new DatasetWrapper(this));
    }

    /**
     * Returns indices of the items visible in the given domain interval,
     * extended to the nearest valid items.
     *
     */
    protected final int[] getVisibleIndices(double begin, double end)
    {
        // prepairing visible bounds
        int sourceSize = sourceDataset.getItemCount();
        // visibleMin is the first source index of the newest maxItems items, for example 100 items
        // and maxItems 30 give 70.
        int visibleMin = Math.max(sourceDataset.getItemCount() - maxItems, 0);
        int filledItems = items.size() -1;

        // retrieving visible items
        int start = Math.max(Math.min(sourceSize - 1, (int)Math.round(begin)), 0);
        // The upper end is raised to at least visibleMin so the newest window is always reachable.
        int last = Math.max((int)Math.round(end), visibleMin);

        // Source indices become positions in this dataset's item list from here on.
        start -= this.startIndex;
        last -= this.startIndex;

        // apply clips
        start = Math.max(Math.min(start, filledItems), 0);
        last = Math.max(Math.min(last, filledItems), 0);

        // exclude invalid items
        while (last > 0 && items.get(--last).isInvalid());
        while (filledItems > start && items.get(++start).isInvalid());

        // The first element is the upper position and the second the lower one, so callers iterate
        // from indices[1] up to indices[0].
        return new int[] {start, last};
    }

    protected List<IndexedItem> getVisibleItems(double begin, double end)
    {
        final int[] indices = getVisibleIndices(begin, end);
        final int start = indices[0];
        final int endi = indices[1];

        List<IndexedItem> result;
        if (items.size() == 0) result = new ArrayList<>();
        else
        {
            result = new ArrayList<>();
            // Iteration runs from the lower bound endi up to start, which is the higher position
            // returned by getVisibleIndices.
            for (int i = endi; i <= start; i++)
            {
                InvalidCheck item = items.get(i);
                if (item.isInvalid()) continue;
                result.add(new IndexedItem(item, i));
            }
        }

        return result;
    }

    /**
     * Returns indices of item that is start and end of given interval which must be inside
     * the bounds of this dataset. Interval have to be preset in values on domain axis.
     *
     * @param begin The beginning of the interval
     * @param end The end of the interval
     *
     * @return indices of items that are begin and end of given interval
     */
    protected final int[] getIndexRange(double begin, double end)
    {
        // min is clamped to the last item position and max to 0, so the first returned index is
        // the upper one and the second the lower one.
        double min = Math.min(begin, items.size() - 1);
        double max = Math.max(end, 0);

        int startIndex, endIndex;
        // Rounding maps a fractional domain value to the nearest item position, for example 4.6 to
        // 5.
        startIndex = (int) Math.round(min);
        endIndex = (int) Math.round(max);

        return new int[]{startIndex, endIndex};
    }

    /** {@inheritDoc} */
    @Override public final int getItemCount()
    {
        return items.size();
    }

    /**
     * Returns reference to parent dataset.
     *
     * @return reference to parent dataset.
     */
    public final AbstractTimeDataset getSourceDataset()
    {
        return sourceDataset;
    }

    protected final int[] getVisibleRange()
    {
        int[] result = null;

        // An empty dataset yields null, which callers treat as no visible data.
        if ((items.size() != 0))
        {
            int max = sourceDataset.getItemCount() - 1;
            // min is the source index of the oldest of the newest maxItems items, for example max
            // 99 and maxItems 30 give 70.
            int min = Math.max(max - (maxItems - 1), 0);
            // null is also returned when the window starts past the filled items, so nothing of
            // this dataset is visible.
            if (min - startIndex <= items.size() - 1)
                result = new int[]{Math.min(max - startIndex, items.size() - 1),
                                    Math.max(min - startIndex, 0)};
        }

        return result;
    }

    /** Clear items and set origin of datasets to zero. */
    public final void clearItems()
    {
        // startDate is left as it was, so a later append still measures oldStart against the
        // previous date.
        items.clear();
        startIndex = 0;
    }

}
