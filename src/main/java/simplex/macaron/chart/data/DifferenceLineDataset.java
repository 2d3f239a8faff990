package simplex.macaron.chart.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import simplex.macaron.chart.data.detail.RangeHit;
import simplex.macaron.chart.util.PlotScale;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Dataset drawing two lines and filling the area between them, colored by which line is higher. */
public final class DifferenceLineDataset extends TimeSeriesDataset
{
    /** Paints of the primary and secondary lines. */
    private Paint primaryPaint, secondaryPaint;

    /** Paints of the positive and negative segments between the lines. */
    private Paint positivePaint, negativePaint;

    /** Number of positions this dataset is shifted to right. */
    public int shift;

    /**
     *  Creates an empty range dataset with name 'DIFFERENCIAL_LINE'.
     */
    public DifferenceLineDataset()
    {
        super("DIFFERENCIAL_LINE");

        initPaints();
    }

    /**
     * Constructs dataset with specified name.
     *
     * @param name name of the new dataset.
     */
    public DifferenceLineDataset(String name)
    {
        super(name);

        initPaints();
    }

    /**
     * Finds maximum from given set of ranges.
     *
     * @param end an index of the last item in the data items list
     * @param start an index of the first item in the data items list
     *
     * @return maximum from given set of ranges.
     */
    private double maxOfItems(int end, int start)
    {
        double max = Double.NEGATIVE_INFINITY;

        // Parameters come in reversed order: end is the upper position and start the lower one,
        // matching getIndexRange and getVisibleRange results.
        for (int i = start; i <= end; i++)
        {
            RangeItem item = (RangeItem) items.get(i);
            // Low and high are compared per item because either line may be the higher one.
            if (!item.isInvalid()) { double value = Math.max(item.low, item.high); if (max < value) max = value; }
        }

        return max;
    }

    /** Draws the filled segments between the lines. */
    private void drawSegments(Canvas canvas, RectF bound, float[] buffer,
                              List<Segment> segments)
    {
        // buffer[0] is the x coordinate of the first line's start, so fills are clipped to begin
        // where the drawn lines begin.
        float clipRange = buffer.length > 0 ? buffer[0] : Float.NEGATIVE_INFINITY;
        // The canvas is saved only when it is clipped here, and the restore below uses the same
        // test, keeping save and restore balanced.
        if (clipRange > bound.left)
        {
            canvas.save();
            canvas.clipRect(clipRange, bound.top,
                            bound.right, bound.bottom);
        }

        Paint s;
        for (Segment segment : segments)
        {
            s = segment.positive ? positivePaint : negativePaint;

            int alpha = s.getAlpha();
            // Alpha is scaled and then restored so repeated draws do not fade the shared paint.
            s.setAlpha((int)(alpha * barWidth));
            canvas.drawPath(segment.path, s);
            s.setAlpha(alpha);
        }

        if (clipRange > bound.left) canvas.restore();
    }

    /**
     * Closes segment by connecting its closing point back along the high values.
     *
     * @param pointsToDraw List of visible items.
     * @param box List of closed segments, the closed segment is added to it.
     * @param closeSegment Segment to close.
     * @param firstSegment If the segment is the first one; its sign is then found from the items.
     * @param newStart Index of the item where the segment starts.
     * @param segmentPositive Sign of the segment when it isn't the first one.
     * @param crossX X position of the closing point.
     * @param crossY Y position of the closing point.
     * @param scaler {@link PlotScale} class object for scaling ranges and domains.
     */
    private void closeSegment(List<IndexedItem> pointsToDraw, List<Segment> box,
                              Segment closeSegment, boolean firstSegment, int newStart,
                              boolean segmentPositive, double crossX, double crossY,
                              PlotScale scaler)
    {
        /* Connects the segment to its closing point. */
        closeSegment.path.lineTo(scaler.scaleX(crossX), scaler.scaleY(crossY));

        if (firstSegment)
        {
            // Flooring the crossing x gives the item position just before the crossing, from which
            // the sign search walks back to the segment start.
            int p = (int)Math.floor(crossX);
            if (items.size() == 0) throw new IllegalStateException("Dataset is empty.");

            // the segment is positive when one of its items has the low value above the high one
            boolean positive = false;
            while (p >= newStart)
            {
                RangeItem item = (RangeItem) items.get(p--);
                if (item.isInvalid()) continue;
                if (item.low == item.high) continue;
                // Only items with low strictly above high mark the segment positive; equal values
                // are skipped and cannot decide the sign.
                if (!(item.low >= item.high)) continue;
                positive = true;
                break;
            }

            closeSegment.positive = positive;
        }
        else closeSegment.positive = segmentPositive;

        /* Find position of start and last point of given segment in visible items
        *  and reverse and draw the segment. */
        int id = 0, endId = 0;
        // The last valid item at or before the crossing is the point from which the return along
        // the high line starts.
        for (int i = 0; i < pointsToDraw.size(); i++) { int p = (skipEmptyBackward((int)Math.floor(crossX)));
                                                        if (p == pointsToDraw.get(i).index) id = i;
        }

        for (int i = 0; i < pointsToDraw.size(); i++) {
                               if (newStart == pointsToDraw.get(i).index) endId = i;
        }

        // Walking from id down to endId traces the high line backwards so the path closes without
        // crossing itself.
        for (int i = id; i >= endId; i--)
        {
            IndexedItem pd = pointsToDraw.get(i);
            RangeItem item = (RangeItem) pd.item;
            closeSegment.path.lineTo(scaler.scaleX(pd.index), scaler.scaleY(item.high));
        }

        closeSegment.path.close();
        box.add(closeSegment);
    }

