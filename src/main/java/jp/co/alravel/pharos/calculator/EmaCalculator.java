/*
 * Computes a short and a long exponential moving average of closing prices in a single pass,
 * producing one EmaPoint per bar with both values.
 */
package jp.co.alravel.pharos.calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.ValueItem;

public final class EmaCalculator {
    /**
     * The field first (short EMA) is set by every constructor. The field second (long EMA) stays
     * null when the one-argument constructor is used.
     */
    public static final class EmaPoint {
        public ValueItem first;
        public ValueItem second;

        EmaPoint() {

        }

        public EmaPoint(double shortEma) {
            this.first = new ValueItem(shortEma);
        }

        EmaPoint(double shortEma, double longEma) {
            this.first = new ValueItem(shortEma);
            this.second = new ValueItem(longEma);
        }
    }
    
    /**
     * Holds one EMA series and an associated date, which stays null until a caller sets it.
     */
    public static final class EmaResult {
        public Date date = null;
        public List<ValueItem> items = new ArrayList<ValueItem>();
    }
    
    /**
     * Returns null when there are fewer bars than either period. Before a period is reached, the
     * smoothing factor uses the bar count so far, 2/(n+1). That factor is 1 for the first bar, so
     * the first EMA equals the first close. After that, the factor is 2/(period+1). With
     * shortDenom 12, bar 0 uses alpha 1.0, bar 1 uses 2/3, and from bar 11 on alpha stays 2/13.
     */
    public static EmaPoint[] calculate(OHLCItem[] items, int shortDenom, int longDenom) {
        int length = items.length;
        EmaPoint[] results = new EmaPoint[length];
        if (length < shortDenom || length < longDenom) {
            results = null;
        } else {
            double shortSum = 0;
            double longSum = 0;
            int i;
            // Phase one: both averages are still warming up, so they share the same count-based
            // alpha.
            for(i = 0; i < shortDenom - 1; i++) {
                double shortAlpha = 2.0 / (i + 1 + 1);
                double longAlpha = 2.0 / (i + 1 + 1);
                shortSum = shortAlpha * items[i].close + (1 - shortAlpha) * shortSum;
                longSum = longAlpha* items[i].close + (1 - longAlpha) * longSum;
                results[i] = new EmaPoint(shortSum, longSum);
            }
            // Phase two: the short period has been reached, while the long average still uses the
            // count-based alpha.
            for (i = shortDenom - 1; i < longDenom - 1; i++) {
                double shortAlpha = 2.0 / (shortDenom + 1);
                double longAlpha = 2.0 / (i + 1 + 1);
                shortSum = shortAlpha * items[i].close + (1 - shortAlpha) * shortSum;
                longSum = longAlpha * items[i].close + (1 - longAlpha) * longSum;
                results[i] = new EmaPoint(shortSum, longSum);
            }
            // Phase three: both averages use their fixed period alpha through the last bar.
            for (i = longDenom - 1; i < length; i++) {
                double shortAlpha = 2.0 / (shortDenom + 1);
                double longAlpha = 2.0 / (longDenom + 1);
                shortSum = shortAlpha * items[i].close + (1 - shortAlpha) * shortSum;
                longSum = longAlpha * items[i].close + (1 - longAlpha) * longSum;
                results[i] = new EmaPoint(shortSum, longSum);
            }
        }
        return results;
    }
}
