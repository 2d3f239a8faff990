package simplex.macaron.chart.axis;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import simplex.macaron.chart.IAxis;
import simplex.macaron.chart.AxisOption;
import simplex.macaron.chart.NumericTickCalculator;
import simplex.macaron.chart.annotation.AxisAnnotation;
import simplex.macaron.chart.util.FormatCache;
import simplex.macaron.chart.util.TextUtility;

/**
 * Vertical value axis: values grow upward, so the upper bound maps to the top of the area and the
 * lower bound to the bottom.
 */
public final class NumberAxis extends AbstractAxis implements AxisOption {

  /**
   * Shared by every instance that keeps the default, so it must not hold per-axis state.
   */
  private static final RangeScale defaultConsumer = new NumericTickCalculator();

  private double upperBound;
  private double lowerBound;

  /** Position of the axis: 1 is left of the data area, 2 is right of it. */
  protected short position = 1;

  /**
   * NaN means "not pinned": the first tick is then derived from the lower bound and the gap.
   */
  private double lowerTickLabelValue = Double.NaN;

  private double tickGap = 1.0d;

  public FormatCache<NumberFormat, Double> tickLabelFormat;

  public ArrayList<AxisAnnotation> annotations;

  public RangeScale consumer;

  /**
   * Default constructor. Creates a new {@link NumberAxis} instance.
   */
  public NumberAxis() {
    horizontal = false;
    gridLinesVisible = true;
    labelVisible = false;
    tickLabelFormat = new FormatCache<>(new DecimalFormat("##0.00"));
    annotations = new ArrayList<>();
    consumer = defaultConsumer;
  }

  public String fixedTickLabel = null;

  /**
   * Calculates and returns tick value of first tick mark.
   *
   * @return Value of first tick mark
   */
  private double firstTickValue() {
    return Double.isNaN(lowerTickLabelValue)
        ? lowerBound % tickGap == 0
            ? lowerBound - lowerBound % tickGap
            : lowerBound - lowerBound % tickGap + tickGap
        : lowerTickLabelValue;
  }

  /**
   * Horizontal room taken by the rotated axis label: its text height plus both insets, or 0 when
   * hidden or absent.
   */
  private float labelSpace() {
    return labelVisible
        ? label != null
            ? TextUtility.measureTextHeight(label, titlePaint) + labelPadding[0] + labelPadding[2]
            : 0f
        : 0f;
  }

  /**
   * Converts pixel values to values.
   *
   * @param coordinate Value of pixel.
   * @param drawArea Area of data.
   * @return Converted value on corresponding pixel value
   */
  @Override
  public final double toValue(float coordinate, RectF drawArea) {
    if (drawArea == null) {
      throw new IllegalArgumentException("Null is not permitted. : 'drawArea'");
    }

    if (Float.isNaN(coordinate)) {
      throw new IllegalArgumentException("'NaN' is not permitted. : 'coordinate'");
    }

    float unit = (float) ((upperBound - lowerBound) / (drawArea.bottom - drawArea.top));
    double dd = upperBound - unit * (coordinate - drawArea.top);

    return dd;
  }

  /**
   * Converts value to pixel.
   *
   * @param dataValue Value of series.
   * @param drawArea Area of data.
   * @return Converted pixel value on corresponding value
   */
  @Override
  public final float toCoordinate(double dataValue, RectF drawArea) {
    if (drawArea == null) {
      throw new IllegalArgumentException("Null is not permitted. : 'drawArea'");
    }
    if (Double.isNaN(dataValue)) {
      throw new IllegalArgumentException("'NaN' is not permitted. : 'dataValue'");
    }

    float unit = (float) ((drawArea.bottom - drawArea.top) / (upperBound - lowerBound));
    float result = (float) (drawArea.bottom - unit * (dataValue - lowerBound));
    return result;
  }

