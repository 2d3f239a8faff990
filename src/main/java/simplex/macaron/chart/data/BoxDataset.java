/*
 * Candlestick series of OHLCItem values kept sorted by binary-search insertion and drawn by one of
 * three renderers chosen through rendererType. Axis scaling reads the max and min of a window of
 * items through computeMaxMinItem, which compares close values for the line renderer and high/low
 * values otherwise, skipping invalid items. draw clips to the plot rectangle and hands the clamped
 * index window to the renderer. Then, when renderingInfo or holder is set, it works out per-candle
 * pixel coordinates from getIndexLists. Single additions fire an item event unless a batch is
 * open; endBatch fires one whole-dataset event.
 */
package simplex.macaron.chart.data;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.detail.BoxHit;
import simplex.macaron.chart.data.renderer.BoxRenderer;
import simplex.macaron.chart.data.renderer.LineRenderer;
import simplex.macaron.chart.data.renderer.OhlcRenderer;
import simplex.macaron.chart.data.renderer.RendererType;
import simplex.macaron.chart.util.PlotScale;

public final class BoxDataset extends DateSeries{

    /**
     * getIndexLists consults this only when it is non-null, otherwise comparing open and close.
     */
    private RisingCheck risingCheck = null;

    /**
     * Public and mutable: draw and every max/min query read it on each call, and setInterval
     * forces LINE_RENDERER for TICK.
     */
    public RendererType rendererType = RendererType.BOX_RENDERER;
    public BoxRenderer boxRenderer = new BoxRenderer();
    public LineRenderer lineRenderer = new LineRenderer();
    public OhlcRenderer barRenderer = new OhlcRenderer();

    private CandleHolder holder;

    public BoxDataset()
    {
        super("CANDLESTICK");
    }

    /**
     * 描画方法に対応するMaxMinTypeを返す
     */
    private static OHLCMaxMinDataItem.MaxMinType toMaxMinType(RendererType rendererType)
    {
        // LINE_RENDERER maps to CLOSE; every other type, including BAR_RENDERER, maps to HIGH_LOW.
        return rendererType == RendererType.LINE_RENDERER ? OHLCMaxMinDataItem.MaxMinType.CLOSE : OHLCMaxMinDataItem.MaxMinType.HIGH_LOW;
    }


    /**
     * Computes the max and min items between <code>startIndex</code> and
     * <code>endIndex</code>. CLOSE compares close values, HIGH_LOW compares
     * high and low values.
     *
     * @param type  閲覧するOHLCの種類
     * @param endIndex  the index of the last item.
     * @param startIndex  the index of the first item.
     *
     * @return Max/Min items.
     */
    private OHLCMaxMinDataItem computeMaxMinItem(
            final OHLCMaxMinDataItem.MaxMinType type, int endIndex, int startIndex) {
        // Only startIndex is checked against the size; endIndex is used as given.
        if (startIndex >= items.size()) {
            return new OHLCMaxMinDataItem(type, null, null); // default empty maxmin for out of range indices
        }
        if (startIndex > endIndex) {
            return new OHLCMaxMinDataItem(type, null, null); // empty for illegal ranges
        }

        OHLCItem max = null;
        OHLCItem min = null;
        // read data until we find a valid data entry not Nan or null
        int i = startIndex;
        // Seeds max and min with the first valid item so later comparisons never touch a null.
        for (; i <= endIndex; i++) {
            OHLCItem item = (OHLCItem) items.get(i);
            if (!item.isInvalid()) {
                min = item;
                max = item;
                break;
            }
        }
        // Reached only when every item in the range is invalid.
        if (i > endIndex) return new OHLCMaxMinDataItem(type, null, null);

        // recompute max and min for type CLOSE
        if (type == OHLCMaxMinDataItem.MaxMinType.CLOSE) {
            // Rescanning from startIndex+1 may revisit the seed, which cannot change the result.
            // Example: closes 5, invalid, 9, 3 over indices 0..3 give max at index 2 and min at
            // index 3. On ties the earlier item is kept because the comparison is strict.
            for (i = startIndex + 1; i <= endIndex; i++) {
                OHLCItem item = (OHLCItem) items.get(i);
                if (!item.isInvalid()) {
                    if (item.close > max.close) max = item;
                    if (item.close < min.close) min = item;
                }
            }
        }
        // recompute max and min for type HIGH_LOW
        else if (type == OHLCMaxMinDataItem.MaxMinType.HIGH_LOW) {
            for (i = startIndex + 1; i <= endIndex; i++) {
                OHLCItem item = (OHLCItem) items.get(i);
                if (!item.isInvalid()) {
                    // High and low are tracked separately, so max and min can be different items.
                    if (item.high > max.high) max = item;
                    if (item.low < min.low) min = item;
                }
            }
        } else {
            throw new IllegalArgumentException("unknown MaxMinType=" + type.name());
        }

        return new OHLCMaxMinDataItem(type, max, min);
    }


