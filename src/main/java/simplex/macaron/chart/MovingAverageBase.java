/*
 * Sets up two moving-average line series, MA1 and MA2, from chart resources. updateForPlot reads
 * each line's length, color, width and depth, and registers both series with putItem under their
 * depths. It then points the listener of every LineSeries in the registry at the dataset field.
 */
package simplex.macaron.chart;

import simplex.macaron.chart.data.Dataset;
import simplex.macaron.chart.data.ItemRegistry;
import simplex.macaron.chart.data.LineSeries;
import simplex.macaron.chart.data.TimeItemHolder;

public abstract class MovingAverageBase extends ItemRegistry {
	protected LineSeries ma1Plot;

	protected LineSeries ma2Plot;

	protected TimeItemHolder dataset;

	protected int ma1Length;

	protected int ma2Length;

	/**
	 * Each call builds new series objects. Set dataset before calling: its current value is copied
	 * into each listener, so if it is unset the listeners get null. Any LineSeries already in the
	 * registry is rewired as well, not only the two made here.
	 */
	@Override
	public void updateForPlot(ChartResource resource) {
		if (resource == null) {
			throw new ChartResourceException(new IllegalAccessException("Null is not permitted. : 'chartResource'"));
		}

		ma1Plot = new LineSeries("MA1");
		ma2Plot = new LineSeries("MA2");

		ma1Length = resource.getInt("MA1_LENGTH");
		int ma1Color = resource.getColor("MA1_COLOR");
		ma1Plot.setLineColor(ma1Color);
		// The width is read as a double and narrowed to float for setLineWidth.
		float ma1Width = (float) resource.getDouble("MA1_WIDTH");
		ma1Plot.setLineWidth(ma1Width);

		ma2Length = resource.getInt("MA2_LENGTH");
		int ma2Color = resource.getColor("MA2_COLOR");
		ma2Plot.setLineColor(ma2Color);
		float ma2Width = (float) resource.getDouble("MA2_WIDTH");
		ma2Plot.setLineWidth(ma2Width);

		int ma1Depth = resource.getInt("MA1_DEPTH");
		int ma2Depth = resource.getInt("MA2_DEPTH");
		putItem(ma1Depth, ma1Plot);
		putItem(ma2Depth, ma2Plot);
		for (Dataset dataset : getItems()) {
			if (dataset instanceof LineSeries) {
				((LineSeries) dataset).listener = this.dataset;
			}
		}
	}
}
