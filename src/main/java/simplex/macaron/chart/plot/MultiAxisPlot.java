/*
 * Lays out and draws a chart plot whose data area is framed by one domain axis and any number of
 * range axes, each keyed by an integer and stacked on the left or right by its position. Datasets
 * live in a primary and a secondary collection, and each carries the index of the range axis it is
 * scaled against. Both collections feed range computation, gridline and axis-label decisions, but
 * only primary datasets are drawn. drawPlot is the entry point: it fills the background, computes
 * each range axis's bounds with updateRanges, derives the data area, then draws gridlines,
 * datasets, axis annotations, range and domain axes, and finally high/low labels and a dashed
 * marker line for the last box dataset. Key 0 must exist in both axis maps, and the marker's label
 * and its measured width share textPaint2 and markerFormat.
 */
package simplex.macaron.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import simplex.macaron.chart.AxisSettings;
import simplex.macaron.chart.TextRenderer;
import simplex.macaron.chart.annotation.AxisAnnotation;
import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.axis.DateAxis;
import simplex.macaron.chart.axis.NumberAxis;
import simplex.macaron.chart.axis.RangeScale;
import simplex.macaron.chart.binding.Renderable;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.BoxDataset;
import simplex.macaron.chart.data.Dataset;
import simplex.macaron.chart.data.DateItem;
import simplex.macaron.chart.data.DatasetCollection;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.OHLCMaxMinDataItem;
import simplex.macaron.chart.data.ScalableDatasetCollection;
import simplex.macaron.chart.data.TimeSeriesDataset;
import simplex.macaron.chart.util.TextUtility;

/**
 * Represents the body of the plot and manages multiple axes on the range side.
 */
public final class MultiAxisPlot extends AbstractPlot implements AxisSettings {

    /** The default number format for the marker labels. */
    private static final NumberFormat defaultFormat = new DecimalFormat(
            "##0.00");
    /**
     * Stores the space between the left and right sides of the plot, and the
     * left and right edges of the plot's data area.
     */
    protected float leftInset;
    /**
     * leftInset and rightInset are applied only by computeDataArea when shouldOverflowData is
     * false, which is the path drawPlot uses; they are set through the package-private setters.
     */
    protected float rightInset;
    /** Renderer for drawing marker labels */
    public TextRenderer labelRenderer;
    /** The number format for the high and low labels. */
    private NumberFormat labelFormat;
    /** The number format for the marker label. */
    private NumberFormat markerFormat;
    /** The paint used for the high and low labels. */
    private Paint labelPaint;
    /** The paint used to draw the marker line. */
    public Paint markerPaint;
    /** The paint used to draw the marker label. */
    public Paint textPaint2;
    /** A flag that indicates the orientation of this plot. */
    public short orientation;
    /** Enum value that indicates how the value range renderer is horizontal aligning */
    public TextUtility.HorizontalAlignment alignment;
    /** If non-null, this string is measured in preference to the formatted
        marker value. */
    private String formatString;
    /** A collection of primary datasets. */
    public DatasetCollection primaryHolder;
    /** A collection of secondary datasets. */
    public DatasetCollection secondaryHolder;
    /** The background Paint for the data area. */
    public Paint backgroundPaint;
    /** Domain axis for this plot */
    private Map<Integer, AbstractAxis> domainAxes;
    /** Range axes collection */
    public Map<Integer, NumberAxis> rangeAxes;
    /** If true, range axes fit to the visible items; otherwise to all items. */
    public boolean autoRange;
    /** Draw markers flag */
    public boolean drawMarkers;
    /** Clip to area flag */
    protected boolean clipToArea;
    /** Collection of renderable objects to be drawn within the plot */
    public ArrayList<Renderable> axisBindings;

    /**
     * Creates the plot with default settings.
     */
    public MultiAxisPlot() {
        // Initialize regular values.
        labelFormat = defaultFormat;
        // Both formats start as the same shared DecimalFormat; setFormatPattern replaces only
        // markerFormat and setNumberFormat only labelFormat, so changing one never affects the
        // other.
        markerFormat = defaultFormat;
        labelPaint = new Paint();
        markerPaint = new Paint();
        textPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(Color.YELLOW);
        textPaint2.setColor(Color.YELLOW);
        // Value 1 makes matchesOrientation require range-axis position 1 and makes computeDataArea
        // reserve marker-label room on the left; any other value means position 2 and the right
        // side.
        orientation = 1;
        // When alignment stays null, drawPlot derives the marker label's horizontal alignment from
        // the primary range axis's label alignment.
        alignment = null; // auto alignment
        formatString = null;
        // Create datasets collections.
        primaryHolder = new ScalableDatasetCollection();
        // Both holders are non-null from construction; setSecondaryHolder can replace the
        // secondary one but rejects null.
        secondaryHolder = new ScalableDatasetCollection();
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
        // Initiate axes maps.
        domainAxes = new TreeMap<>();
        // TreeMaps keep keys in ascending order, and that order decides how range axes stack
        // outward on each side during layout and drawing.
        rangeAxes = new TreeMap<>();
        autoRange = true;
        // drawMarkers controls both the marker line and label in drawPlot and the extra label room
        // reserved by computeDataArea.
        drawMarkers = true;
        clipToArea = true;
        axisBindings = new ArrayList<>();
    }