    @Override
    public final double getMaximum(double domainMin, double domainMax) {
        // getIndexRange clamps domainMin to the last index and uses it as endIndex, and clamps
        // domainMax to zero as startIndex. When the first argument is below the second, the range
        // is empty and the default bound of the empty OHLCMaxMinDataItem is returned.
        int[] idxs = super.getIndexRange(domainMin, domainMax);
        OHLCMaxMinDataItem.MaxMinType type = toMaxMinType(rendererType);
        OHLCMaxMinDataItem maxMinItem = computeMaxMinItem(type, idxs[0], idxs[1]);
        // getLowerBound returns the max item's high, or its close for CLOSE.
        return maxMinItem.getLowerBound();
    }

    public final OHLCMaxMinDataItem getMaxMinItem(Date minTime, Date maxTime) {
        if (minTime == null) throw new IllegalArgumentException("Null is not permitted. : 'upper'");
        if (maxTime == null) throw new IllegalArgumentException("Null is not permitted. : 'lower'");
        // minTime is the later bound here: it must not come before maxTime, and it supplies the
        // end index while maxTime supplies the start.
        if (minTime.before(maxTime)) throw new IllegalArgumentException("'upper < lower' is not permitted.");

        int minTimeIdx = nearestIndex(minTime);
        // If the nearest item lies after minTime, the end steps back one so that item drops out,
        // unless it is already index 0.
        if (minTime.before(items.get(minTimeIdx).date) && minTimeIdx > 0) minTimeIdx--; // round down
        int maxTimeIdx = nearestIndex(maxTime);
        // Likewise the start steps forward when the nearest item lies before maxTime, unless it is
        // already the last item.
        if (maxTime.after(items.get(maxTimeIdx).date) && maxTimeIdx < items.size() - 1) maxTimeIdx++; // round up
        OHLCMaxMinDataItem.MaxMinType type = toMaxMinType(rendererType);
        return computeMaxMinItem(type, minTimeIdx, maxTimeIdx);
    }


