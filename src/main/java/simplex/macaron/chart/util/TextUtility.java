package simplex.macaron.chart.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

/**
 * Static text helpers that draw or measure with a caller's paint, scaling the text size for the
 * call and restoring it afterwards.
 */
public final class TextUtility
{
    /**
     * Vertical text alignment.
     */
    public enum VerticalAlignment
    {
        TOP, CENTER, BOTTOM
    }

    /**
     * Horizontal text alignment.
     */
    public enum HorizontalAlignment
    {
        LEFT, CENTER, RIGHT
    }

    /**
     * Unit of the text size.
     */
    public enum TextSizeType
    {
        DP, PX
    }

    /**
     * Shared by every caller, so setTextSizeType changes text size globally; the default PX leaves
     * sizes unscaled.
     */
    private static TextSizeType textSizeType = TextSizeType.PX;
    private static float textScale = 1;

    /**
     * Returns the size multiplied by textScale in DP mode and unchanged in PX mode, e.g. 12 at
     * density 2.0 gives 24.
     */
    private static float scaleTextSize(float textSize)
    {
        switch (textSizeType)
        {
            case DP:
                textSize = textSize * textScale;
                break;
            case PX:
                break;
            default:
                throw new IllegalStateException("Illegal TextSizeType value.");
        }

        return textSize;
    }

    /**
     * Paints a text string to the specified position.
     *
     * @param canvas The drawing target.
     * @param text   The text to be painted.
     * @param x      X coordinate of text anchor.
     * @param y      Y coordinate of text anchor.
     * @param anchor Text anchor positioning.
     * @param paint  The style of the text.
     * @return Painted text width
     */
    public static float drawAnchoredText(Canvas canvas, String text, float x, float y,
                                         short anchor, Paint paint)
    {
        if (canvas == null)
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
        if (text == null)
            throw new IllegalArgumentException("Null is not permitted. : 'text'");
        // Anchors 1-4 align left, 5-8 center and 9-12 right; within each group the first is top,
        // the second center and the fourth bottom, while the third moves nothing vertically and
        // draws on the baseline.
        if (anchor <= 0 || anchor > 12)
            throw new IllegalArgumentException("'textAnchor' is 1 to 12.");
        if (paint == null)
            throw new IllegalArgumentException("Null is not permitted. : 'paint'");

        float textSize = paint.getTextSize();
        // The paint's own size is changed here and put back only after drawing, so an exception in
        // between leaves it scaled.
        paint.setTextSize(scaleTextSize(textSize));

        //Adjust the text alignment.
        if (anchor == 1 || anchor == 2 || anchor == 3 || anchor == 4)
            paint.setTextAlign(Paint.Align.LEFT);
        else if (anchor == 5 || anchor == 6 || anchor == 7 || anchor == 8)
            paint.setTextAlign(Paint.Align.CENTER);
        else if (anchor == 9 || anchor == 10 || anchor == 11 || anchor == 12)
            paint.setTextAlign(Paint.Align.RIGHT);

        //Adjust y coordinate.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so subtracting it moves the baseline down until the glyph top sits
        // at y.
        if (anchor == 1 || anchor == 9 || anchor == 5)
            y -= fontMetrics.ascent;
        else if (anchor == 2 || anchor == 10 || anchor == 6)
        {
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);

            // Midpoint between ascent and descent around the baseline; subtracting it centers the
            // line on y, e.g. ascent -20 and descent 6 give -7, so y moves down by 7.
            float textCenterY = (fontMetrics.ascent + fontMetrics.descent) * 0.5F;
            y -= textCenterY;
        } else if (anchor == 4 || anchor == 12 || anchor == 8)
            y -= fontMetrics.descent;

        // The width is measured at the scaled size, before the original size is restored.
        float textWidth = paint.measureText(text);

        canvas.drawText(text, x, y, paint);
        paint.setTextSize(textSize);