    /**
     * Measures the maximum width of label.
     *
     * @param dataset OHLC dataset.
     * @return computed width.
     */
    private float measureLabelWidth(BoxDataset dataset) {
        // Width is text width plus the primary axis's inner and outer label insets, so the marker
        // label fits in the same padding the axis uses for its tick labels.
        float widthOfArea;

        if (dataset == null) {
            throw new IllegalArgumentException(
                    "Null is not permitted. : 'dataset'");
        }
        // Compute label string.
        OHLCItem ohlcItem = (OHLCItem) dataset.getLastItem(true);
        // An empty dataset has no last item, so no room is needed and the width is 0.
        if (ohlcItem == null) {
            widthOfArea = 0.0f;
        } else {
            double valueToDraw = ohlcItem.close;

            String labelToMeasure;
            // When a pattern was set via setFormatPattern, the pattern text itself is measured
            // instead of the current close value, so the reserved width does not change as prices
            // change.
            if (formatString == null) {
                labelToMeasure = markerFormat.format(valueToDraw);
            } else {
                labelToMeasure = formatString;
            }

            // Compute insets.
            float[] insets = rangeAxes.get(0).getTickLabelInsets();
            // Index 0 is the inner inset and index 2 the outer one; rangeAxes must contain key 0
            // or this throws.
            float insideBorder = insets[0];
            float outsideBorder = insets[2];

            // Do measure.
            NumberAxis numberAxis = rangeAxes.get(0);
            // This changes textPaint2 itself; drawPlot sets the same size and typeface again
            // before drawing the marker label, so the two stay consistent.
            textPaint2.setTextSize(numberAxis.getTickLabelTextSize());
            textPaint2.setTypeface(numberAxis.getTickLabelTypeface());
            float widthOfText = TextUtility.measureTextWidth(labelToMeasure,
                    textPaint2);
            // For example, text 38 wide with insets 4 and 6 gives 48.
            widthOfArea = widthOfText + insideBorder + outsideBorder;
        }
        return widthOfArea;
    }

    /**
     * Compute the RectF where an axis will go.
     *
     * @param plotArea The data area.
     * @param axisLocation Key of the range axis.
     * @return The result area, or null if there is no such axis.
     */
    private RectF computeAxisArea(RectF plotArea, int axisLocation) {
        // The returned rectangle keeps plotArea's top and bottom; only its left and right are
        // recomputed.
        if (plotArea == null) {
            throw new IllegalArgumentException(
                    "Null is not permitted. : 'plotArea'");
        }
        // Callers get null for an unknown key, so they must look the axis up first if they need a
        // non-null area.
        if (!rangeAxes.containsKey(axisLocation)) {
            return null;
        }

        RectF axisArea = new RectF(plotArea);
        float leftAdditional = 0.0f;
        float rightAdditional = 0.0f;

        // iterate to the current location to get the axis start
        for (Integer location : rangeAxes.keySet()) {
            NumberAxis axis = rangeAxes.get(location);
            float axisWidth = axis.getTickLabelWidth();
            // Axes with smaller keys than the target are accumulated on their own side;
            // leftAdditional grows negative and rightAdditional positive.
            if (location != axisLocation) {
                if (axis.getPosition() == 1) {
                    leftAdditional -= axisWidth;
                } else {
                    rightAdditional += axisWidth;
                }
            } else {
                // With plotArea.left 100 and a key-0 left axis of width 40 ahead of a target of
                // width 30, right becomes 100 − (−40) = 140 and left 110.
                if (axis.getPosition() == 1) {
                    axisArea.right = axisArea.left - leftAdditional;
                    axisArea.left = axisArea.right - axisWidth;
                } else {
                    // Right-side axes start after the summed widths of earlier right axes and
                    // extend outward by the target's width.
                    axisArea.left = axisArea.right + rightAdditional;
                    axisArea.right = axisArea.left + axisWidth;
                }
                break;
            }
        }

        // Override with the size and insets.
        NumberAxis axis = rangeAxes.get(axisLocation);
        // The span is then narrowed to tick-mark width minus both label insets, anchored at the
        // outer edge for a left axis and the inner edge for a right one.
        float axisWidth = axis.getTickMarkWidth();
        float[] labelInsets = axis.getTickLabelInsets();
        float axisHeight = axisWidth - labelInsets[0]
                - labelInsets[2];

        // Continuing the example with tick-mark width 30 and insets 4 and 6: span 20, right 134,
        // left 114.
        if (axis.getPosition() == 1) {
            axisArea.right -= labelInsets[2];
            axisArea.left = axisArea.right - axisHeight;
        } else {
            axisArea.left += labelInsets[0];
            axisArea.right = axisArea.left + axisHeight;
        }

        return axisArea;
    }

    /**
     * Returns the map's live values view, not a copy; the collection reflects later changes to dc.
     */
    public static Collection<Dataset> allDatasetValues(DatasetCollection dc) {
        return dc.getDatasets().values();
    }

    /**
     * Returns true if the provided number axis satisfies orientation requirements.
     * @param np Number axis.
     * @return True if corresponds.
     */
    private boolean matchesOrientation(NumberAxis np) {
        // Orientation 1 maps to position 1; every other orientation value maps to position 2.
        int ortl = this.orientation == 1 ? 1 : 2;
        return np.getPosition() == ortl;
    }

