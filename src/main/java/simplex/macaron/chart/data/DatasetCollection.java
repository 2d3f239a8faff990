package simplex.macaron.chart.data;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * A collection of datasets, kept in index order.  Use the
 * {@link ScalableDatasetCollection} subclass.
 */
public abstract class DatasetCollection
{


    /**
     * TreeMap keeps iteration in ascending dataset index order.
     */
    protected Map<Integer, Dataset> datasets;



    /**
     * Creates an empty dataset collection.
     */
    public DatasetCollection()
    {
        datasets = new TreeMap<Integer, Dataset>();

    }



    /**
     * Default getter for datasets.
     */
    public final Map<Integer, Dataset> getDatasets()
    {
        // Returns the live map, so changes made through it affect this collection.
        return datasets;
    }



    public abstract void setBarWidth(float width);



    /**
     * Removes a dataset from the collection at the given index.
     *
     * @param datasetIndex
     *          the index.
     */
    public final void removeDataset(int datasetIndex)
    {
        datasets.remove(Integer.valueOf(datasetIndex));
    }



    /**
     * Adds a dataset to the collection at a given index.
     * @param datasetIndex
     *          the dataset index.
     * @param dataset
     *          the dataset.
     */
    public final void addDataset(final int datasetIndex, final Dataset dataset)
    {
        if (dataset == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'dataset'");
        }
        // An existing dataset at the same index is replaced.
        datasets.put(Integer.valueOf(datasetIndex), dataset);
    }



    /**
     * Returns this collection's datasets.
     */
    public final Collection<Dataset> getDatasetValues()
    {
        // Live view in ascending index order, backed by the map.
        return datasets.values();
    }




}
