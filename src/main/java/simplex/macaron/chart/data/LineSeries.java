/*
 * Holds a value series and draws it as a polyline on an Android Canvas. Item positions are offset
 * by the inherited startIndex: list item i sits at domain x = i + startIndex. getMaximum and
 * getMinimum subtract that offset to turn a domain range into list indices, and draw adds it back
 * before scaling. draw clips to the plot area and fades the paint by barWidth. It then fills hit
 * records with screen coordinates read from the same points array it drew. Items with NaN values
 * are skipped by every min/max scan.
 */
package simplex.macaron.chart.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.detail.PointHit;
import simplex.macaron.chart.util.PlotScale;

public final class LineSeries extends TimeSeriesDataset {

    /**
     * When non-null, draw copies the item, index, source date and screen position of each
     * segment's start point into a TimeItemHolder.TimeItemEntry.
     */
    public TimeItemHolder listener;
    /**
     * Shared stroke paint, configured by setLineWidth and setLineColor; draw scales its alpha only
     * for the duration of one call.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineSeries(String name) {
        super(name);
    }

    // Scans from startIndex up to endIndex, skipping invalid items.
    private ValueItem findMaxItem(int endIndex, int startIndex) {
        // Returns null when the range is empty or holds only NaN values. Only a strictly larger
        // value replaces the current one, so a tie keeps the earliest item.
        ValueItem maxItem = null;
        for (int i = startIndex; i <= endIndex; ++i) {
            ValueItem valueItem = (ValueItem) items.get(i);
            if (valueItem.isInvalid()) {
                continue;
            }
            if (maxItem == null || maxItem.value < valueItem.value) {
                maxItem = valueItem;
            }
        }
        return maxItem;
    }

    // Scans from startIndex up to endIndex, skipping invalid items.
    private ValueItem findMinItem(int endIndex, int startIndex) {
        // Same null and tie rules as findMaxItem, with the comparison reversed.
        ValueItem minItem = null;
        for (int i = startIndex; i <= endIndex; ++i) {
            ValueItem valueItem = (ValueItem) items.get(i);
            if (valueItem.isInvalid()) {
                continue;
            }
            if (minItem == null || minItem.value > valueItem.value) {
                minItem = valueItem;
            }
        }
        return minItem;
    }

    @Override
    public final double getMaximum(double hi, double lo) {
        // The first argument acts as the upper domain bound and the second as the lower. Both are
        // shifted by startIndex, clamped to the list and rounded. Example: startIndex 5, arguments
        // 20.4 and 7.6, and 30 items give end 15.4 → 15 and start 2.6 → 3.
        double endIndex = Math.min(hi - this.startIndex, items.size() - 1);
        double startIndex = Math.max(lo - this.startIndex, 0);
        endIndex = Math.round(endIndex);
        startIndex = Math.round(startIndex);
        ValueItem maxItem = findMaxItem((int) endIndex, (int) startIndex);
        if (maxItem != null) {
            return maxItem.value;
        } else {
            // An empty or all-NaN range yields negative infinity, which is the identity for taking
            // a maximum.
            return Double.NEGATIVE_INFINITY;
        }
    }

    @Override
    public final void draw(Canvas canvas, RectF canvasArea,
                           double dataMinX, double dataMaxX, double dataMinY, double dataMaxY) {

        // Nothing is drawn when isVisible rejects the ranges or when no item falls between
        // dataMinX and dataMaxX.
        if (!isVisible(canvas, canvasArea, dataMinX, dataMaxX, dataMinY, dataMaxY)) {
            return;
        }
        List<IndexedItem> indexedItems = getVisibleItems(dataMinX, dataMaxX);
        if (indexedItems.size() == 0) {
            return;
        }

        // PlotScale maps data coordinates onto pixels inside canvasArea.
        PlotScale chartScale = new PlotScale(canvasArea, dataMinX, dataMaxX, dataMinY, dataMaxY);
        // save and restore bracket the clip, so drawing done on this canvas after draw returns is
        // not confined to canvasArea.
        canvas.save();
        canvas.clipRect(canvasArea);

        float[] points;
        // drawLines needs two points for a segment, so a lone visible item is drawn as a single
        // point instead.
        if (indexedItems.size() == 1) {
            IndexedItem indexedItem = indexedItems.get(0);
            ValueItem valueItem = (ValueItem) indexedItem.item;
            points = new float[2];
            points[0] = (float) chartScale.scaleX(indexedItem.index + this.startIndex);
            points[1] = (float) chartScale.scaleY(valueItem.value);
            int alpha = paint.getAlpha();
            // barWidth scales the alpha for this draw only; the original alpha is put back right
            // after.
            paint.setAlpha((int) (alpha * barWidth));
            canvas.drawPoints(points, paint);
            paint.setAlpha(alpha);
        } else {
            int segmentCount = indexedItems.size() - 1;
            // drawLines draws independent segments of four floats (x1, y1, x2, y2), so each
            // interior point is stored twice. Example: three items give two segments and eight
            // floats.
            points = new float[segmentCount * 4];
            for (int i = 0; i < segmentCount; ++i) {
                IndexedItem indexedItem1 = indexedItems.get(i);
                IndexedItem indexedItem2 = indexedItems.get(i + 1);

                ValueItem valueItem1 = (ValueItem) indexedItem1.item;
                ValueItem valueItem2 = (ValueItem) indexedItem2.item;
                // i << 1 << 1 equals i * 4, the offset of segment i's quadruple.
                int xIndex = i << 1 << 1;
                int yIndex = xIndex + 1;
                points[xIndex] = (float) chartScale.scaleX(indexedItem1.index + this.startIndex);
                points[yIndex] = (float) chartScale.scaleY(valueItem1.value);
                xIndex += 2;
                yIndex = xIndex + 1;
                points[xIndex] = (float) chartScale.scaleX(indexedItem2.index + this.startIndex);
                points[yIndex] = (float) chartScale.scaleY(valueItem2.value);
            }
            int alpha = this.paint.getAlpha();
            this.paint.setAlpha((int) (alpha * this.barWidth));
            canvas.drawLines(points, this.paint);
            this.paint.setAlpha(alpha);
        }
        canvas.restore();

        // One PointHit is reused and overwritten for each point, filled from the points array so
        // its coordinates match what was drawn.
        if (this.renderingInfo != null) {
            int segmentCount = indexedItems.size() - 1;
            PointHit pointHit = new PointHit();
            for (int i = 0; i < segmentCount; i++) {
                IndexedItem indexedItem = indexedItems.get(i);
                ValueItem valueItem = (ValueItem) indexedItem.item;

                int l = i << 1 << 1;
                pointHit.value = valueItem;
                pointHit.index = indexedItem.index;
                // sourceDataset is indexed by domain position, hence the startIndex offset.
                pointHit.date = sourceDataset.getItem(indexedItem.index + this.startIndex).date;
                pointHit.x = points[l];
                pointHit.y = points[(l + 1)];
            }
            IndexedItem indexedItem = indexedItems.get(indexedItems.size() - 1);
            ValueItem valueItem = (ValueItem) indexedItem.item;

            // the last point is the end of the last segment, or the single point itself
            int l = segmentCount == 0 ? 0 : segmentCount * 2 * 2 - 2;
            // Example: three items give segmentCount 2 and l = 6, the x of the second segment's
            // end point. A single item gives l = 0 in the two-float array.
            pointHit.value = valueItem;
            pointHit.index = indexedItem.index;
            pointHit.date = sourceDataset.getItem(indexedItem.index + this.startIndex).date;
            pointHit.x = points[l];
            pointHit.y = points[(l + 1)];
        }

        // Only segment start points are copied here, so the last visible item is not copied into
        // the entry.
        if (this.listener != null) {
            int segmentCount = indexedItems.size() - 1;
            TimeItemHolder.TimeItemEntry timeItemEntry = new TimeItemHolder.TimeItemEntry();
            for (int i = 0; i < segmentCount; i++) {
                IndexedItem indexedItem = indexedItems.get(i);
                ValueItem valueItem = (ValueItem) indexedItem.item;

                int l = i << 1 << 1;
                timeItemEntry.item = valueItem;
                timeItemEntry.index = indexedItem.index;
                timeItemEntry.date = sourceDataset.getItem(indexedItem.index + this.startIndex).date;
                timeItemEntry.xCoordinate = points[l];
                timeItemEntry.yCoordinate = points[(l + 1)];
            }
        }
    }

    public final void addPoints(Date date, List<ValueItem> items) {
        appendItemsAt(date, items);
    }

    @Override
    public final double getMinimum(double hi, double lo) {
        // Mirrors getMaximum: same argument order, offset and rounding. An empty or all-NaN range
        // yields positive infinity.
        double endIndex = Math.min(hi - this.startIndex, items.size() - 1);
        double startIndex = Math.max(lo - this.startIndex, 0);
        endIndex = Math.round(endIndex);
        startIndex = Math.round(startIndex);
        ValueItem minItem = findMinItem((int) endIndex, (int) startIndex);
        if (minItem != null) {
            return minItem.value;
        } else {
            return Double.POSITIVE_INFINITY;
        }
    }

    public final void setLineWidth(float lineWidth) {
        this.paint.setStrokeWidth(lineWidth);
    }

    public final void setLineColor(int color) {
        this.paint.setColor(color);
    }

    @Override
    public final double getDataMax() {
        double maxY = Double.NEGATIVE_INFINITY;
        // range[0] is passed as the end index and range[1] as the start, following findMaxItem's
        // parameter order. A null range leaves negative infinity.
        int[] range = getVisibleRange();
        if (range != null) {
            ValueItem maxItem = findMaxItem(range[0], range[1]);
            if (maxItem != null) {
                maxY = maxItem.value;
            }
        }
        return maxY;
    }

    @Override
    public final double getDataMin() {
        double minY = Double.POSITIVE_INFINITY;
        int[] range = getVisibleRange();
        if (range != null) {
            ValueItem minItem = findMinItem(range[0], range[1]);
            if (minItem != null) {
                minY = minItem.value;
            }
        }
        return minY;
    }

    @Override
    public final double getDomainUpperBound() {
        return items.size() - 1;
    }

    @Override
    public final double getDomainLowerBound() {
        // The lower domain bound is the startIndex offset rather than 0.
        return this.startIndex;
    }
}