    /**
     * Extracts datasets from a collection bound to the given range axis.
     *
     * @param dh Datasets collection to extract from.
     * @param rangeIndex Target axis.
     * @return Resulting collection.
     */
    private static Collection<Dataset> datasetsForAxis(DatasetCollection dh, int rangeIndex) {
        // A new list is built on each call, in the iteration order of the collection's map, and
        // may be empty.
        ArrayList<Dataset> list = new ArrayList<>();
        Map<Integer, Dataset>  map = dh.getDatasets();
        for (Dataset ds : map.values()) {
            if (ds.getDatasetIndex() == rangeIndex) {
                list.add(ds);
            }
        }
        return list;
    }

    /**
     * Layer drawing for range axes.
     * @param canvas Canvas.
     * @param dataArea Data area that doesn't override axes.
     */
    private void drawRangeAxisLayers(Canvas canvas, RectF dataArea) {
        // All layered.
        for (AbstractAxis axis : rangeAxes.values()) {
            // The map is typed to NumberAxis, so this check passes for every non-null entry;
            // annotations are drawn in list order over the data area.
            if (!(axis instanceof NumberAxis)) {
                continue;
            }
            // The axis bindings.
            NumberAxis np = (NumberAxis)axis;
            for (int i = 0, ss = np.annotations.size(); i < ss; i++) {
                AxisAnnotation rnd = np.annotations.get(i);
                rnd.draw(canvas, dataArea);
            }
        }
    }

    /**
     * Extract the primary datasets for a specific range.
     * @param rangeIndex
     * @return Collection.
     */
    private Collection<Dataset> primaryDatasetsForAxis(int rangeIndex) {
        // Datasets are matched by the axis index stamped on them by addDataset or
        // setSecondaryHolder.
        return datasetsForAxis(primaryHolder, rangeIndex);
    }

    /**
     * Drawing utility.  This function is in 2 parts.
     * + Draw populated axes layout.
     * + Draw values and ticks.
     *
     * @param canvas The canvas.
     * @param axisArea The axis area where all stuff is going to get drawn.
     */
    private void drawRangeAxes(Canvas canvas, RectF axisArea) {
        // Left-side axes stack outward leftwards from the area's left edge, right-side axes
        // outward rightwards from its right edge, in ascending key order.
        float currentLeft = axisArea.left;
        float currentRight = axisArea.right;

        // Draw all axes and configure axis area.
        RectF localArea = new RectF();
        localArea.top = axisArea.top;
        localArea.bottom = axisArea.bottom;

        for (Integer region : rangeAxes.keySet()) {
            NumberAxis axis = rangeAxes.get(region);
            float width = axis.getTickLabelWidth();
            if (axis.getPosition() == 1) {
                // With a left edge of 100 and two left axes of widths 50 and 40, the first gets
                // 50–100 and the second 10–50.
                localArea.right = currentLeft;
                localArea.left = currentLeft - width;
                currentLeft -= width;
            } else {
                localArea.left = currentRight;
                localArea.right = currentRight + width;
                currentRight += width;
            }

            // Labels and tick marks are skipped for axes with no primary or secondary dataset,
            // while the axis line is still drawn below.
            if (datasetsForAxisAll(region).size() > 0) {
                if (axis.getVisibility() == AbstractAxis.Visibility.VISIBLE) {
                    axis.drawLabels(canvas, localArea);
                }
                if (axis.isTickMarkVisible()) {
                    axis.drawTickMarks(canvas, localArea);
                }
            }
            // localArea is one RectF reused for every axis, so axis drawing methods receive it
            // mutated on each pass.
            if (axis.isLineVisible()) {
                axis.drawAxisLine(canvas, localArea);
            }
        }
    }

    /**
     * Same matching as the primary lookup, applied to the secondary holder.
     */
    private Collection<Dataset> secondaryDatasetsForAxis(int rangeIndex) {
        return datasetsForAxis(secondaryHolder, rangeIndex);
    }

    /**
     * Draws the primary datasets into the data area.
     *
     * @param dataArea Data area.
     */
    private void drawDatasets(Canvas canvas, RectF dataArea) {
        // Max and min are asked of every dataset, secondary included, before anything is drawn;
        // the returned values are discarded here.
        Collection<Dataset> datasets = getAllDatasets();

        // Initial load.
        for (Dataset dx : datasets) {
            dx.getDataMax();
            dx.getDataMin();
        }

        // Range configuration.
        double[] bounds = this.getDomainAxis().getRange();
        // Index 0 is passed as the left and index 1 as the right domain bound to every dataset.
        double dsLeft = bounds[0];
        double dsRight = bounds[1];

        DatasetCollection datax;

        datax = primaryHolder;
        // Only primary datasets are drawn; secondary ones affect ranges and axis decisions but are
        // not painted here.
        for (Dataset dx : datax.getDatasetValues()){
            int axisIndex = dx.getDatasetIndex();
            NumberAxis ax = rangeAxes.get(axisIndex);
            // A dataset whose axis index has no axis in rangeAxes is skipped rather than drawn
            // unscaled.
            if (ax == null) {
                continue;
            }

            double[] rangeAxisBounds = ax.getRange();
            double rangeAxisTop = rangeAxisBounds[0];
            double rangeAxisBottom = rangeAxisBounds[1];

            // The range axis's index 0 is passed as the top value and index 1 as the bottom value.
            dx.draw(canvas, dataArea, dsLeft, dsRight, rangeAxisTop, rangeAxisBottom);
        }
    }

