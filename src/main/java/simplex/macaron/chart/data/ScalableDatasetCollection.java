package simplex.macaron.chart.data;

public final class ScalableDatasetCollection extends DatasetCollection
{


	/**
	 * Sets the bar width of every dataset in the collection.
	 *
	 * @param width
	 */
	@Override
	public final void setBarWidth(float width)
	{
		// Applies only to datasets held now. Datasets added later keep their own width.
		for (Dataset dataset : this.getDatasetValues())
		{
			dataset.setBarWidth(width);
		}
	}




}
