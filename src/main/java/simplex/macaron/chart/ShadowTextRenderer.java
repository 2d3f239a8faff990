/*
 * Draws text centered vertically in a rectangle, with an optional drop shadow first. When enabled
 * is set, a copy of the caller's paint is drawn with a transparent color and a shadow layer, so
 * only the shadow shows. The caller's paint is then drawn on top with its own stroke width.
 */
package simplex.macaron.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import simplex.macaron.chart.util.TextUtility;

public final class ShadowTextRenderer implements TextRenderer {
	public boolean enabled = true;

	public float strokeWidth = 1.0f;
	public float shadowStrokeWidth = 4.0f;
	public int shadowColor = Color.BLACK;
	public float shadowRadius = 1.5f;
	public float shadowDx = -2.0f;
	public float shadowDy = 3.0f;

	@Override
	public final void drawText(Canvas g2d, Paint paint, String text, RectF placement, TextUtility.HorizontalAlignment horizontalAlign) {
		if (enabled) {
			// Copying the caller's paint keeps its typeface and size, so the shadow lines up with
			// the text.
			Paint shadow = new Paint(paint);
			shadow.setStyle(Paint.Style.FILL_AND_STROKE);
			shadow.setStrokeWidth(shadowStrokeWidth);
			shadow.setColor(Color.TRANSPARENT);
			// An opaque shadow color would take the fill's zero alpha, so the shadow alpha is kept below opaque.
			shadow.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.argb(Math.min(Color.alpha(shadowColor), 254), Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor)));
			TextUtility.drawTextInArea(g2d, text, placement, TextUtility.VerticalAlignment.CENTER, horizontalAlign, shadow);
		}
		// The caller's Paint is changed in place, and its style and stroke width stay altered
		// after this call returns.
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(strokeWidth);
		TextUtility.drawTextInArea(g2d, text, placement, TextUtility.VerticalAlignment.CENTER, horizontalAlign, paint);
	}
}
