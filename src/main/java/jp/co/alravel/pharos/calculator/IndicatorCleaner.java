/*
 * Holds a MACD and signal result shape with a date, and resets a record's three MACD fields to
 * null.
 */
package jp.co.alravel.pharos.calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.data.ValueItem;

public final class IndicatorCleaner {
    public static final class CleanerResult {
        public Date date = null;
        public List<ValueItem> macdValues = new ArrayList<ValueItem>();
        public List<ValueItem> signalValues = new ArrayList<ValueItem>();
    }

    /**
     * null補完を行う
     */
    public static void cleaner(IndicatorRecord source) {
        source.macdFirst = null;
        source.macdSecond = null;
        source.macdThird = null;
    }
}