    /**
     * Returns the primary and secondary datasets bound to the given range axis.
     * @param ci Range index.
     * @return Collection.
     */
    private Collection<Dataset> datasetsForAxisAll(int ci) {
        // Primary datasets come first, then secondary; an empty result means the axis gets no
        // labels, tick marks or gridlines.
        ArrayList<Dataset> list = new ArrayList<>();
        if (primaryHolder != null && primaryDatasetsForAxis(ci).size() != 0) {
            list.addAll(primaryDatasetsForAxis(ci));
        }
        if (secondaryHolder != null && secondaryDatasetsForAxis(ci).size() != 0) {
            list.addAll(secondaryDatasetsForAxis(ci));
        }
        return list;
    }

    /**
     * Refreshes all associated axes.
     */
    private void refreshAxes() {
        // getRange is called on the domain axis and on each bound axis only for the call itself;
        // results are discarded and bindings whose axis index is absent are skipped.
        getDomainAxis().getRange();
        for (Renderable rn : axisBindings) {
            NumberAxis ax = rangeAxes.get(rn.getAxisIndex());
            if (ax == null) {
                continue;
            }
            ax.getRange();
        }
    }

    /**
     * Draws background division grids.
     *
     * @param canvas The canvas.
     * @param plotArea The area the data is being plotted into.
     */
    private void drawGridlines(Canvas canvas, RectF plotArea) {
        // grid lines per each axis.
        for (Integer axisNo : domainAxes.keySet()) {
            // Domain gridlines are drawn for every domain axis that enables them, whether or not
            // any dataset exists.
            if (domainAxes.get(axisNo).isGridlineVisible()) {
                domainAxes.get(axisNo).drawGrid(canvas, plotArea);
            }
        }
        for (Integer axisNo : rangeAxes.keySet()) {
            // Range gridlines appear only for axes that have at least one bound dataset.
            if (datasetsForAxisAll(axisNo).size() > 0) {
                if (rangeAxes.get(axisNo).isGridlineVisible()) {
                    rangeAxes.get(axisNo).drawGrid(canvas, plotArea);
                }
            }
        }
    }

    /**
     * Returns the last OHLC dataset in the primary collection.
     * @return Resulting dataset.
     */
    private BoxDataset findOhlcDataset() {
        BoxDataset result = null;
        for (Dataset dataset : allDatasetValues(primaryHolder)) {
            // Each later box dataset overwrites the earlier, so the result is the last one in
            // iteration order of the primary collection, or null if there is none.
            result = dataset instanceof BoxDataset ? (BoxDataset) dataset : result;
        }
        return result;
    }

    /**
     * Padding indices are left, top, right and bottom, and the title, when present, is removed
     * before axes are considered.
     */
    public final RectF computeDataArea(RectF plotArea, boolean shouldOverflowData) {
        if (plotArea == null) {
            throw new IllegalArgumentException(
                    "Null is not permitted. : 'plotArea'");
        }
        // Both axis maps must hold key 0; a missing one raises IllegalStateException rather than
        // IllegalArgumentException.
        if (domainAxes.get(0) == null) {
            throw new IllegalStateException(
                    "Null is not permitted. : 'domainAxis'");
        }
        if (rangeAxes.get(0) == null) {
            throw new IllegalStateException(
                    "Null is not permitted. : 'Axis'");
        }

        // Make result area inside the padding.
        RectF paddingXd = new RectF(plotArea.left + padding[0],
                plotArea.top + padding[1],
                plotArea.right - padding[2],
                plotArea.bottom - padding[3]);

        RectF insetxd;
        if (hasTitle && title != null) {
            insetxd = titleInset(paddingXd);
        } else {
            insetxd = new RectF(paddingXd);
        }

        // btb is the vertical room the domain axis needs below the data area.
        float btb = domainAxes.get(0).getRequiredSize();
        // If domain height needs to precede.
        if (!shouldOverflowData) {
            insetxd.set(insetxd.left + leftInset, insetxd.top,
                    insetxd.right - rightInset, insetxd.bottom - btb);
            return insetxd;
        }

        // Process axes.
        for (Integer axisNo : rangeAxes.keySet()) {
            // Each range axis's tick-label width is taken from its own side; with two left axes of
            // 50 and 40 the left edge moves in by 90.
            NumberAxis axis = rangeAxes.get(axisNo);
            float rangeTempW = axis.getTickLabelWidth();
            if (axis.getPosition() == 1) {
                insetxd.left += rangeTempW;
            } else {
                insetxd.right -= rangeTempW;
            }
        }

        // The marker label needs either the box dataset's measured width or, without one, the
        // primary axis's tick-label width.
        if (drawMarkers) {
            float mresio;
            BoxDataset dataset = findOhlcDataset();
            if (dataset != null) {
                mresio = measureLabelWidth(dataset);
            } else {
                mresio = rangeAxes.get(0).getTickLabelWidth();
            }

            // The width is compared with the room already taken on that side, measured from
            // plotArea's edge, and widens it only when larger: 55 against 40 moves the left edge
            // to plotArea.left + 55.
            if (orientation == 1) {
                if (mresio > insetxd.left - plotArea.left) {
                    insetxd.left = plotArea.left + mresio;
                }
            } else {
                if (mresio > plotArea.right - insetxd.right) {
                    insetxd.right = plotArea.right - mresio;
                }
            }

            // The domain axis height is subtracted only inside this branch, so with drawMarkers
            // false this path leaves the bottom unchanged.
            insetxd.bottom -= btb;
        }

        return insetxd;
    }