    /**
     * Stores line coordinates to the array.
     *
     * @param buffer Array, that stores coordinates.
     * @param index Index of the line.
     * @param startX X position of start point of the line.
     * @param endX X position of end point of the line
     * @param startY Y position of start point of the line.
     * @param endY Y position of end point of the line.
     * @param scale {@link PlotScale} class object for scaling ranges and domains.
     */
    private static void fillLineVertices(PlotScale scale, float[] buffer, int index,
                                         double startX, double endX,
                                         double startY, double endY)
    {
        // Each line takes four floats, x1 y1 x2 y2, so line 3 starts at offset 12 as
        // Canvas.drawLines expects.
        int start = index * 4;

        buffer[start] = scale.scaleX(startX);
        buffer[start + 1] = scale.scaleY(startY);
        buffer[start + 2] = scale.scaleX(endX);
        buffer[start + 3] = scale.scaleY(endY);
    }

    /**
     * Private method for finding minimum from given set of ranges.
     *
     * @param end Index of the last item.
     * @param start Index of the first item.
     *
     * @return Minimum from given set of ranges.
    */
    private double minOfItems(int end, int start)
    {
        double min = Double.POSITIVE_INFINITY;

        // The loop runs from start up to end, so start must be the lower position; callers pass
        // the upper index first.
        for (int i = start; i <= end; i++)
        {
            RangeItem item = (RangeItem) items.get(i);
            if (!item.isInvalid()) { double value = Math.min(item.low, item.high); if (min > value) min = value; }
        }

        return min;
    }

    /**
     * Return index of first non invalid item before the gap.
     *
     * @param start Index of first item after the gap.
     *
     * @return Index of first non invalid item before the gap.
     */
    private int skipEmptyBackward(int start)
    {
        int i = start;
        // Returns -1 when every item at or before start is invalid.
        while (i >= 0) { if (!((RangeItem) items.get(i)).isInvalid()) break; i--; }

        return i;
    }

    /** Small implementation class holding points of one segment. */
    private final class Segment
    {
        public Path path;
        public boolean positive;
    }

    /** Initializes paint object required for drawing of the dataset. */
    private void initPaints()
    {
        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        positivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        negativePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // With no shift the dataset lines up exactly with its source.
        shift = 0;
    }

    /** {@inheritDoc} */
    @Override public final double getDomainUpperBound() { return items.size() - 1 + startIndex + shift; }

    /** {@inheritDoc} */
    @Override public final double getDomainLowerBound()
    {
        return shift;
    }

    /** {@inheritDoc} */
    @Override public final double getMaximum(double begin, double end)
    {
        double result;

        // Domain values are moved by the shift and the origin to reach item positions.
        int[] indices = getIndexRange(begin - shift - startIndex, end - shift - startIndex);

        result = maxOfItems(indices[0], indices[1]);

        return result;
    }

    /** {@inheritDoc} */
    @Override public final double getMinimum(double begin, double end)
    {
        double result;

        int[] indices = getIndexRange(begin - shift - startIndex, end - shift - startIndex);

        result = minOfItems(indices[0], indices[1]);

        return result;
    }

    /** {@inheritDoc} */
    @Override public final double getDataMax()
    {
        double result;

        int[] visibleRange = getVisibleRange();

        if (visibleRange == null) result = Double.NEGATIVE_INFINITY;
        else result = maxOfItems(visibleRange[0], visibleRange[1]);

        return result;
    }

    /** {@inheritDoc} */
    @Override public final double getDataMin()
    {
        double result;

        int[] visibleRange = getVisibleRange();

        if (visibleRange == null) result = Double.POSITIVE_INFINITY;
        else result = minOfItems(visibleRange[0], visibleRange[1]);

        return result;
    }

