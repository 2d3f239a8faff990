/*
 * Receives dataset events and routes them. A SeriesWrapper goes to updateForDatasetItem with the
 * dataset and item index, a TimeDatasetWrapper goes to updateForDataset, and any other provider is
 * ignored. Subclasses register series by integer key through putItem, and setMaxItems pushes one
 * limit to every registered series.
 */
package simplex.macaron.chart.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.event.DatasetConsumer;
import simplex.macaron.chart.event.DatasetProvider;
import simplex.macaron.chart.event.SeriesWrapper;
import simplex.macaron.chart.event.TimeDatasetWrapper;

/**
 * データセットの変更を受け取るリスナ
 *
 * <br>
 */
public abstract class ItemRegistry implements DatasetConsumer {

    /**
     * Keyed by the index given to putItem; as a HashMap it yields series in no set order.
     */
    public Map<Integer, TimeSeriesDataset> items;

    public final void setMaxItems(final int value)
    {
        for (Dataset item : this.getItems())
        {
            item.setMaxItems(value);
        }
    }

    public ItemRegistry()
    {
        this.items = new HashMap<>();
    }

    /**
     * An existing key is replaced.
     */
    protected final void putItem(int index, TimeSeriesDataset timeSeries)
    {
        items.put(index, timeSeries);
    }



    /**
     * Dispatches a dataset change to the matching update method.
     */
    @Override
    public final void accept(DatasetProvider source) {
        if (source instanceof SeriesWrapper) {
            SeriesWrapper wrapper = (SeriesWrapper)source;
			this.updateForDatasetItem(wrapper.dataset, wrapper.seriesIndex);
        }
        else if (source instanceof TimeDatasetWrapper){
         	this.updateForDataset(((TimeDatasetWrapper)source).dataset);
        }
    }


	public abstract void updateForPlot(ChartResource resource);


    public abstract void updateForDataset(AbstractTimeDataset dataset);


    public abstract void updateForDatasetItem(AbstractTimeDataset source, int seriesIdx);

    public final List<TimeSeriesDataset> getItems()
    {
        List<TimeSeriesDataset> result = new ArrayList<>();
        // A new list is built on each call, so callers may change it without affecting the map.
        for (Integer id : this.items.keySet())
        {
            result.add(this.items.get(id));
        }

        return result;
    }

}