        return textWidth;
    }

    /**
     * Paints a text string in specified area.
     *
     * @param canvas              The drawing target.
     * @param text                The text to be painted.
     * @param area                The area in which the text is placed.
     * @param verticalAlignment   The vertical text positioning.
     * @param horizontalAlignment The horizontal text positioning.
     * @param paint               The style of the text.
     * @return Painted text width.
     */
    public static float drawTextInArea(Canvas canvas, String text, RectF area,
                                       VerticalAlignment verticalAlignment, HorizontalAlignment horizontalAlignment,
                                       Paint paint)
    {
        if (canvas == null)
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
        if (text == null)
            throw new IllegalArgumentException("Null is not permitted. : 'text'");
        if (area == null)
            throw new IllegalArgumentException("Null is not permitted. : 'area'");
        if (paint == null)
            throw new IllegalArgumentException("Null is not permitted. : 'paint'");

        float textSize = paint.getTextSize();
        paint.setTextSize(scaleTextSize(textSize));

        //Obtain the text anchor.
        short anchor = 0;
        // A null alignment places the text at coordinate 0 on that axis.
        final float y = verticalAlignment == VerticalAlignment.TOP ? area.top :
                verticalAlignment == VerticalAlignment.CENTER ? area.centerY() :
                        verticalAlignment == VerticalAlignment.BOTTOM ? area.bottom :
                                0;
        final float x = horizontalAlignment == HorizontalAlignment.LEFT ? area.left :
                horizontalAlignment == HorizontalAlignment.CENTER ? area.centerX() :
                        horizontalAlignment == HorizontalAlignment.RIGHT ? area.right :
                                0;

        // Anchors 3, 7 and 11 are never produced here; with a null alignment anchor stays 0 and
        // drawAnchoredText throws.
        if (verticalAlignment == VerticalAlignment.TOP && horizontalAlignment == HorizontalAlignment.LEFT)
            anchor = 1;
        else if (verticalAlignment == VerticalAlignment.CENTER && horizontalAlignment == HorizontalAlignment.LEFT)
            anchor = 2;
        else if (verticalAlignment == VerticalAlignment.BOTTOM && horizontalAlignment == HorizontalAlignment.LEFT)
            anchor = 4;
        else if (verticalAlignment == VerticalAlignment.TOP && horizontalAlignment == HorizontalAlignment.CENTER)
            anchor = 5;
        else if (verticalAlignment == VerticalAlignment.CENTER && horizontalAlignment == HorizontalAlignment.CENTER)
            anchor = 6;
        else if (verticalAlignment == VerticalAlignment.BOTTOM && horizontalAlignment == HorizontalAlignment.CENTER)
            anchor = 8;
        else if (verticalAlignment == VerticalAlignment.TOP && horizontalAlignment == HorizontalAlignment.RIGHT)
            anchor = 9;
        else if (verticalAlignment == VerticalAlignment.CENTER && horizontalAlignment == HorizontalAlignment.RIGHT)
            anchor = 10;
        else if (verticalAlignment == VerticalAlignment.BOTTOM && horizontalAlignment == HorizontalAlignment.RIGHT)
            anchor = 12;

        // The size is restored before delegating because drawAnchoredText scales it again; leaving
        // it scaled would apply the density twice.
        paint.setTextSize(textSize);
        float textWidth = drawAnchoredText(canvas, text, x, y, anchor, paint);

        return textWidth;
    }

    /**
     * Measures the width of a text string.
     *
     * @param text  The text to be measured.
     * @param paint The style of the text.
     * @return Measured width
     */
    public static float measureTextWidth(String text, Paint paint)
    {
        // The result is the pixel width of the glyph bounds, an integer, which can differ from the
        // advance width that drawAnchoredText returns.
        if (text == null)
            throw new IllegalArgumentException("Null is not permitted. : 'text'");
        if (paint == null)
            throw new IllegalArgumentException("Null is not permitted. : 'paint'");

        float textSize = paint.getTextSize();
        paint.setTextSize(scaleTextSize(textSize));

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setTextSize(textSize);

        return bounds.width();
    }

    /**
     * Sets the type of text size.
     *
     * @param context      The application context.
     * @param testSizeType The type of text size.
     */
    public static void setTextSizeType(Context context, TextSizeType testSizeType)
    {
        if (context == null)
            throw new IllegalArgumentException("Null is not permitted. : 'context'");
        if (testSizeType == null)
            throw new IllegalArgumentException("Null is not permitted. : 'testSizeType'");

        textSizeType = testSizeType;

        if (textSizeType == TextSizeType.PX)
            textScale = 1;
        else if (textSizeType == TextSizeType.DP)
        {
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            textScale = metrics.density;
        }
    }

    /**
     * Draws a rotated text string.
     *
     * @param canvas The drawing target.
     * @param text   The text to be painted.
     * @param x      X coordinate of text anchor.
     * @param y      Y coordinate of text anchor.
     * @param angle  Text rotation in degrees.
     * @param paint  The style of the text.
     */
    public static void drawRotatedText(Canvas canvas, String text, float x, float y, float angle, Paint paint)
    {
        if (canvas == null)
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");

        if (text == null)
            throw new IllegalArgumentException("Null is not permitted. : 'text'");

        if (paint == null)
            throw new IllegalArgumentException("Null is not permitted. : 'paint'");

        float textSize = paint.getTextSize();
        paint.setTextSize(scaleTextSize(textSize));

        //Draw text without rotation.
        if (angle == 0.0F)
        {
            //Restore the text size.
            paint.setTextSize(textSize);

            // Anchor 6 centers the text on x and y both here and in the rotated branch.
            drawAnchoredText(canvas, text, x, y, (short) 6, paint);
        }
        else
        {
            // Translating first makes the rotation turn about the anchor point, and the save and
            // restore keep the transform from leaking to later drawing on the canvas.
            canvas.save();
            canvas.translate(x, y);
            canvas.rotate(angle);

            //Restore the text size.
            paint.setTextSize(textSize);

            drawAnchoredText(canvas, text, 0.0F, 0.0F, (short) 6, paint);
            canvas.restore();
        }
    }

    /**
     * Measures the text height.
     * <p/>
     * Text height = text bounds height + descent.
     *
     * @param text  The text.
     * @param paint The text style.
     * @return The measured text height.
     */
    public static float measureTextHeight(String text, Paint paint)
    {
        if (text == null)
            throw new IllegalArgumentException("Null is not permitted. : 'text'");

        if (paint == null)
            throw new IllegalArgumentException("Null is not permitted. : 'paint'");

        float textSize = paint.getTextSize();
        paint.setTextSize(scaleTextSize(textSize));

        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);

        float height = bound.height() + paint.descent();
        paint.setTextSize(textSize);

        return height;
    }

    /**
     * Measures the text image bounds.
     *
     * @param text  The text.
     * @param paint The text style.
     * @return The measured bounds. [0]:Width, [1]:height
     */
    public static float[] measureTextBounds(String text, Paint paint)
    {
        if (text == null)
            throw new IllegalArgumentException("Null is not permitted. : 'text'");

        if (paint == null)
            throw new IllegalArgumentException("Null is not permitted. : 'paint'");

        float textSize = paint.getTextSize();
        paint.setTextSize(scaleTextSize(textSize));

        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);

        float height = bound.height() + paint.descent();
        paint.setTextSize(textSize);

        return new float[]{bound.width(), height};
    }
}