    /** {@inheritDoc} */
    @Override public final void draw(Canvas canvas, RectF bounds, double minDomain,
                                     double maxDomain, double minRange, double maxRange)
    {
        if (!isVisible(canvas, bounds, minDomain, maxDomain, minRange, maxRange)) return;

        // items to draw
        List<IndexedItem> pointsToDraw = getVisibleItems(minDomain, maxDomain);
        if (pointsToDraw.size() == 0) return;

        // lines of the low values
        float[] lines = new float[(pointsToDraw.size() - 1) * 4];

        // lines of the high values
        float[] verticals = new float[(pointsToDraw.size() - 1) * 4];
        PlotScale scaler = new PlotScale(bounds, minDomain, maxDomain, minRange, maxRange);

        // set shift value
        scaler.shiftX = shift;
        for (int i = 0, hi = pointsToDraw.size() - 1; i < hi; i++)
        {
            IndexedItem indRange1 = pointsToDraw.get(i);
            IndexedItem indRange2 = pointsToDraw.get(i + 1);

            // fill buffer
            RangeItem rangeLow, rangeHigh;
            rangeLow = (RangeItem) indRange1.item;
            rangeHigh = (RangeItem) indRange2.item;
            fillLineVertices(scaler, lines, i, indRange1.index + startIndex, indRange2.index + startIndex,
                             rangeLow.low, rangeHigh.low);
            fillLineVertices(scaler, verticals, i, indRange1.index + startIndex, indRange2.index + startIndex,
                             rangeLow.high, rangeHigh.high);
        }

        if (renderingInfo != null)
        {
            // index of the end point of the last line in the line arrays
            int lastIndex = lines.length - 2;
            RangeHit rHit = new RangeHit();
            for (int i = 0, hi = pointsToDraw.size() - 1; i < hi; i++)
            {
                // compute indexes in data items array
                IndexedItem pd = pointsToDraw.get(i);
                RangeItem item = (RangeItem) pd.item;

                // compute index in line array
                int index = i * 4;

                // retrieve reference to wrapper object.
                rHit.range = item;
                rHit.index = pd.index;

                // index in data items array
                int itemIndex = pd.index + startIndex;
                rHit.startDate = sourceDataset.getItem(itemIndex).date;

                // find end date and index only if is in bound
                int endIndex = itemIndex + shift;
                if (endIndex < getItemCount()) rHit.endDate = sourceDataset.getItem(endIndex).date;
                else rHit.endDate = null;

                // start point of the line
                rHit.x = lines[index];
                rHit.top = lines[index + 1];
                rHit.bottom = verticals[index + 1];
            }

            // last element
            IndexedItem pd = pointsToDraw.get(pointsToDraw.size() - 1);
            RangeItem item = (RangeItem) pd.item;
            rHit.range = item;
            rHit.index = pd.index;
            // index of start point of the segment
            int itemIndex = pd.index + startIndex;
            rHit.startDate = sourceDataset.getItem(itemIndex).date;

            // find end date and index only if is in bound
            int end_index = itemIndex + shift;
            if (end_index < getItemCount()) rHit.endDate = sourceDataset.getItem(end_index).date;
            else rHit.endDate = null;

            rHit.x = lines[lastIndex];
            rHit.top = lines[lastIndex + 1];
            rHit.bottom = verticals[lastIndex + 1];
        }

        canvas.save();
        canvas.clipRect(bounds);
        // Segment paths use item positions, so the origin is added to the shift to place them in
        // the source domain.
        scaler.shiftX += startIndex;

        boolean firstSegment, lastItemIndex;
        firstSegment = true;
        lastItemIndex = false;
        double crossXCoord, crossYCoord;
        crossXCoord = 0;
        crossYCoord = 0;

        // detection of crossings of the two lines and computing their X, Y coordinates.
        List<Segment> drawBox = new ArrayList<>();
        if (pointsToDraw.size() != 0)
        {
            IndexedItem icsb = pointsToDraw.get(0);
            RangeItem csb = (RangeItem) icsb.item;

            int newStart = icsb.index;
            Segment openSegment = new Segment();
            openSegment.path = new Path();
            openSegment.path.moveTo(scaler.scaleX(icsb.index), scaler.scaleY(csb.low));

            for (int i = 1; i < pointsToDraw.size(); i++)
            {
                /* Two items with different signs of the values. */
                IndexedItem igsb1 = pointsToDraw.get(i - 1);
                IndexedItem igsb2 = pointsToDraw.get(i);
                RangeItem gsb1 = (RangeItem) igsb1.item;
                RangeItem gsb2 = (RangeItem) igsb2.item;
                int x2 = igsb2.index;
                int x1 = igsb1.index;
                // Each item's sign says which line is higher; a change between neighbours means
                // the lines cross between them.
                boolean gsb1Signed = gsb1.low >= gsb1.high;
                boolean gsb2Signed = gsb2.low >= gsb2.high;

                if (gsb1Signed != gsb2Signed)
                {
                    // calculate intersect of the two lines.
                    double x_ = (double)x1;
                    double x = (double)x2;
                    double y_ = (double)gsb1.low;
                    double y = (double)gsb2.low;
                    double yh_ = (double)gsb1.high;
                    double yh = (double)gsb2.high;

                    // The crossing x solves low(x) = high(x) on the two linear pieces; the y is
                    // the low line at that x. For example low 0 to 2 and high 2 to 0 over x 0 to 1
                    // cross at (0.5, 1).
                    double[] intersect = new double[] {-((x * y_ - x_ * y) - (x * yh_ - x_ * yh)) / ((y - y_) - (yh - yh_)),
                                                       ((x * y_) - (x_ * y)) / (x - x_) + (y - y_) / (x - x_) * (-((x * y_ - x_ * y) - (x * yh_ - x_ * yh)) / ((y - y_) - (yh - yh_)))};

                    crossXCoord = intersect[0];
                    crossYCoord = intersect[1];
                    // The closed segment takes the sign of the item before the crossing.
                    lastItemIndex = gsb1Signed;

                    // close old segment, draw, then create new segment and remember in which last valid point this segment is opened.
                    closeSegment(pointsToDraw, drawBox, openSegment, firstSegment, newStart,
                                 lastItemIndex, crossXCoord, crossYCoord, scaler);
                    firstSegment = false;

                    // creating new segment
                    openSegment = new Segment();
                    openSegment.path = new Path();
                    // The next segment starts at the crossing point, so adjacent fills meet
                    // without a gap.
                    openSegment.path.moveTo(scaler.scaleX(crossXCoord), scaler.scaleY(crossYCoord));
                    newStart = x2;
                }

                // draw part of path from last valid point to current point.
                openSegment.path.lineTo(scaler.scaleX(x2), scaler.scaleY(gsb2.low));

                /* The last point terminates the open segment. */
                if (i == pointsToDraw.size() - 1)
                    closeSegment(pointsToDraw, drawBox, openSegment, firstSegment, newStart,
                                 gsb2Signed, x2, gsb2.high, scaler);
            }
        }

        // Fills are drawn before the lines so the lines stay visible on top.
        drawSegments(canvas, bounds, lines, drawBox);

        // Draw the primary lines
        int alpha = primaryPaint.getAlpha();
        primaryPaint.setAlpha((int)(alpha * barWidth));
        canvas.drawLines(lines, primaryPaint);
        primaryPaint.setAlpha(alpha);

        // Draw the secondary lines
        alpha = secondaryPaint.getAlpha();
        secondaryPaint.setAlpha((int)(alpha * barWidth));
        canvas.drawLines(verticals, secondaryPaint);
        secondaryPaint.setAlpha(alpha);

        canvas.restore();
    }

