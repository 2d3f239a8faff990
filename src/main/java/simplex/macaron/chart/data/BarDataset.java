package simplex.macaron.chart.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import simplex.macaron.chart.data.detail.HitPoint;
import simplex.macaron.chart.util.PlotScale;

import java.util.Date;
import java.util.List;

/**
 * <p>This class specifies behavior of datasets that take their data points from time series value objects
 * (ValueItem) for comparing them as bars with zero based level.</p>
 * <p>Each item in group is drawn with specific color based on if value is greater or smaller than zero.
 * Values that are smaller than zero are displayed with different color. </p>
 */
public final class BarDataset extends TimeSeriesDataset
{
    /** Paint of bars */
    private Paint fillPaint;

    /** Width of bars relative to the date axis unit. */
    private float barWidthRatio;

    /** Default color of positive bars */
    public int positiveColor = Color.RED;

    /** Default color of negative bars */
    public int negativeColor = Color.CYAN;

    /**
     * Constructs empty BarDataset object with specified name.
     *
     * @param name Name of the new bar dataset.
     */
    public BarDataset(String name)
    {
        super(name);

        // Bars take 80 percent of one domain unit by default, leaving a gap between neighbours.
        this.barWidthRatio = 0.8f;

        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Private method for getting maximal time item from the
     * selected time interval.
     *
     * @return Maximal time item of given time interval.
     */
    private ValueItem maxItem(int start, int end)
    {
        ValueItem result = null;

        // Callers pass the upper position as start and the lower as end, so the loop walks from
        // end up to start.
        for (int i = end; i <= start; i++)
        {
            ValueItem t = (ValueItem) items.get(i);
            // An invalid item or one not above the current maximum keeps the previous result, so
            // ties keep the earlier item and null means no valid item.
            if (t.isInvalid() || result != null && !(result.value < t.value)) t = result;
            result = t;
        }

        return result;
    }

    /**
     * Computes hit information of the drawn items.
     *
     * @param pointHits list of items that were drawn.
     */
    private void collectPoints(List<IndexedItem> pointHits, PlotScale scale)
    {
        float[] coordinates = new float[4];

        HitPoint hit = new HitPoint();
        for (int i = 0, length = pointHits.size(); i < length; i++)
        {
            IndexedItem indItem = pointHits.get(i);

            ValueItem item = (ValueItem) indItem.item;

            coordinates[0] = scale.scaleX(indItem.index);
            coordinates[1] = scale.scaleY(item.value);
            coordinates[2] = coordinates[0];
            coordinates[3] = 0f;

            hit.value = item;
            hit.index = indItem.index;
            // Item positions are offset by startIndex to reach the matching entry in the source
            // dataset.
            hit.date = sourceDataset.getItem(indItem.index + startIndex).date;
            hit.x = indItem.index + startIndex;
            hit.y = coordinates[1];
            // The bar base is at 0, so size holds the zero coordinate stored in coordinates[3].
            hit.size = coordinates[3];
        }
    }

    /**
     * Private method for getting minimal time item in selected interval.
     *
     * @return Minimal time item in given time interval.
     */
    private ValueItem minItem(int start, int end)
    {
        ValueItem result = null;

        for (int i = end; i <= start; i++)
        {
            ValueItem t = (ValueItem) items.get(i);
            // Mirrors maxItem: only a strictly smaller valid value replaces the current minimum.
            if (t.isInvalid() || result != null && !(result.value > t.value)) t = result;
            result = t;
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override public final double getDataMax()
    {
        // Negative infinity signals no visible valid item, so it never raises a combined maximum.
        double result = Double.NEGATIVE_INFINITY;
        int[] range = getVisibleRange();

        if (range != null)
        {
            int start = range[0];
            int end = range[1];

            // Retrieves maximum from data items in visible area.
            ValueItem temp = maxItem(start, end);
            if (temp != null) result = temp.value;
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override public final double getDataMin()
    {
        // Positive infinity signals no visible valid item, so it never lowers a combined minimum.
        double result = Double.POSITIVE_INFINITY;
        int[] range = getVisibleRange();

        if (range != null)
        {
            int start = range[0];
            int end = range[1];

            // Retrieves minimum from data items in visible area.
            ValueItem temp = minItem(start, end);
            if (temp != null) result = temp.value;
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override public final double getDomainUpperBound()
    {
        return items.size() - 1;
    }

    /** {@inheritDoc} */
    @Override public final double getDomainLowerBound()
    {
        return startIndex;
    }

    /** {@inheritDoc} */
    @Override public final double getMaximum(double begin, double end)
    {
        double result = 0.0;

        // Domain values are source indices and are converted to positions in this dataset's item
        // list.
        begin -= startIndex;
        end -= startIndex;

        int[] range = getIndexRange(begin, end);
        int start = range[0];
        int endi  = range[1];

        ValueItem temp = maxItem(start, endi);

        if (temp == null) result = Double.NEGATIVE_INFINITY;
        else result = temp.value < 0 ? 0 : temp.value;

        return result;
    }

    /** {@inheritDoc} */
    @Override public final double getMinimum(double begin, double end)
    {
        double result = 0.0;

        begin -= startIndex;
        end -= startIndex;

        int[] range = getIndexRange(begin, end);
        int start = range[0];
        int endi  = range[1];

        ValueItem temp = minItem(start, endi);

        if (temp == null) result = Double.POSITIVE_INFINITY;
        else result = temp.value > 0 ? 0 : temp.value;

        return result;
    }

    /** {@inheritDoc} */
    @Override public final void draw(Canvas canvas, RectF bounds, double minDomain, double maxDomain,
                                     double minRange, double maxRange)
    {
        if (!isVisible(canvas, bounds, minDomain, maxDomain, minRange, maxRange)) return;

        List<IndexedItem> pointRender = getVisibleItems(minDomain, maxDomain);
        if (pointRender.size() == 0) return;

        // save current state of canvas.
        canvas.save();

        // boundary clipping
        canvas.clipRect(bounds);

        final int length = pointRender.size();
        IndexedItem indExtreme;
        ValueItem extreme;
        RectF r = new RectF();
        PlotScale scaler = new PlotScale(bounds, minDomain, maxDomain, minRange, maxRange);
        // w is half the bar width in pixels, for example unitWidth 20 and ratio 0.8 give 8.
        float w = (float)Math.floor(barWidthRatio * scaler.unitWidth / 2);
        float zero = scaler.scaleY(0);

        // drawing bars excluding invalid items.
        for (int i = 0; i < length; i++)
        {
            indExtreme = pointRender.get(i);
            extreme = (ValueItem) indExtreme.item;

            float x1, x2, y1, y2;
            // Positions are shifted back to source indices because the scale works in the source
            // domain.
            x1 = scaler.scaleX(indExtreme.index + startIndex);
            x2 = scaler.scaleX(indExtreme.index + startIndex);
            // Bars grow up from zero for values of at least 0 and down from zero otherwise, so y1
            // is always the upper edge of the rectangle.
            if (extreme.value >= 0) { fillPaint.setColor(positiveColor); y1 = scaler.scaleY(extreme.value); y2 = zero; }
            else { fillPaint.setColor(negativeColor); y1 = zero; y2 = scaler.scaleY(extreme.value); }
            r.set(x1, y1, x2, y2);
            r.left -= w; r.right += w;

            // The alpha is scaled per bar and restored afterwards, so the paint's own alpha is not
            // compounded across bars or calls.
            int alpha = fillPaint.getAlpha();
            fillPaint.setAlpha((int)(alpha * barWidth));
            canvas.drawRect(r, fillPaint);
            fillPaint.setAlpha(alpha);
        }

        if (renderingInfo != null) collectPoints(pointRender, scaler);

        // restore previous state of canvas
        canvas.restore();
    }

    /**
     * Appends new values into this dataset.
     *
     * <p>All items in this list should be mapped from some data source, from which are some
     * values needed.</p>
     *
     * @param _date when to append the items
     * @param items a list to append into this dataset
     */
    public final void appendItems(Date _date, List<ValueItem> items)
    {
        appendItemsAt(_date, items);
    }

    /**
     * Sets items of this dataset.
     *
     * @param item new set of items for this dataset
     */
    public final void setItems(List<ValueItem> item)
    {
        if (item == null) throw new IllegalArgumentException("Null is not permitted. : 'item'");
        for (int i = 0; i < item.size(); i++)
            if (item.get(i) == null) throw new IllegalArgumentException("Null is not permitted. '[ " + i + " ]'");

        // Existing items are replaced, but startIndex and startDate stay as they were.
        this.items.clear();
        this.items.addAll(item);
    }

    /**
     * Sets width of the bars relative to unit width between domain values.
     *
     * <p>Number greater than 1.0 will cause drawing of bars that will overlay.</p>
     *
     * @param width width of the bars that are displayed as percentage of size of unit between
     *              domain values.
     */
    public final void setBarWidthRatio(float width)
    {
        // NaN passes the width < 0 test because comparisons with NaN are false, so it needs its
        // own check.
        if (width < 0) throw new IllegalArgumentException("' width < 0 ' is not permitted.");
        if (Float.isNaN(width)) throw new IllegalArgumentException("'NaN' is not permitted. : 'width'");

        this.barWidthRatio = width;
    }
}
