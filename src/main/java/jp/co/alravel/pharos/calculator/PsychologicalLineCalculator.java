/*
 * Result shape for a psychological-line series: values, a separate list of Boolean flags, and a
 * start date that is null until set.
 */
package jp.co.alravel.pharos.calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.ValueItem;

public final class PsychologicalLineCalculator {
    public static final class PsychologicalLineResult {
        public Date startDate = null;
        public List<ValueItem> values = new ArrayList<ValueItem>();
        public List<Boolean> flags = new ArrayList<Boolean>();
    }
}