    /**
     * Appends new ranges into this dataset.
     *
     * @param _date when to append the items
     * @param items a list to append into this dataset
     */
    public final void appendItems(Date _date, List<RangeItem> items)
    {
        appendItemsAt(_date, items);
    }

    /** Sets stroke width of primary lines. */
    public final void setPrimaryLineWidth(float width) { primaryPaint.setStrokeWidth(width); }

    /** Sets color of primary lines. */
    public final void setPrimaryColor(int color) { primaryPaint.setColor(color); }

    /** Sets stroke width of secondary lines. */
    public final void setSecondaryLineWidth(float width) { secondaryPaint.setStrokeWidth(width); }

    /** Sets color of secondary lines. */
    public final void setSecondaryColor(int color) { secondaryPaint.setColor(color); }

    /** Sets color of positive segments. */
    public final void setPositiveColor(int color) { positivePaint.setColor(color); }

    /** Sets color of negative segments. */
    public final void setNegativeColor(int color) { negativePaint.setColor(color); }

    /**
     * Returns sub list of visible items to draw, extended to the left by the shift of this dataset.
     *
     * @return Sub list of visible items to draw.
     */
    @Override protected final List<IndexedItem> getVisibleItems(double begin, double end)
    {
        int[] indices = getVisibleIndices(begin, end);
        int start = indices[0];
        // The lower bound is moved left by shift so items shifted into view from the left are
        // included, and never goes below 0.
        int endi = Math.max(0, indices[1] - shift);

        List<IndexedItem> result;
        if (items.size() == 0) result = new ArrayList<>();
        else
        {
            result = new ArrayList<>();
            for (int i = endi; i <= start; i++)
            {
                InvalidCheck item = items.get(i);
                if (item.isInvalid()) continue;

                result.add(new IndexedItem(item, i));
            }
        }

        return result;
    }
}
