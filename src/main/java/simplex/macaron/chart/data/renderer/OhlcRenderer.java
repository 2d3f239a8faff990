/*
 * Draws OHLC bars for a BoxDataset. Each item in the up and down index lists becomes a vertical
 * high-to-low line, with a tick to the left at the open value and a tick to the right at the close
 * value. Both lists go through drawOhlc with the same Paint and differ only in colour. The series
 * opacity thins the stroke and also lowers its alpha.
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

public final class OhlcRenderer implements DatasetRenderer {
    private Paint paint = new Paint();
    /**
     * Capped at 1 by setWidthRatio.
     */
    private float widthRatio;
    public int upColor;
    public int downColor;
    public float lineWidth;

    public OhlcRenderer() {
        this.paint.setAntiAlias(false);
        this.upColor = Color.RED;
        this.downColor = Color.CYAN;
        this.lineWidth = 2.0f;
        setWidthRatio(0.8f);
    }

    private void drawOhlc(Canvas canvas, PlotScale chartScale, boolean isUp,
                          BoxDataset series, ArrayList<DateItem> dataItems, List<Integer> indices) {
        this.paint.setStyle(Paint.Style.STROKE);
        // Opacity scales the stroke width here as well as the alpha later. Example: lineWidth 2
        // and opacity 0.5 give a 1 px stroke at half alpha.
        this.paint.setStrokeWidth(this.lineWidth * series.getOpacity());
        int drawCount = indices.size();
        if (isUp) {
            this.paint.setColor(this.upColor);
        } else {
            this.paint.setColor(this.downColor);
        }
        // Each tick extends half the scaled bar width, rounded down. Example: unitWidth 9 and
        // ratio 0.8 give floor(3.6) = 3 px.
        float tailWidth = (float) Math.floor(chartScale.unitWidth * this.widthRatio / 2.0f);
        // Each item takes three segments of four floats: the high-to-low line, the open tick and
        // the close tick.
        float[] tmp = new float[drawCount * 4 * 3];
        int k = 0;
        for (int i = 0; i < drawCount; ++i) {
            int index = ((Integer) indices.get(i));
            OHLCItem ohlcItem = (OHLCItem) dataItems.get(index);
            float x = (float) chartScale.scaleX(index);
            tmp[k] = x;
            k++;
            tmp[k] = (float) chartScale.scaleY(ohlcItem.high);
            k++;

            tmp[k++] = x;
            tmp[k++] = (float) chartScale.scaleY(ohlcItem.low);
            float yVal = (float) chartScale.scaleY(ohlcItem.open);
            tmp[k++] = x;
            tmp[k++] = yVal;
            tmp[k++] = x - tailWidth;
            tmp[k++] = yVal;
            yVal = (float) chartScale.scaleY(ohlcItem.close);
            tmp[k++] = x;
            tmp[k++] = yVal;
            tmp[k++] = x + tailWidth;
            tmp[k++] = yVal;
        }

        int alpha = this.paint.getAlpha();
        // The alpha is changed only for this drawLines call and then restored, while the stroke
        // width stays as set above.
        this.paint.setAlpha((int) (alpha * series.getOpacity()));
        canvas.drawLines(tmp, this.paint);
        this.paint.setAlpha(alpha);
    }

    public final void setWidthRatio(float widthRatio) {
        this.widthRatio = Math.min(widthRatio, 1.0f);
    }

    @Override
    public final void render(Canvas canvas, PlotScale chartScale,
                             BoxDataset boxSeries, ArrayList<DateItem> itemArr,
                             int leftIndex, int rightIndex) {

        List<Integer>[] indicies = boxSeries.getIndexLists(itemArr.get(leftIndex).date, itemArr.get(rightIndex).date);

        List<Integer> upIndices = indicies[0];
        drawOhlc(canvas, chartScale, true, boxSeries, itemArr, upIndices);
        List<Integer> downIndices = indicies[1];
        drawOhlc(canvas, chartScale, false, boxSeries, itemArr, downIndices);
    }
}
