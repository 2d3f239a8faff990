package simplex.macaron.chart;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Something that draws itself into an area of a canvas.
 */
public interface ChartObserver {
	public void draw(Canvas canvas, RectF area);
}
