package simplex.macaron.chart.event;

import simplex.macaron.chart.data.Dataset;

/**
 * Indicates a dataset is available.
 *
 */
public interface DatasetProvider {

  /**
   * Returns the dataset this provider makes available.
   */
  public Dataset getDataset();
}
