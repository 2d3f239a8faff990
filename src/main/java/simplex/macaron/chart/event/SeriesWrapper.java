/*
 * A time dataset provider that also carries a series index, set from id and left public and
 * mutable.
 */
package simplex.macaron.chart.event;

import simplex.macaron.chart.data.AbstractTimeDataset;

/** Series */
public final class SeriesWrapper extends TimeDatasetWrapper {
  public int seriesIndex;

  public SeriesWrapper(AbstractTimeDataset dataset, int id) {
    super(dataset);
    seriesIndex = id;
  }
}
