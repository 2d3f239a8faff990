/*
 * Provides an abstract time dataset through DatasetProvider. The constructor rejects null, but the
 * public field can be reassigned after construction.
 */
package simplex.macaron.chart.event;

import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.Dataset;

public class TimeDatasetWrapper implements DatasetProvider {

  public AbstractTimeDataset dataset;

  public TimeDatasetWrapper(AbstractTimeDataset dataset) {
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