  /**
   * Sets a tick label value and fixes position of ticks.
   *
   * @param value Value of fixed tick label
   */
  public final void setLowerTickLabelValue(double value) {
    if (Double.isNaN(value)) {
      throw new IllegalArgumentException("NaN is not permitted. : 'lowerTickLabelValue'");
    }

    lowerTickLabelValue = value;
  }

  /**
   * Set data range.
   *
   * @param upper Upper bound
   * @param lower Lower bound
   */
  public final void setRange(double upper, double lower) {
    // NaN fails every comparison, so the order check alone would let NaN through; the NaN checks
    // below are still needed.
    if (upper < lower) {
      throw new IllegalArgumentException("'upper < lower' is not permitted.");
    }
    if (Double.isNaN(upper)) {
      throw new IllegalArgumentException("'NaN' is not permitted. : 'upper'");
    }
    if (Double.isNaN(lower)) {
      throw new IllegalArgumentException("'NaN' is not permitted. : 'lower'");
    }

    lowerBound = lower;
    upperBound = upper;
  }

  @Override
  public final void drawLabels(Canvas canvas, RectF contentArea) {
    if (canvas == null) {
      throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
    }
    //チャート右幅外(Y軸目盛)を描写しない為
    canvas.save();
    // Width is limited to the content area while the full canvas height stays open.
    canvas.clipRect(contentArea.left, 0F, contentArea.right, (float) canvas.getHeight());

    float tw = 0f;
    if (labelVisible && label != null) tw = TextUtility.measureTextHeight(label, titlePaint);

    // 1. Draw axis label
    // 2. Draw tick label
    RectF drawArea;
    // The label is turned -90 degrees on the left and 90 degrees on the right, so it reads toward
    // the chart; its centre sits half a text height in from the inset edge.
    if (position == 1) { // axis is on the left of the data area
      if (labelVisible && label != null) {
        TextUtility.drawRotatedText(
            canvas,
            label,
            contentArea.left + labelPadding[0] + tw * 0.5f,
            contentArea.centerY(),
            -90f,
            titlePaint);
      }
      drawArea =
          new RectF(
                  contentArea.left + labelSpace() + axisPadding[0],
                  contentArea.top,
                  contentArea.right - axisPadding[2],
                  contentArea.bottom);
    } else {
      if (labelVisible && label != null) {
        TextUtility.drawRotatedText(
            canvas,
            label,
            contentArea.right - labelPadding[2] - tw * 0.5f,
            contentArea.centerY(),
            90f,
            titlePaint);
      }

      drawArea =
          new RectF(
              contentArea.left + axisPadding[0],
              contentArea.top,
              contentArea.right - labelSpace() - axisPadding[2],
              contentArea.bottom);
    }
    // end 1

    TextUtility.HorizontalAlignment align =
        labelAlignment == 1
            ? TextUtility.HorizontalAlignment.LEFT
            : labelAlignment == 2
                ? TextUtility.HorizontalAlignment.CENTER
                : TextUtility.HorizontalAlignment.RIGHT;
    // Taken after clipRect so the visibility test below uses the narrowed bounds.
    Rect clipRect = canvas.getClipBounds();

    RectF tickDrawArea = new RectF(drawArea.left, 0f, drawArea.right, 0f);
    // Adding the gap repeatedly builds up floating error, so the last tick near the upper bound
    // may be skipped. The same loop shape appears in the grid, tick and width code, so all of them
    // must stay in step.
    for (double value = firstTickValue(); value <= upperBound; value = tickGap + value) {
      float y = toCoordinate(value, drawArea);
      tickDrawArea.top = y;
      tickDrawArea.bottom = y;

      // only draw labels that fit inside the clip bounds vertically
      float height =
          TextUtility.measureTextHeight(tickLabelFormat.formatValue(value), tickLabelPaint) * 0.5f;
      // A label is drawn only when half its height fits above and below y, so labels at the very
      // edge are dropped instead of being cut.
      if (height < clipRect.bottom - y && height < y - clipRect.top) {
        TextUtility.drawTextInArea(
            canvas,
            tickLabelFormat.formatValue(value),
            tickDrawArea,
            TextUtility.VerticalAlignment.CENTER,
            align,
            tickLabelPaint);
      }
    }

    canvas.restore();
  }
  /**
   * Set a format of each tick label
   *
   * @param format {@link NumberFormat} for tick label
   */
  public final void setTickLabelFormat(NumberFormat format) {
    if (format == null) throw new IllegalArgumentException("Null is not permitted. : 'format'");

    tickLabelFormat.setFormat(format);
    // A new format makes any fixed width template stale, so width is measured from real labels
    // again.
    fixedTickLabel = null;
  }