    @Override
    public final void draw(Canvas canvas, RectF rectangle,
                           double ticksMin, double ticksMax, double polesMin, double polesMax) {
        // isVisible also throws on a null canvas or rectangle.
        if (!isVisible(canvas, rectangle, ticksMin, ticksMax, polesMin, polesMax) || items.size() == 0)
            return;

        // The clip is saved and restored around the renderer so it does not outlast this call.
        canvas.save();
        canvas.clipRect(rectangle);

        int maxIdx = items.size() - 1;
        // Tick bounds are truncated and clamped to valid indices: with 30 items, ticksMin -2.5 and
        // ticksMax 40.7 give fromIdx 0 and toIdx 29.
        int fromIdx = Math.min(maxIdx, (int) Math.max(0, ticksMin));
        int toIdx = Math.min(maxIdx, (int) Math.max(0, ticksMax));

        PlotScale scale = new PlotScale(rectangle, ticksMin, ticksMax, polesMin, polesMax);
        DatasetRenderer r = null;
        // Any type not listed falls back to boxRenderer through the default label.
        switch (this.rendererType) {
            case BOX_RENDERER:
            default:
                r = boxRenderer;
                break;
            case LINE_RENDERER:
                r = lineRenderer;
                break;
            case BAR_RENDERER:
                r = barRenderer;
                break;
        }
        r.render(canvas, scale, this, items, fromIdx, toIdx);

        canvas.restore();

        // This pass takes the dates of the drawn window and re-derives indices from getIndexLists,
        // so only valid items set its first and last index.
        if (this.renderingInfo != null) {

            Date fromDate = items.get(fromIdx).date;
            Date toDate = items.get(toIdx).date;
            // need to return the indices for up and down items separately,
            // and in date sequence as well...
            List<Integer>[] indices = getIndexLists(fromDate, toDate);
            int size0 = indices[0].size();
            if (size0 != 0 || indices[1].size() != 0) {
                int firstIndex;
                int lastIndex;
                // When one list is empty the other gives both ends; otherwise the earliest and
                // latest of the two are taken, since rising and falling indices interleave.
                if (indices[0].size() == 0) {
                    firstIndex = indices[1].get(0);
                    lastIndex = indices[1].get(indices[1].size() - 1);
                } else if (indices[1].size() == 0) {
                    firstIndex = indices[0].get(0);
                    lastIndex = indices[0].get(indices[0].size() - 1);
                } else {
                    firstIndex = Math.min(indices[0].get(0), indices[1].get(0));
                    lastIndex = Math.max(indices[0].get(size0 - 1),
                            indices[1].get(indices[1].size() - 1));
                }
                int candlestickCount = lastIndex - firstIndex;
                BoxHit entry = new BoxHit();


                float[] values = new float[8];
                // candlestickCount is lastIndex minus firstIndex, so this runs from firstIndex
                // through lastIndex inclusive, invalid items in between included.
                for (int i = 0; i <= candlestickCount; i++) {
                    OHLCItem item = (OHLCItem) items.get(i + firstIndex);
                    float openY = (float) scale.scaleY(item.open);
                    float highY = (float) scale.scaleY(item.high);
                    float lowY = (float) scale.scaleY(item.low);
                    float closeY = (float) scale.scaleY(item.close);
                    float xx = (float) scale.scaleX(i + firstIndex);
                    values[0] = xx;
                    values[1] = openY;
                    values[2] = xx;
                    values[3] = highY;
                    values[4] = xx;
                    values[5] = lowY;
                    values[6] = xx;
                    values[7] = closeY;

                    // The single BoxHit is overwritten on each pass: top takes openY, bottom
                    // highY, left lowY, right closeY, and x the scaled index.
                    entry.item = item;
                    entry.index = i + firstIndex;
                    entry.x = values[0];
                    entry.top = values[1];
                    entry.bottom = values[3];
                    entry.left = values[5];
                    entry.right = values[7];
                }
            }
        }

        // Repeats the index work above, but fills one CandleEntry.
        if (holder != null) {

            Date fromDate = items.get(fromIdx).date;
            Date toDate = items.get(toIdx).date;
            // need to return the indices for up and down items separately,
            // and in date sequence as well...
            List<Integer>[] indices = getIndexLists(fromDate, toDate);
            int size0 = indices[0].size();
            if (size0 != 0 || indices[1].size() != 0) {
                int firstIndex;
                int lastIndex;
                if (indices[0].size() == 0) {
                    firstIndex = indices[1].get(0);
                    lastIndex = indices[1].get(indices[1].size() - 1);
                } else if (indices[1].size() == 0) {
                    firstIndex = indices[0].get(0);
                    lastIndex = indices[0].get(indices[0].size() - 1);
                } else {
                    firstIndex = Math.min(indices[0].get(0), indices[1].get(0));
                    lastIndex = Math.max(indices[0].get(size0 - 1),
                            indices[1].get(indices[1].size() - 1));
                }
                int candlestickCount = lastIndex - firstIndex;
                CandleHolder.CandleEntry entry = new CandleHolder.CandleEntry();


                float[] values = new float[8];
                // Here the bound is exclusive: items from firstIndex up to but not including
                // lastIndex are visited.
                for (int i = 0; i < candlestickCount; i++) {
                    OHLCItem item = (OHLCItem) items.get(i + firstIndex);
                    float openY = (float) scale.scaleY(item.open);
                    float highY = (float) scale.scaleY(item.high);
                    float lowY = (float) scale.scaleY(item.low);
                    float closeY = (float) scale.scaleY(item.close);
                    float xx = (float) scale.scaleX(i + firstIndex);
                    values[0] = xx;
                    values[1] = openY;
                    values[2] = xx;
                    values[3] = highY;
                    values[4] = xx;
                    values[5] = lowY;
                    values[6] = xx;
                    values[7] = closeY;

                    entry.item = item;
                    entry.index = i + firstIndex;
                    entry.xCoordinate = values[0];
                    entry.openY = values[1];
                    entry.highY = values[3];
                    entry.lowY = values[5];
                    entry.closeY = values[7];
                }
            }
        }
    }


