/*
 * Exposes one time series dataset through DatasetProvider. The constructor rejects null and the
 * private field is set only there, so getDataset never returns null.
 */
package simplex.macaron.chart.event;

import simplex.macaron.chart.data.Dataset;
import simplex.macaron.chart.data.TimeSeriesDataset;

/** Wrapper of Time Dataset. */
public final class DatasetWrapper implements DatasetProvider {

  private TimeSeriesDataset dataset;

  public DatasetWrapper(TimeSeriesDataset dataset) {
    if (dataset == null) {
      throw new IllegalArgumentException("Null is not permitted. : 'dataset'");
    }

    this.dataset = dataset;
  }

  @Override
  public final Dataset getDataset() {
    return dataset;
  }
}
