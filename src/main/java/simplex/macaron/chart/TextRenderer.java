/*
 * Draws a string into a rectangle on a canvas using a given paint and horizontal alignment;
 * ShadowTextRenderer implements it.
 */
package simplex.macaron.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import simplex.macaron.chart.util.TextUtility;

public interface TextRenderer {
	public void drawText(Canvas g2d, Paint paint, String text, RectF placement, TextUtility.HorizontalAlignment horizontalAlignment);
}
