/*
 * Draws a horizontal line across the data area at a fixed value of a vertical number axis, with an
 * optional text label in the axis tick label column beside it. setAxis must be called with a
 * non-null axis before draw, because draw reads the axis range, coordinate mapping, position,
 * insets and label settings without checking for null. setAxis also copies the axis tick label
 * size and typeface into textPaint at the time of the call. An unset label format or alignment
 * falls back to the axis's own.
 */
package simplex.macaron.chart.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.NumberFormat;

import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.axis.NumberAxis;
import simplex.macaron.chart.util.TextUtility;

/** Marker on axis value. */
public final class ValueMarker implements AxisAnnotation {

  /** Marker value. */
  private double value;

  private NumberFormat labelFormat;

  private NumberAxis axis;

  public boolean labelVisible;

  private TextUtility.HorizontalAlignment labelAlignment;

  public Paint linePaint, textPaint;

  /**
   * Create new {@link ValueMarker} instance.
   *
   * @param value Marker value
   */
  public ValueMarker(double value) {
    if (Double.isNaN(value)) {
      throw new IllegalArgumentException("'NaN' is not permitted. : 'value'");
    }

    this.value = value;

    this.linePaint = new Paint();

    this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    labelVisible = true;
    labelFormat = null;
    labelAlignment = null;
  }

  @Override
  public final void draw(Canvas canvas, RectF drawRect) {
    if (canvas == null)
      throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
    if (drawRect == null)
      throw new IllegalArgumentException("Null is not permitted. : 'drawArea'");

    double[] currentRange = axis.getRange();

    // Values above the upper bound or below the lower bound are skipped. The bounds themselves
    // count as inside, so with range {10, 0} a value of 10 is still drawn.
    if (value > currentRange[0] || value < currentRange[1]) {
      return;
    }

    float position = axis.toCoordinate(value, drawRect);
    canvas.drawLine(drawRect.left, position, drawRect.right, position, linePaint);

    // Draw label
    if (labelVisible) {
      short axisPosition = axis.getPosition();
      float[] insets = axis.getTickLabelInsets();
      float width = axis.getTickMarkWidth();

      // The label box has zero height at the line's y, so the vertically centred text straddles
      // the line. Position 1 places it left of drawRect across the tick mark width; any other
      // position places it right of drawRect. Each side is trimmed by insets[0] and insets[2].
      RectF textDrawRect =
          axisPosition == 1
              ? new RectF(
                  drawRect.left - width + insets[0], position, drawRect.left - insets[2], position)
              : new RectF(
                  drawRect.right + insets[0],
                  position,
                  drawRect.right + width - insets[2],
                  position);
      if (axis.getVisibility() != AbstractAxis.Visibility.GONE) {

        NumberFormat format =
            labelFormat == null
                ? ((NumberFormat) axis.tickLabelFormat.format)
                : labelFormat;

        String text = format.format(value);

        short i = axis.getLabelAlignment();
        // An axis alignment code of 1 maps to LEFT, 2 to CENTER, and any other code to RIGHT.
        TextUtility.HorizontalAlignment hAlign =
            labelAlignment == null
                ? (i == 1
                    ? TextUtility.HorizontalAlignment.LEFT
                    : (i == 2
                        ? TextUtility.HorizontalAlignment.CENTER
                        : TextUtility.HorizontalAlignment.RIGHT))
                : labelAlignment;
        TextUtility.drawTextInArea(
            canvas, text, textDrawRect, TextUtility.VerticalAlignment.CENTER, hAlign, textPaint);
      }
    }
  }

  @Override
  public final void setAxis(NumberAxis axis) {
    this.axis = axis;
    if (this.axis != null) {
      textPaint.setTextSize(this.axis.getTickLabelTextSize());
      textPaint.setTypeface(this.axis.getTickLabelTypeface());
    }
  }
}
