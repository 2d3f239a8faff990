/*
 * Draws box-style bars for the items of a BoxDataset between two positions, split into two groups
 * by getIndexLists. render first draws thin vertical lines through each item's high and low. When
 * both fill colours are opaque these are plain high-to-low lines; otherwise they are stroked
 * segments that stop at the body ends. It then draws each body over them as a thick vertical line
 * from open to close, with a width of barWidthRatio of one unit. All helpers share one Paint: each
 * sets its style and colour, multiplies the alpha by the series opacity and restores it, so call
 * order decides what ends up on top.
 */
package simplex.macaron.chart.data.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import simplex.macaron.chart.data.BoxDataset;
import simplex.macaron.chart.data.DatasetRenderer;
import simplex.macaron.chart.data.DateItem;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.util.PlotScale;

public final class BoxRenderer implements DatasetRenderer {

    /**
     * Public and shared by every helper; a stroke width of 1 is the default for the thin lines.
     */
    public Paint paint;

    /**
     * Up colours apply to the first index list from getIndexLists, and down colours to the second.
     */
    public int upLineColor;
    public int upFillColor;

    public int downLineColor;
    public int downFillColor;

    /**
     * Body width as a fraction of chartScale.unitWidth; 0.8 leaves a gap between neighbouring
     * bars.
     */
    public float barWidthRatio;

    public BoxRenderer() {
        paint = new Paint();
        this.paint.setAntiAlias(false);
        this.upFillColor = Color.RED;
        this.upLineColor = Color.RED;
        this.downFillColor = Color.CYAN;
        this.downLineColor = Color.CYAN;
        this.paint.setStrokeWidth(1.0F);
        this.barWidthRatio = 0.8F;
    }

    /**
     * Each body is a single thick line drawn with FILL style; the stroke width is set to lineWidth
     * and restored at the end along with the alpha.
     */
    private void drawBodies(Canvas canvas, PlotScale chartScale,
                            boolean isUp, BoxDataset series, ArrayList<DateItem> dataItems,
                            float lineWidth, List<Integer> indexList) {
        this.paint.setStyle(Paint.Style.FILL);
        int drawCount = indexList.size();
        if (isUp) {
            this.paint.setColor(this.upFillColor);
        } else {
            this.paint.setColor(this.downFillColor);
        }
        int alpha = this.paint.getAlpha();
        this.paint.setAlpha((int) (alpha * series.getOpacity()));

        float value = this.paint.getStrokeWidth();
        this.paint.setStrokeWidth(lineWidth);

        for (int i = 0; i < drawCount; ++i) {
            int index = ((Integer) indexList.get(i)).intValue();
            OHLCItem ohlcItem = (OHLCItem) dataItems.get(index);
            // The item's list position is used directly as its x in data space.
            float x = (float) chartScale.scaleX(index);
            double openVal = ohlcItem.open;
            double closeVal = ohlcItem.close;
            float highY = (float) chartScale.scaleY(openVal);
            float closeY = (float) chartScale.scaleY(closeVal);
            // When open equals close the line would have zero length, so it is stretched by one
            // pixel to keep a flat bar visible.
            if (highY == closeY) {
                closeY = highY + 1.0F;
            }
            canvas.drawLine(x, highY, x, closeY, this.paint);
        }


        this.paint.setAlpha(alpha);
        this.paint.setStrokeWidth(value);
    }

    private void drawWhiskers(Canvas canvas, PlotScale chartScale,
                              boolean isUp, BoxDataset series, ArrayList<DateItem> dataItems, List<Integer> indexList) {
        this.paint.setStyle(Paint.Style.STROKE);
        int drawCount = indexList.size();

        if (isUp) {
            this.paint.setColor(this.upLineColor);
        } else {
            this.paint.setColor(this.downLineColor);
        }

        // Four floats per item form one vertical segment from high to low at the item's x.
        float[] tmp = new float[drawCount * 4];
        int k = 0;

        for (int i = 0; i < drawCount; ++i) {
            int index = ((Integer) indexList.get(i)).intValue();
            OHLCItem ohlcItem = (OHLCItem) dataItems.get(index);
            tmp[k] = (float) chartScale.scaleX(index);
            k++;
            tmp[k] = (float) chartScale.scaleY(ohlcItem.high);
            k++;
            // Copies the x stored two slots earlier so both ends share it.
            tmp[k] = tmp[(k - 2)];
            k++;
            tmp[k] = (float) chartScale.scaleY(ohlcItem.low);
            k++;
        }

        int alpha = this.paint.getAlpha();
        this.paint.setAlpha((int) (alpha * series.getOpacity()));
        canvas.drawLines(tmp, this.paint);
        this.paint.setAlpha(alpha);
    }

