package simplex.macaron.chart.event;

/**
 * Indicates that we can accept the dataset.
 *
 */
public interface DatasetConsumer {

  /**
   * Receives a provider and can read its dataset from it.
   */
  public void accept(DatasetProvider provider);
}
