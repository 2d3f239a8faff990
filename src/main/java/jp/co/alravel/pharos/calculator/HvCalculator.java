package jp.co.alravel.pharos.calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.ValueItem;

public final class HvCalculator {
    /**
     * Each volatility value is paired by position with a flag in flags.
     */
    public static final class HvResult {
        public Date date = null;
        public List<ValueItem> values = new ArrayList<ValueItem>();
        public List<Boolean> flags = new ArrayList<Boolean>();
    }
}
