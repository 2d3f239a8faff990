/*
 * Pairs a bar with its position in a series, so bars can be sorted by close with
 * IndexedBarComparator while keeping their original index. It also holds a value series with a
 * start date that is null until set.
 */
package jp.co.alravel.pharos.calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.ValueItem;

public final class IndexedBarCalculator {
    public static final class IndexedBar {
        /**
         * Package-private, so only classes in this package, such as the comparator, read the bar
         * directly.
         */
        OHLCItem bar;
        public int index;

        public IndexedBar(OHLCItem bar, int index) {
            this.bar = bar;
            this.index = index;
        }
    }

    public static final class IndexedBarResult {
        public Date startDate = null;
        public List<ValueItem> values = new ArrayList<ValueItem>();
    }
}
