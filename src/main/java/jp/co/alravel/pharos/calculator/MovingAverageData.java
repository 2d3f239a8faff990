package jp.co.alravel.pharos.calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.ValueItem;

public final class MovingAverageData {
    /**
     * One field per plotted series. The first non-null date can mark where the series starts.
     */
    public static final class MovingAverageResult {
        public Date date = null;
        public List<ValueItem> highs = new ArrayList<ValueItem>();
        public List<ValueItem> lows = new ArrayList<ValueItem>();
        public List<ValueItem> closes = new ArrayList<ValueItem>();
        public List<ValueItem> ma1 = new ArrayList<ValueItem>();
        public List<ValueItem> ma2 = new ArrayList<ValueItem>();
        public List<ValueItem> ma3 = new ArrayList<ValueItem>();
        public List<ValueItem> ma4 = new ArrayList<ValueItem>();
    }
}
