/*
 * Result shape for moving-average bands: a middle moving-average series and three pairs of upper
 * and lower bands, plus a date that stays null until set. Each list is filled separately by
 * callers, and nothing in this class keeps their lengths equal.
 */
package jp.co.alravel.pharos.calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.ValueItem;

public final class MovingAverageData {
    public static final class BollingerSeries {
        public Date date = null;
        public List<ValueItem> ma = new ArrayList<ValueItem>();
        public List<ValueItem> upperBand1 = new ArrayList<ValueItem>();
        public List<ValueItem> lowerBand1 = new ArrayList<ValueItem>();
        public List<ValueItem> upperBand2 = new ArrayList<ValueItem>();
        public List<ValueItem> lowerBand2 = new ArrayList<ValueItem>();
        public List<ValueItem> upperBand3 = new ArrayList<ValueItem>();
        public List<ValueItem> lowerBand3 = new ArrayList<ValueItem>();
    }
}
