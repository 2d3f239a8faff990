/*
 * Draws the latest-rate label as a TextRenderer: first a background drawable stretched a few
 * density-scaled pixels beyond the text area, then the text itself with a stroke width. The
 * background and screen density are read once in the constructor. loadStrokeWidth can replace the
 * default stroke width of 1.0 with a value from chart resources before drawing.
 */
package jp.co.alravel.pharos;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.ChartResourceException;
import simplex.macaron.chart.TextRenderer;
import simplex.macaron.chart.util.TextUtility;

/**
 * 最新のレート表記
 */
public final class LastRateLabelRenderer implements TextRenderer {
    protected Drawable background;
    protected float density;
    /**
     * Stroke width set on the paint in drawText. It stays 1.0 unless loadStrokeWidth finds a
     * resource value.
     */
    protected float strokeWidth = 1.0f;

    /**
     * コンストラクタ
     */
    public LastRateLabelRenderer(Context context) {
        Resources r = context.getResources();
        this.background = r.getDrawable(ResourceIds.DrawableIds.last_rate_label_background);
        // Density scales the padding in drawText, so the margin keeps the same dp size on any
        // screen.
        this.density = r.getDisplayMetrics().density;
    }

    /**
     * リソースに応じて更新
     */
    public final void loadStrokeWidth(String key, ChartResource res) {
        try {
            // Reads key + "_LAST_RATE_TEXT_STROKE_WIDTH". If the resource is missing, the
            // exception is swallowed and the current width stays.
            double strokeWidth = res.getDouble(key + "_LAST_RATE_TEXT_STROKE_WIDTH");
            this.strokeWidth = (float) strokeWidth;
        } catch (ChartResourceException e) {
        }
    }

    @Override
    public final void drawText(Canvas c, Paint paint, String text, RectF textArea, TextUtility.HorizontalAlignment halign) {
        // Padding in dp is 6 on the left, 5 on the right and 3 above and below. At density 2.0, a
        // text area with left 100 gives a background left of 88.
        int left = (int) (textArea.left - density * 6f);
        int top = (int) (textArea.top - density * 3f);
        int right = (int) (textArea.right + density * 5f);
        int bottom = (int) (textArea.bottom + density * 3f);
        Rect bounds = new Rect(left, top, right, bottom);
        background.setBounds(bounds);
        background.draw(c);

        // FILL_AND_STROKE with the stroke width thickens the glyphs. Both settings remain on the
        // caller's paint after this call.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(strokeWidth);
        TextUtility.drawTextInArea(c, text, textArea, TextUtility.VerticalAlignment.CENTER, halign, paint);
    }
}