  public final void setPosition(short position) {
    // Only 1 (left) and 2 (right) are accepted.
    if (position > 0 && position < 3) {
      this.position = position;
    } else {
      throw new IllegalArgumentException("position of axis must be left or right");
    }
  }

  /**
   * Set the width of each ticks.
   *
   * @param gap Mark interval
   */
  public final void setTickGap(double gap) {
    // Checked first because gap <= 0 is false for NaN, so NaN reaches the next check. A
    // non-positive gap would make the tick loops never end.
    if (gap <= 0.0d) {
      throw new IllegalArgumentException("'gap <= 0' is not permitted.");
    }
    if (Double.isNaN(gap)) {
      throw new IllegalArgumentException("'NaN' is not permitted. : 'gap'");
    }

    tickGap = gap;
  }

  /**
   * Draw ruled lines
   *
   * @param canvas {@link Canvas} to draw on
   * @param dataArea Drawable area of value chart
   */
  @Override
  public final void drawGrid(Canvas canvas, RectF dataArea) {
    if (canvas == null) {
      throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
    }
    if (dataArea == null) {
      throw new IllegalArgumentException("Null is not permitted. : 'dataArea'");
    }

    canvas.save();
    canvas.clipRect(dataArea);

    double[] range = getRange();

    // Counted with the same loop as the labels so the lines match them one for one.
    int markCount = 0;

    for (double i = firstTickValue(); i <= upperBound; i += tickGap) {
      markCount++;
    }

    if (markCount == 0) {
      canvas.restore();
      return;
    }

    // Lines are spaced in pixels from the first tick instead of calling toJava2D for each value;
    // this scale must agree with the one toJava2D uses.
    float scale = (float) ((dataArea.bottom - dataArea.top) / (range[0] - range[1]));
    float tickTop = toCoordinate(firstTickValue(), dataArea),
        gap = (float) tickGap * scale;
    Path path = new Path();

    for (int i = 0; i < markCount; i++) {
      path.moveTo(dataArea.left, tickTop);
      path.lineTo(dataArea.right, tickTop);
      tickTop -= gap;
    }

    // Path contains only open moveTo/lineTo segments; closing affects only the last segment.
    path.close();

    canvas.drawPath(path, gridPaint);

    canvas.restore();
  }

  /**
   * Draw axis line
   *
   * @param canvas Canvas to draw on
   * @param contentArea Drawable area of value chart
   */
  @Override
  public final void drawAxisLine(Canvas canvas, RectF contentArea) {
    if (canvas == null) {
      throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
    }

    // The left axis runs along the right edge of its own area, which faces the data; the right
    // axis uses its left edge.
    if (position == 1) { // axis is on the left of the data area
      canvas.drawLine(
          contentArea.right,
          contentArea.top,
          contentArea.right,
          contentArea.bottom,
          linePaint); // right top point and right bottom point

    } else {
      canvas.drawLine(
          contentArea.left,
          contentArea.top,
          contentArea.left,
          contentArea.bottom,
          linePaint); // left top point and left bottom point
    }
  }