    /** TICKの時はラインで描画する
      * @param interval
     */
    @Override
    public final void setInterval(AbstractTimeDataset.Interval interval) {
        super.setInterval(interval);
        // Checked after super.setInterval, so the switch happens even when the interval was
        // already TICK; a null interval has already thrown in super.
        if (interval == AbstractTimeDataset.Interval.TICK) {
            rendererType = RendererType.LINE_RENDERER;
        }
    }






    public final void addItem(OHLCItem item) {
        if (item == null) throw new IllegalArgumentException("Null is not permitted. : 'item'");

        // Keeps items in their natural order. An equal item is replaced in place; otherwise
        // binarySearch returns -(insertion point)-1, so -3 means insert at 2.
        int index = Collections.binarySearch(items, item);
        if (index >= 0) {
            items.set(index, item);
        } else {
            index = -(index + 1);
            items.add(index, item);
        }
        // During a batch no item events are sent; endBatch sends one whole-dataset event instead.
        if (!batching) {
            notifyItemChanged(index);
        }
    }

    /**
     * @param lowerBound the lower bound.
     * @param upperBound the upper bound.
     *
     * @return The minimum.
     */
    @Override
    public final double getMinimum(double lowerBound, double upperBound) {
        // As in getMaximum, the first argument becomes the end index. getUpperBound returns the
        // min item's low, or its close for CLOSE.
        int[] idxs = getIndexRange(lowerBound, upperBound);
        OHLCMaxMinDataItem.MaxMinType type = toMaxMinType(rendererType);
        OHLCMaxMinDataItem maxMinItem = computeMaxMinItem(type, idxs[0], idxs[1]);
        return maxMinItem.getUpperBound();
    }