    /**
     * Add the dataset under the specified index.
     * @param index Key of the dataset in the primary collection.
     * @param ds Dataset to add.
     * @param dar Range axis index of the dataset.
     */
    public final void addDataset(int index, Dataset ds, int dar) {
        // ds gets its range-axis index before it is stored, so later lookups by axis find it
        // immediately.
        if (ds == null) {
            throw new IllegalArgumentException(
                    "Null is not permitted. : 'dataset'");
        }
        ds.setDatasetIndex(dar);
        primaryHolder.addDataset(index, ds);
    }

    @Override
    public final void setFormatPattern(String formatString) {
        if (formatString == null) {
            throw new IllegalArgumentException(
                    "Null is not permitted. : 'formatString'");
        }
        // An invalid pattern makes DecimalFormat throw before formatString is changed, leaving the
        // previous state intact.
        markerFormat = new DecimalFormat(formatString);
        // Keeping the pattern string makes measureLabelWidth measure the pattern text instead of
        // formatted values.
        this.formatString = formatString;
    }

    @Override
    public final void setNumberFormat(NumberFormat format) {
        // Only the high and low labels in drawPlot use labelFormat.
        labelFormat = format;
    }

    public final void setDomainAxis(AbstractAxis axis) {
        if (axis == null) {
            throw new IllegalArgumentException(
                    "Null is not permitted. : 'domainAxis'");
        }
        // Only key 0 is ever written, so the plot holds at most one domain axis through this
        // setter.
        domainAxes.put(0, axis);
    }

    @Override
    public final void setTickCalculator(RangeScale tickManager) {
        // Only axes already in rangeAxes receive the calculator and its number format; axes added
        // later keep whatever consumer they had.
        for (NumberAxis axis : rangeAxes.values()) {
            axis.consumer = tickManager;
            axis.setTickLabelFormat(tickManager.getNumberFormat());
        }
    }

    /**
     * Sets the secondary collection.
     *
     * @param datasetHolder secondary datasets.
     * @param datasetIndex range axis index assigned to each dataset.
     * @throws java.lang.IllegalArgumentException when datasets parameter is null.
     */
    public final void setSecondaryHolder(DatasetCollection datasetHolder,
                                           int datasetIndex) {
        if (datasetHolder == null) {
            throw new IllegalArgumentException(
                    "Null is not permitted. : 'datasetHolder'");
        }

        // Every dataset in the new collection is stamped with the same axis index, and the old
        // secondary collection is dropped.
        for (Dataset dataset : datasetHolder.getDatasetValues()) {
            dataset.setDatasetIndex(datasetIndex);
        }
        this.secondaryHolder = datasetHolder;
    }

    @Override
    public final void setAutoRange(boolean visible) {
        autoRange = visible;
    }

    /**
     * Updates the value ranges for all datasets, based on how many items of
     * each dataset are currently visible on screen.
     *
     */
    public final void updateRanges() {
        // The domain axis must be a DateAxis or the cast throws; index 0 is treated as the visible
        // start and index 1 as the visible end.
        double[] domBounds = ((DateAxis)domainAxes.get(0)).getRange();

        // Computing range.
        AbstractTimeDataset ohlcx = null;
        // The first time-based dataset supplies item count and maximum item count; a
        // TimeSeriesDataset contributes its source dataset. ohlcx is dereferenced right after, so
        // one such dataset must be found.
        for (Dataset dx : getAllDatasets()) {
            if (dx instanceof AbstractTimeDataset) {
                ohlcx = ((AbstractTimeDataset) dx);
                break;
            } else if (dx instanceof TimeSeriesDataset) {
                TimeSeriesDataset ts = (TimeSeriesDataset) dx;
                ohlcx = ts.getSourceDataset();
                break;
            }
        }
        // For example, 100 items, maxItems 90 and a domain end of 20.7 give max(max(10, 20.7), 0)
        // = 20.7.
        double aggregate = Math.max(Math.max(
                ohlcx.getItemCount() - ohlcx.getMaxItems(), domBounds[1]), 0.0);

        // Range is evaluated per each axis.
        for (Integer axisNo : rangeAxes.keySet()) {
            NumberAxis axis = (NumberAxis)rangeAxes.get(axisNo);
            // Auto ranging fits each axis to the visible window; otherwise it fits to all data via
            // getDataMax and getDataMin.
            if (autoRange) {
                // Max.
                Collection<Dataset> cx = datasetsForAxisAll(axisNo);
                double topBound;
                double bottomBound;
                // An axis with no datasets falls back to 0..1, while one whose datasets are all
                // empty ends as 0..0 after the check below.
                if (cx.size() == 0) {
                    topBound = 1;
                    bottomBound = 0;
                } else {
                    topBound = Double.NEGATIVE_INFINITY;
                    bottomBound = Double.POSITIVE_INFINITY;
                }
                for (Dataset dx : cx) {
                    // With a domain start of 60.2 and aggregate 20.7, greaterValue is 60 and
                    // lesserValue 21; the swap below keeps lesserValue no larger than
                    // greaterValue.
                    double greaterValue = Math.round(domBounds[0]);
                    double lesserValue = Math.round(aggregate);
                    if (greaterValue < lesserValue) {
                        lesserValue = greaterValue;
                    }
                    // Empty datasets are skipped, so they never push the bounds toward their
                    // initial infinities.
                    if (dx.getItemCount() == 0) {
                        continue;
                    }
                    double dsBounds = dx.getMaximum(
                            greaterValue, lesserValue);
                    double dbBounds = dx.getMinimum(
                            greaterValue, lesserValue);
                    topBound = topBound < dsBounds ? dsBounds : topBound;
                    bottomBound = bottomBound > dbBounds ? dbBounds : bottomBound;
                }
                // Infinite sentinels remaining mean no dataset contributed, and the bounds
                // collapse to 0 before the tick calculator sees them.
                if (bottomBound == Double.POSITIVE_INFINITY || topBound == Double.NEGATIVE_INFINITY) {
                    topBound = 0;
                    bottomBound = 0;
                }
                // consumer is the RangeScale assigned by setTickCalculator; gap, origin and both
                // bounds all come from it, fed by the same top and bottom values.
                axis.setTickGap(axis.consumer.getTickInterval(topBound, bottomBound));
                // The tick origin is a value (0 is a real origin, e.g. the zero line of MACD or
                // volume), so it is taken as it is, as when auto ranging is off.
                double numRange = axis.consumer.getTickOrigin(topBound, bottomBound);
                axis.setLowerTickLabelValue(numRange);
                axis.setRange(
                        axis.consumer.getUpperBound(topBound, bottomBound),
                        axis.consumer.getLowerBound(topBound, bottomBound));
            } else {
                // Same flow as the auto branch, except that bounds come from each dataset's whole
                // data rather than the visible window.
                Collection<Dataset> cx = datasetsForAxisAll(axisNo);
                double topBound;
                double bottomBound;
                if (cx.size() == 0) {
                    topBound = 1;
                    bottomBound = 0;
                } else {
                    topBound = Double.NEGATIVE_INFINITY;
                    bottomBound = Double.POSITIVE_INFINITY;
                }
                for (Dataset dx : cx) {
                    if (dx.getItemCount() == 0) {
                        continue;
                    }
                    double maxBound = dx.getDataMax();
                    double minBound = dx.getDataMin();
                    topBound = topBound < maxBound ? maxBound : topBound;
                    bottomBound = bottomBound > minBound ? minBound : bottomBound;
                }
                if (bottomBound == Double.POSITIVE_INFINITY || topBound == Double.NEGATIVE_INFINITY) {
                    topBound = 0;
                    bottomBound = 0;
                }
                axis.setTickGap(axis.consumer.getTickInterval(topBound, bottomBound));
                axis.setLowerTickLabelValue(axis.consumer.getTickOrigin(topBound, bottomBound));
                axis.setRange(
                        axis.consumer.getUpperBound(topBound, bottomBound),
                        axis.consumer.getLowerBound(topBound, bottomBound));
            }
        }
    }