  /**
   * Draw a line which points out each tick
   *
   * @param canvas Canvas to draw on
   * @param dataArea Drawnable area of value chart
   */
  @Override
  public final void drawTickMarks(Canvas canvas, RectF dataArea) {
    if (canvas == null) {
      throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
    }

    canvas.save();
    canvas.clipRect(dataArea);

    double[] range = getRange(); // upper and lower bound
    int count = 0;
    for (double val = firstTickValue(); val <= upperBound; val += tickGap) {
      count++;
    }

    if (count == 0) {
      canvas.restore();
      return;
    }

    // Offsets are added to the x of the axis line: a positive value moves right and a negative one
    // moves left.
    float w1 = 0,
        w2 = 0; // w1 : offset of the tick start from the axis line, w2 : offset of the tick end
    if (position == 1) { // axis is on the left of the data area

      if (tickMarkType == IAxis.TickMarkType.INSIDE) { // inside of axis line
        w1 = tickMarkLength;
        w2 = 0f;
      } else if (tickMarkType == IAxis.TickMarkType.OUTSIDE) { // if outside of axis line
        w1 = 0f;
        w2 = -tickMarkLength;
      } else { // if inside and outside of axis line
        w1 = tickMarkLength;
        w2 = -tickMarkLength;
      }
    } else { // axis is on the right of the data area
      if (tickMarkType == IAxis.TickMarkType.INSIDE) { // inside of axis line
        w1 = 0f;
        w2 = -tickMarkLength;
      } else if (tickMarkType == IAxis.TickMarkType.OUTSIDE) { // if outside of axis line
        w1 = tickMarkLength;
        w2 = 0f;
      } else { // if inside and outside of axis line
        w1 = tickMarkLength;
        w2 = -tickMarkLength;
      }
    }

    // x of the axis line inside the data area, matching drawAxisLine's choice of edge.
    float left = (position == 1) ? dataArea.right : dataArea.left;

    // drawLines reads four floats per segment: x0, y0, x1, y1.
    float[] coords = new float[4 * count];
    float valToJava2D = (float) ((dataArea.bottom - dataArea.top) / (range[0] - range[1])),
        yj2d = toCoordinate(firstTickValue(), dataArea),
        gap = (float) tickGap * valToJava2D;

    // draw each tick line
    for (int i = 0; i < count; i++) {
      coords[4 * i] = left + w1; // start position x
      coords[4 * i + 1] = yj2d; // start position y
      coords[4 * i + 2] = left + w2; // end position x
      coords[4 * i + 3] = yj2d; // end position y
      yj2d -= gap;
    }

    canvas.drawLines(coords, linePaint);

    canvas.restore();
  }

  /**
   * @return Width of the axis label, or 0 when it is not shown
   */
  @Override
  public final float getRequiredSize() {
    return labelVisibility == Visibility.GONE || !labelVisible || label == null
        ? 0f
        : TextUtility.measureTextWidth(label, titlePaint);
  }

  /**
   * @return Array of {upper bound value, lower bound value}
   */
  @Override
  public final double[] getRange() {
    return new double[] {upperBound, lowerBound};
  }

  public final short getPosition() {
    return position;
  }

  /**
   * Widest tick label text plus insets plus axis label space; a fixedTickLabel stands in for
   * measuring every tick. Returns 0 when GONE.
   */
  public final float getTickLabelWidth() {
    float width = 0f;
    if (labelVisibility != Visibility.GONE) {
      float labelSize = 0f;
      if (labelVisible && label != null)
        labelSize = TextUtility.measureTextHeight(label, titlePaint) + labelPadding[0] + labelPadding[2];

      double gap = tickGap;

      float tw;
      if (fixedTickLabel == null) {
        for (double val = firstTickValue(); val <= upperBound; val += gap) {
          tw = TextUtility.measureTextWidth(tickLabelFormat.formatValue(val), tickLabelPaint);

          if (tw > width) {
            width = tw;
          }
        }

      } else {
        width = TextUtility.measureTextWidth(fixedTickLabel, tickLabelPaint);
      }
      width = width + axisPadding[0] + axisPadding[2] + labelSize;
    }
    return width;
  }

  /**
   * Tick label column width alone, without the rotated axis label.
   */
  public final float getTickMarkWidth() {
    return getTickLabelWidth() - labelSpace();
  }
}