    private void drawBoxes(Canvas canvas, PlotScale chartScale,
                           boolean isUp, BoxDataset series, ArrayList<DateItem> dataItems, List<Integer> indexList) {
        this.paint.setStyle(Paint.Style.STROKE);
        int drawCount = indexList.size();
        if (isUp) {
            this.paint.setColor(this.upLineColor);
        } else {
            this.paint.setColor(this.downLineColor);
        }
        // Eight floats per item form two segments. For the up list they run from high to close and
        // from low to open; for the down list open and close are swapped. The open-to-close span
        // itself is drawn by drawBodies.
        float[] tmp = new float[drawCount * 8];
        int k = 0;
        for (int i = 0; i < drawCount; ++i) {
            int index = ((Integer) indexList.get(i)).intValue();
            OHLCItem ohlcItem = (OHLCItem) dataItems.get(index);
            double openVal;
            double closeVal;
            if (isUp) {
                openVal = ohlcItem.open;
                closeVal = ohlcItem.close;
            } else {
                openVal = ohlcItem.close;
                closeVal = ohlcItem.open;
            }

            float x = (float) chartScale.scaleX(index);
            tmp[k] = x;
            k++;
            tmp[k] = (float) chartScale.scaleY(ohlcItem.high);
            k++;
            tmp[k] = x;
            k++;
            tmp[k] = (float) chartScale.scaleY(closeVal);
            k++;
            tmp[k] = x;
            k++;
            tmp[k] = (float) chartScale.scaleY(ohlcItem.low);
            k++;
            tmp[k] = x;
            k++;
            tmp[k] = (float) chartScale.scaleY(openVal);
            k++;
        }
        int alpha = this.paint.getAlpha();
        this.paint.setAlpha((int) (alpha * series.getOpacity()));
        canvas.drawLines(tmp, this.paint);
        this.paint.setAlpha(alpha);
    }

    @Override
    public final void render(Canvas canvas, PlotScale chartScale,
                             BoxDataset boxSeries, ArrayList<DateItem> items,
                             int leftIndex, int rightIndex) {

        // Items are chosen by the dates at leftIndex and rightIndex. The returned lists hold
        // positions in items, with up at [0] and down at [1].
        List<Integer>[] indicies = boxSeries.getIndexLists(items.get(leftIndex).date, items.get(rightIndex).date);

        List<Integer> upIndices = indicies[0];
        List<Integer> downIndices = indicies[1];
        // If both lists are empty, nothing is drawn.
        if ((upIndices.size() == 0) && (downIndices.size() == 0)) {
            return;
        }
        // An opaque body hides the middle of a full high-to-low line, so one segment per item is
        // enough. A translucent body would let that line show through, so the split segments from
        // drawBoxes are used instead.
        if (Color.alpha(this.upFillColor) == 255 && Color.alpha(this.downFillColor) == 255) {
            drawWhiskers(canvas, chartScale, true, boxSeries, items, upIndices);
            drawWhiskers(canvas, chartScale, false, boxSeries, items, downIndices);
        } else {
            drawBoxes(canvas, chartScale, true, boxSeries, items, upIndices);
            drawBoxes(canvas, chartScale, false, boxSeries, items, downIndices);
        }

        // Example: a unitWidth of 10 px with ratio 0.8 gives an 8 px body.
        float lineWidth = (float) (chartScale.unitWidth * this.barWidthRatio);
        // Bodies are drawn last so they paint over the whisker lines.
        drawBodies(canvas, chartScale, true, boxSeries, items, lineWidth, upIndices);
        drawBodies(canvas, chartScale, false, boxSeries, items, lineWidth, downIndices);
    }


}
