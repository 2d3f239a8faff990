/*
 * Draws a BoxDataset as one anti-aliased polyline through each item's close value. It uses the
 * third index list that getIndexLists returns for the date span between two positions. Points are
 * first scaled into a flat x,y array and then joined into a single Path. The line is therefore
 * stroked as one connected shape rather than as separate segments.
 */
package simplex.macaron.chart.data.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import simplex.macaron.chart.data.BoxDataset;
import simplex.macaron.chart.data.DatasetRenderer;
import simplex.macaron.chart.data.DateItem;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.util.PlotScale;

public final class LineRenderer implements DatasetRenderer {

    private Paint paint;
    public int color;

    public LineRenderer() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(1.0F);
        this.color = Color.WHITE;
    }

    @Override
    public final void render(Canvas canvas, PlotScale chartScale,
                             BoxDataset series, ArrayList<DateItem> itemArr,
                             int firstIndex, int endIndex) {

        List<Integer>[] indicies = series.getIndexLists(itemArr.get(firstIndex).date, itemArr.get(endIndex).date);

        List<Integer> indices = indicies[2];
        int drawCount = indices.size();
        // A line needs at least two points; with fewer, nothing is drawn.
        if (drawCount < 2) {
            return;
        }
        float[] tmp = new float[drawCount * 2];

        for (int i = 0; i < drawCount; ++i) {
            int index = ((Integer) indices.get(i));
            OHLCItem ohlcItem = (OHLCItem) itemArr.get(index);
            tmp[(i * 2)] = (float) chartScale.scaleX(index);
            tmp[(i * 2 + 1)] = (float) chartScale.scaleY(ohlcItem.close);
        }

        // Pairs at i and i+1 in tmp are the x and y of one item, so the loop steps by 2.
        Path linePath = new Path();
        linePath.moveTo(tmp[0], tmp[1]);
        for (int i = 2; i < tmp.length; i += 2) {
            linePath.lineTo(tmp[i], tmp[i + 1]);
        }
        // The public color field is copied into the private paint on every render, so a change
        // shows on the next draw.
        paint.setColor(this.color);
        canvas.drawPath(linePath, this.paint);
    }
}
