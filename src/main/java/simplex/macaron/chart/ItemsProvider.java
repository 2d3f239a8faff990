package simplex.macaron.chart;

import java.util.List;

import simplex.macaron.chart.binding.Renderable;

public interface ItemsProvider extends Renderable {
	/**
	 * Values attached to each news item; ListDataPoint carries such a list to a placement.
	 */
	public List<Object> getValues();
}