    /**
     * Takes effect on the next computeDataArea call made with shouldOverflowData false.
     */
    final void setLeftInset(float leftInset) {
        this.leftInset = leftInset;
    }

    /**
     * Remove the dataset.
     * @param dsn Dataset number.
     */
    public final void removeDatasets(int dsn) {
        // Only the primary collection is affected; secondary datasets stay.
        primaryHolder.removeDataset(dsn);
    }

    /**
     * Both arguments must be non-null; all drawing happens between one save and restore, so the
     * clip set here does not leak to the caller.
     */
    final void drawPlot(Canvas canvas, RectF chartArea) {
        if (canvas == null) {
            throw new IllegalArgumentException(
                    "Null is not permitted. : 'canvas'");
        }
        if (chartArea == null) {
            throw new IllegalArgumentException(
                    "Null is not permitted. : 'chartArea'");
        } else {
            canvas.save();
            if (clipToArea) {
                canvas.clipRect(chartArea);
            }
            // paint and padding come from the parent class; the whole chart area is filled before
            // anything else is drawn.
            canvas.drawRect(chartArea, paint);

            // Drawing title if exists.
            RectF ax = new RectF(chartArea.left + padding[0], chartArea.top
                    + padding[1], chartArea.right - padding[2], chartArea.bottom
                    - padding[3]);

            RectF ay;
            // ay is the area left after the title, and its bottom later bounds the domain axis
            // area.
            if (hasTitle && (title != null)) {
                ay = drawTitle(canvas, ax);
            } else {
                ay = new RectF(ax);
            }

            // Computing ranges.
            updateRanges();

            // Obtain and draw data area.
            RectF ox = computeDataArea(chartArea, false);
            // The data area is computed from chartArea again, with the insets rather than axis
            // widths, after updateRanges has set every axis range it depends on.
            canvas.drawRect(ox, backgroundPaint);

            drawGridlines(canvas, ox);

            // Gridlines are drawn before the data so the series lie on top of them.
            drawDatasets(canvas, ox);

            // Annotations are drawn over the datasets and before axis labels.
            drawRangeAxisLayers(canvas, ox);

            // The data area itself is passed, so range axes are laid out outward from its left and
            // right edges.
            drawRangeAxes(canvas, ox);

            // Draw domain axis.
            RectF dx = new RectF(ox.left, ox.bottom, ox.right,
                    ay.bottom);

            // The domain axis occupies the strip from the data area's bottom down to the bottom of
            // the title-reduced area.
            AbstractAxis axis = domainAxes.get(0);
            if (axis.getVisibility() == AbstractAxis.Visibility.VISIBLE) {
                axis.drawLabels(canvas, dx);
            }
            if (axis.isTickMarkVisible()) {
                axis.drawTickMarks(canvas, dx);
            }
            if (axis.isLineVisible()) {
                axis.drawAxisLine(canvas, dx);
            }

            // Marker area.
            BoxDataset box1 = findOhlcDataset();

            // High/low labels and the marker need a box dataset with items and a range axis under
            // its index.
            if (box1 != null) {
                if (box1.getItemCount() != 0) {
                    NumberAxis axis2 = rangeAxes.get(box1.getDatasetIndex());

                    if (axis2 != null) {
                        DateAxis domainAxis = (DateAxis)domainAxes.get(0);
                        double[] vx = domainAxis.getRange();
                        // Floor and ceil widen the visible window so partly shown items are
                        // included.
                        int visibleFrom = (int) Math.floor(vx[0]);
                        int visibleTo = (int) Math.ceil(vx[1]);

                        labelPaint.setColor(axis2.getTickLabelTextColor());
                        labelPaint.setTextSize(axis2.getTickLabelTextSize());
                        labelPaint.setTypeface(axis2.getTickLabelTypeface());

                        // Check bounds.
                        int highFrom = box1.getItemCount() - 1;
                        // startFrom is the visible start clamped into 0..count−1.
                        int startFrom = visibleFrom > highFrom ? highFrom
                                : visibleFrom;
                        startFrom = startFrom < 0 ? 0 : startFrom;

                        // digFrom is the visible end, floored at 0, and raised to count − maxItems
                        // when that is larger.
                        int digFrom = visibleTo < 0 ? 0 : visibleTo;
                        int maxTo = box1.getItemCount() - box1.getMaxItems();
                        digFrom = Math.max(digFrom, maxTo);

                        // With 100 items, maxItems 60 and a window of 70.3 to 30.8: startFrom 70,
                        // digFrom max(31, 40) = 40, so digTo is 40.
                        int digTo = startFrom < digFrom ? startFrom : digFrom;

                        // getItem is indexed by both values, which the clamps above keep at or
                        // below count − 1 for startFrom and at or below startFrom for digTo.
                        OHLCMaxMinDataItem data = box1.getMaxMinItem(
                                box1.getItem(startFrom).date, box1.getItem(digTo).date);

                        if (data != null) {
                            // The lower-bound label is placed at the date of data.first and at the
                            // lower bound's vertical position.
                            float xb = domainAxis.toDateCoordinate(((DateItem) data.first).date, ox);
                            float yb = axis2.toCoordinate(data.getLowerBound(), ox);

                            String point1 = labelFormat.format(data.getLowerBound());
                            float[] max = TextUtility.measureTextBounds(point1, labelPaint);
                            float widthx = max[0] * 0.5f;

                            // x is shifted so half the text width stays inside the data area; the
                            // left check runs first, so the right check wins if the text is wider
                            // than the area.
                            xb = (xb - widthx) < ox.left ? (ox.left + widthx) : xb;
                            xb = (xb + widthx) > ox.right ? (ox.right - widthx) : xb;

                            float heightx = max[1];
                            // y is kept at least one full text height from the top and bottom of
                            // the data area.
                            yb = (yb - heightx) < ox.top ? (ox.top + heightx) : yb;
                            yb = (yb + heightx) > ox.bottom ? (ox.bottom - heightx)
                                    : yb;

                            TextUtility.drawAnchoredText(canvas, point1, xb, yb,
                                    (short) 8, labelPaint);

                            // Draw bottom anchor.
                            xb = domainAxis.toDateCoordinate(((DateItem) data.second).date, ox);
                            yb = axis2.toCoordinate(data.getUpperBound(), ox);
                            point1 = labelFormat.format(data.getUpperBound());
                            max = TextUtility.measureTextBounds(point1, labelPaint);
                            widthx = max[0] * 0.5f;

                            xb = (xb - widthx) < ox.left ? (ox.left + widthx) : xb;
                            xb = (xb + widthx) > ox.right ? (ox.right - widthx) : xb;

                            heightx = max[1];
                            yb = (yb - heightx) < ox.top ? (ox.top + heightx) : yb;
                            yb = (yb + heightx) > ox.bottom ? (ox.bottom - heightx)
                                    : yb;

                            TextUtility.drawAnchoredText(canvas, point1, xb, yb,
                                    (short) 5, labelPaint);
                        }

                        // Draw the label.
                        if (drawMarkers) {
                            OHLCItem iBack;
                            DateItem it = box1.getSelectedItem();
                            // The selected item is used only when it is an OHLCItem; otherwise the
                            // last item stands in.
                            if (it == null || !(it instanceof OHLCItem)) {
                                iBack = (OHLCItem)box1.getLastItem(true);
                            } else {
                                iBack = (OHLCItem) it;
                            }

                            if (iBack != null && !iBack.isInvalid()) {
                                // Only draw when the value lies within the axis range.
                                double[] currentRange = axis2.getRange();
                                // The close is kept when it is not above range index 0 and not
                                // below range index 1.
                                if (!(iBack.close > currentRange[0]) && !(iBack.close < currentRange[1])) {
                                    // A stroke width of 0 draws a hairline on Android, and the
                                    // 5-on, 5-off dash marks the line as a marker.
                                    markerPaint.setStrokeWidth(0);
                                    markerPaint.setPathEffect(new DashPathEffect(
                                            new float[] { 5, 5 }, 0));
                                    textPaint2.setTextSize(axis2.getTickLabelTextSize());
                                    textPaint2.setTypeface(axis2.getTickLabelTypeface());
                                    float axisOffset = axis2.toCoordinate(iBack.close, ox);

                                    // Format the marker label.
                                    String labelToDraw = markerFormat.format(iBack.close);

                                    // parts is half the label height and sets the label's vertical
                                    // half-span around the marker line.
                                    float parts = TextUtility.measureTextHeight(
                                            labelToDraw, textPaint2) * 0.5f;
                                    Rect bo = canvas.getClipBounds();
                                    // The line and label are drawn only when the whole label
                                    // height fits inside the canvas clip bounds around axisOffset.
                                    if (!(parts > (bo.bottom - axisOffset))
                                            && !(parts > (axisOffset - bo.top))) {

                                        canvas.drawLine(ox.left, axisOffset, ox.right, axisOffset,
                                                markerPaint);

                                        RectF area;
                                        // This local orientation is the axis position and shadows
                                        // the plot's orientation field.
                                        short orientation = axis2.getPosition();

                                        float[] insetx = axis2.getTickLabelInsets();
                                        // axis2 was found under this same key, so computeAxisArea
                                        // does not return null here.
                                        if (matchesOrientation(axis2)) {
                                            area = computeAxisArea(ox, box1.getDatasetIndex());

                                            // Adjust to proper insets.
                                            area.top = axisOffset - parts;
                                            area.bottom = axisOffset + parts;
                                        } else {
                                            // On the opposite side the label box is built beside
                                            // the data area, using the width measured from the box
                                            // dataset.
                                            float widthx = this.measureLabelWidth(box1);

                                            // Position 1 places the box to the right of the data
                                            // area; any other position places it to the left.
                                            if (orientation == 1) {
                                                area = new RectF(ox.right + insetx[0],
                                                        axisOffset - parts, ox.right + widthx
                                                        - insetx[2], axisOffset + parts);
                                            } else {
                                                area = new RectF(ox.left - widthx + insetx[0],
                                                        axisOffset - parts, ox.left
                                                        - insetx[2], axisOffset + parts);
                                            }
                                        }

                                        // Marker position.
                                        NumberAxis primax = rangeAxes.get(0);
                                        // The primary axis's label alignment drives automatic
                                        // alignment even when the marker belongs to another axis.
                                        short caFill = primax.getLabelAlignment();

                                        TextUtility.HorizontalAlignment haFill;
                                        // Auto alignment maps 1, 2 and others to left, centre and
                                        // right when the primary axis matches the plot
                                        // orientation, and mirrors left and right when it does
                                        // not.
                                        if (alignment == null) {
                                            if (matchesOrientation(primax)) {
                                                if (caFill == 1) {
                                                    haFill = TextUtility.HorizontalAlignment.LEFT;
                                                } else if (caFill == 2) {
                                                    haFill = TextUtility.HorizontalAlignment.CENTER;
                                                } else {
                                                    haFill = TextUtility.HorizontalAlignment.RIGHT;
                                                }
                                            } else {
                                                if (caFill == 1) {
                                                    haFill = TextUtility.HorizontalAlignment.RIGHT;
                                                } else if (caFill == 2) {
                                                    haFill = TextUtility.HorizontalAlignment.CENTER;
                                                } else {
                                                    haFill = TextUtility.HorizontalAlignment.LEFT;
                                                }
                                            }
                                        } else {
                                            haFill = alignment;
                                        }

                                        // Draw rendered label.
                                        if (labelRenderer != null) {
                                            canvas.save();
                                            // The renderer gets a copy of textPaint2 inside its
                                            // own save and restore, so changes it makes to the
                                            // paint or canvas do not carry over.
                                            Paint renderPaint2 = new Paint(textPaint2);
                                            labelRenderer.drawText(canvas, renderPaint2, labelToDraw, area, haFill);
                                            canvas.restore();
                                        } else {
                                            // Without a renderer the label is drawn vertically
                                            // centred in the area with the chosen alignment.
                                            TextUtility.drawTextInArea(canvas, labelToDraw, area,
                                                    TextUtility.VerticalAlignment.CENTER, haFill, textPaint2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Axes are refreshed after all drawing and before the canvas state is restored.
            refreshAxes();
            canvas.restore();
        }
    }

    /**
     * When false, drawPlot fills and draws without clipping to the chart area.
     */
    public final void setClipToArea(boolean clipToArea) {
        this.clipToArea = clipToArea;
    }

    /**
     * Key 0 is the axis that computeDataArea, measureLabelWidth and automatic marker alignment
     * rely on.
     */
    public final AbstractAxis getPrimaryRangeAxis() {
        return rangeAxes.get(0);
    }

    /**
     * Returns null when no axis is stored under the index.
     */
    public final AbstractAxis getRangeAxis(int index) {
        return rangeAxes.get(index);
    }

    /**
     * Takes effect on the next computeDataArea call made with shouldOverflowData false.
     */
    final void setRightInset(float rightInset) {
        this.rightInset = rightInset;
    }

    /**
     * Returns null until setDomainAxis has been called.
     */
    public final AbstractAxis getDomainAxis() {
        return domainAxes.get(0);
    }

    public final Collection<Dataset> getAllDatasets() {
        ArrayList<Dataset> list = new ArrayList<>();
        // A new list is returned, primary datasets first and secondary after, so callers may
        // change it without affecting either collection.
        if (primaryHolder != null && allDatasetValues(primaryHolder).size() != 0) {
            list.addAll(allDatasetValues(primaryHolder));
        }
        if (secondaryHolder != null && allDatasetValues(secondaryHolder).size() != 0) {
            list.addAll(allDatasetValues(secondaryHolder));
        }
        return list;
    }
}
