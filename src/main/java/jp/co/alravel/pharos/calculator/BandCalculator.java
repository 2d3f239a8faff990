/*
 * Holds the result shape for a directional-movement calculation, with three series and a date,
 * plus a helper that sums a window of values ending at a given index.
 */
package jp.co.alravel.pharos.calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.ValueItem;

public final class BandCalculator {
    /**
     * +DI, -DI and ADX series, plus a start date.
     */
    public static final class BandResult {
        public Date date = null;
        public List<ValueItem> plusDi = new ArrayList<ValueItem>();
        public List<ValueItem> minusDi = new ArrayList<ValueItem>();
        public List<ValueItem> adx = new ArrayList<ValueItem>();
    }
    
    /**
     * Sums length values backward from index step; for example, step 5 and length 3 add
     * numbers[5], numbers[4] and numbers[3]. The caller must keep step within the array and step -
     * length + 1 at zero or above. A length of zero or less returns 0.
     */
    public static double sumRange(double[] numbers, int step, int length) {
        double sum = 0;
        for (int i = step; i > (step - length); i--) {
            sum += numbers[i];
        }
        return sum;
    }
}
