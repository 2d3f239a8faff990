/*
 * Result shape holding one span-model value series and a date that stays null until a caller sets
 * it.
 */
package jp.co.alravel.pharos.calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.ValueItem;

public final class SpanModelCalculator {
    public static final class SpanModelResult {
        public Date date = null;
        public List<ValueItem> items = new ArrayList<ValueItem>();
    }
}
