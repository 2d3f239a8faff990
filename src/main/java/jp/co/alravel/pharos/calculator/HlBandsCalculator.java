/*
 * Result shape for high-low bands: a high band, a low band and an average band, with a date that
 * stays null until a caller sets it.
 */
package jp.co.alravel.pharos.calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.ValueItem;

public final class HlBandsCalculator {
    public static final class HlBandsResult {
        public Date date = null;
        public List<ValueItem> highBand = new ArrayList<ValueItem>();
        public List<ValueItem> lowBand = new ArrayList<ValueItem>();
        public List<ValueItem> averageBand = new ArrayList<ValueItem>();
    }
}
