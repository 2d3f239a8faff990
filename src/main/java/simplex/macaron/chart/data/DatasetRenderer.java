/*
 * Draws a BoxDataset's items between fromIdx and toIdx on a canvas, mapping values to pixels
 * through a PlotScale.
 */
package simplex.macaron.chart.data;

import android.graphics.Canvas;

import java.util.ArrayList;

import simplex.macaron.chart.util.PlotScale;

public interface DatasetRenderer {
    void render(Canvas canvas, PlotScale scale,
                BoxDataset dataset,
                ArrayList<DateItem> items,
                int fromIdx, int toIdx);
}