    public final List<Integer>[] getIndexLists(Date fromDate, Date toDate) {
        // need to return the indices for up and down items separately,
        // and in date sequence as well...
        List<Integer> upIndices = new ArrayList<Integer>();
        List<Integer> downIndices = new ArrayList<Integer>();
        List<Integer> allStartIndices = new ArrayList<Integer>();
        // only the last maxItems items are searched
        int low = Math.max(0, items.size() - maxItems);
        int high = items.size() - 1;
        // start index - binary search for toDate
        int startIndex = low;
        // startIndex is left at the last probe of a binary search for toDate.
        while (high >= low) {
            startIndex = (int) ((high + low) * .5f);
            // The == operator compares Date references, so this exit is taken only when the caller
            // passes the very object stored in the item; otherwise the loop runs until high < low.
            if (items.get(startIndex).date == toDate) break;
            if (items.get(startIndex).date.getTime() > toDate.getTime()) {
                high = startIndex - 1;
            } else {
                low = startIndex + 1;
            }
        }

        int lowX = Math.max(0, items.size() - maxItems);
        int highX = items.size() - 1;
        int endIndex = highX;
        // end index - binary search for fromDate
        while (highX >= lowX) {
            // endIndex is likewise the last probe of the search for fromDate.
            endIndex = (int) ((highX + lowX) * .5f);
            if (items.get(endIndex).date == fromDate) break;
            if (items.get(endIndex).date.getTime() > fromDate.getTime()) {
                highX = endIndex - 1;
            } else {
                lowX = endIndex + 1;
            }
        }
        // now check items between start and end to find up/down indices
        for (int index = startIndex; index <= endIndex; index++) {
            OHLCItem item = (OHLCItem) items.get(index);
            if (!item.isInvalid()) {
                boolean rising;
                if (risingCheck != null) {
                    rising = risingCheck.isRising();
                } else {
                    // risingCheck is called without the item, so it alone decides each answer.
                    // Without it, open equal to close counts as rising.
                    rising = item.open <= item.close;
                }
                if (rising) {
                    upIndices.add(Integer.valueOf(index));
                } else {
                    downIndices.add(Integer.valueOf(index));
                }
                allStartIndices.add(index);
            }
        }

        // Index 0 holds rising indices, 1 falling and 2 every valid index, each ascending.
        List<Integer>[] lists = new List[3];
        lists[0] = upIndices;
        lists[1] = downIndices;
        lists[2] = allStartIndices;
        return lists;
    }

    @Override
    public final DateItem getItem(int idx) {
        return getOHLCItem(idx);
    }


    public final OHLCItem getOHLCItem(int index) {
        // Out-of-range indices give null rather than throwing.
        if (index >= items.size() || index < 0)
            return null;

        return (OHLCItem) items.get(index);
    }

    @Override
    public final double getDataMax() {
        // An empty dataset reports negative infinity here and positive infinity as its minimum,
        // values that any real extreme replaces in a comparison.
        if (items.size() == 0) return Double.NEGATIVE_INFINITY;
        int maxIdx = items.size() - 1;
        // Covers the last maxItems items: with 100 items and maxItems 30, indices 70 to 99. The
        // default Integer.MAX_VALUE cannot overflow here because maxIdx is not negative.
        int minIdx = Math.max(maxIdx - (maxItems - 1), 0);
        OHLCMaxMinDataItem.MaxMinType type = toMaxMinType(rendererType);
        OHLCMaxMinDataItem maxMinItem = computeMaxMinItem(type, maxIdx, minIdx);
        return maxMinItem.getLowerBound();
    }

    @Override
    public final double getDataMin() {
        if (items.size() == 0) return Double.POSITIVE_INFINITY;
        int maxIdx = items.size() - 1;
        int minIdx = Math.max(maxIdx - (maxItems - 1), 0);
        OHLCMaxMinDataItem.MaxMinType type = toMaxMinType(rendererType);
        OHLCMaxMinDataItem maxMinItem = computeMaxMinItem(type, maxIdx, minIdx);
        return maxMinItem.getUpperBound();
    }

    @Override
    public final void endBatch() {
        // With no batch open this does nothing, so a stray call fires no event.
        if (batching) {
            super.endBatch();
            notifyDatasetChanged();
        }
    }

    @Override
    public final double getDomainUpperBound() {

        // Indices run from 0 to size-1, so an empty dataset gives -1.
        return (double) items.size() - 1;
    }

    @Override
    public final double getDomainLowerBound() {

        return 0;
    }

    @Override
    public final void clear() {
        // super.clear already fires a whole-dataset event; outside a batch a second one follows.
        super.clear();
        if (!batching) {
            notifyDatasetChanged();
        }
    }

}
