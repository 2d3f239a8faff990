/*
 * Base for date-ordered series: it holds the items in a list, the bar interval and a selected
 * item, and turns changes into listener events. Whole-dataset changes go out as a
 * TimeDatasetWrapper, and single-item changes go out as a SeriesWrapper carrying the index, both
 * through fireEvent. A newly added listener gets a TimeDatasetWrapper at once. Changing the
 * interval empties the list.
 */
package simplex.macaron.chart.data;

import java.util.ArrayList;
import java.util.Date;

import simplex.macaron.chart.event.DatasetConsumer;
import simplex.macaron.chart.event.SeriesWrapper;
import simplex.macaron.chart.event.TimeDatasetWrapper;

public abstract class AbstractTimeDataset extends Dataset
{

    public enum Interval
    {
        TICK,
        MINUTE,
        FIVE_MINUTES,
        FIFTEEN_MINUTES,
        THIRTY_MINUTES,
        HOUR,
        FOUR_HOUR,
        EIGHT_HOUR,
        DAY,
        WEEK,
        MONTH
    }



    protected Interval interval;


    protected DateItem selectedItem ;


    protected ArrayList<DateItem> items;


    public AbstractTimeDataset(String name)
    {
        super(name);
        interval = Interval.DAY; // the default
        items = new ArrayList<DateItem>();
    }


    /**
     * Unless invalid items are allowed, this walks back from the end past invalid items. With
     * validity [ok, ok, bad, bad] it returns the item at index 1; if every item is invalid, or the
     * list is empty, it returns null.
     */
    public final DateItem getLastItem(boolean invalidItemsAllowed) {
        int size = items.size();
        if (size == 0) return null;
        int index = size - 1;
        DateItem item = items.get(index); // get last item
        if (!invalidItemsAllowed) { // walk back to the last valid item
            while (item.isInvalid() && index > 0)
                item = items.get(--index);
            if (item.isInvalid()) // we didn't find any value
                item = null;
        }
        return item;
    }

	/** リスナを登録し，現在のデータセットを直ちに通知する
	 *
	 * @param listener
	 */
    @Override
    public final void addChangeListener(DatasetConsumer listener) {
        super.addChangeListener(listener);
        // Only the new listener gets this snapshot event; listeners already registered are not
        // told.
        listener.accept(new TimeDatasetWrapper(this));
    }



	/** nullはだめ
	 *
	 * @param interval
	 */
    public void setInterval(Interval interval)
    {
        if (interval == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'interval'");
        }
        if (!interval.equals(this.interval))
        {
            this.interval = interval;
            // clear fires its own whole-dataset event, so listeners see two events for one
            // interval change; passing the current interval changes nothing.
            clear();
            notifyDatasetChanged();
        }
    }



	/** 選択されたアイテムを直接設定する
	 *
	 * @param item
	 */
	public final void setSelectedItem(DateItem item)
	{
		this.selectedItem = item;
	}



	public abstract DateItem getItem(int index);


    public abstract int indexOf(Date date);





    protected final int[] getIndexRange(double upperDomainBound,
                                        double lowerDomainBound)
    {
        // The first argument is clamped to the last index and the second to zero, then both are
        // rounded. With 30 items, (40.6, -3) gives {29, 0}, and 12.5 rounds to 13. With no items
        // the first element is -1.
        double upperBound = Math.min(upperDomainBound, items.size() - 1);
        double lowerBound = Math.max(lowerDomainBound, 0);

        return new int[] { (int) Math.round(upperBound), (int) Math.round(lowerBound) };
    }

    protected final void notifyItemChanged(final int index) {
        SeriesWrapper event = new SeriesWrapper(this, index);
        fireEvent(event);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Returns the interval.
     */
    public final Interval getInterval()
    {
        return interval;
    }

	/** Itemの全削除
	 *
	 */
    public void clear()
    {
        items.clear();
        notifyDatasetChanged();
    }

    /**
     * Returns the last item in the dataset that is not invalid.
     * @see #getLastItem(boolean)
     */
    public final DateItem getLastValidItem()
    {
		return getLastItem(false);
    }


	/**
	 * Notifies the listeners that the whole dataset has changed.
	 */
	protected final void notifyDatasetChanged() {
		TimeDatasetWrapper wrapper =
			new TimeDatasetWrapper(this);
		fireEvent(wrapper);
	}


	/**
	 * Returns the currently selected item for the dataset.
	 */
	public final DateItem getSelectedItem() {


		return this.selectedItem;
	}




}
