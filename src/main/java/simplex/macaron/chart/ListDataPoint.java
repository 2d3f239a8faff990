/*
 * Placement at chart coordinates that also carries the list of values behind the point.
 */
package simplex.macaron.chart;

import java.util.List;

import simplex.macaron.chart.binding.Renderable;
import simplex.macaron.chart.event.Placement;

public final class ListDataPoint extends Placement {
	public final List<Object> values;

	public ListDataPoint(float x, float y, Renderable renderer, List<Object> values) {
		super(x, y, renderer);
		this.values = values;
	}

}
