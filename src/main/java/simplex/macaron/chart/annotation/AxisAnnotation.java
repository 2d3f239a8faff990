/*
 * Something drawn over a chart area and placed by the number axis given through setAxis.
 */
package simplex.macaron.chart.annotation;

import android.graphics.Canvas;
import android.graphics.RectF;

import simplex.macaron.chart.axis.NumberAxis;

/** Annotation for axis. */
public interface AxisAnnotation {

  public void draw(Canvas canvas, RectF contentArea);

  public void setAxis(NumberAxis axis);
}
