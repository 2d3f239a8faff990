/*
 * Computes Ichimoku series from OHLC bars and also writes each bar's five values back onto the
 * bars, which must be IndicatorRecord instances. calculate fills six parallel arrays with one slot
 * per bar: midpoint-of-range lines over input2 and input1 bars; a lagging span taken from the
 * close input2 - 1 bars ahead; a leading span A shifted forward from the average of those two
 * lines; and a leading span B shifted the same way from an input3-bar midpoint. Slots without
 * enough history hold NaN, which becomes null on the records.
 */
package jp.co.alravel.pharos.calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.RangeItem;
import simplex.macaron.chart.data.ValueItem;

/**
 * 一目均衡表
 */
public final class IchimokuCalculator {
    public static final class IchimokuResult {
        public Date date = null;
        public List<ValueItem> baseLines = new ArrayList<ValueItem>();
        public List<ValueItem> conversionLines = new ArrayList<ValueItem>();
        public List<ValueItem> laggingSpans = new ArrayList<ValueItem>();
        public List<RangeItem> spans = new ArrayList<RangeItem>();
    }
    
    /**
     * The three line lists get one ValueItem per bar. The span range list starts at bar input2 -
     * 1, so it has input2 - 1 fewer items when input2 is above 1. input1, input2 and input3 are
     * window lengths; input2 also sets the shift of both leading spans and of the lagging span.
     */
    public static IchimokuResult calculate(OHLCItem[] dataItems, int input1, int input2, int input3) {
        int sampleSize = dataItems.length;
        IchimokuResult result = new IchimokuResult();
        double[] baseLines = new double[sampleSize];
        double[] conversionLines = new double[sampleSize];
        double[] laggingSpans = new double[sampleSize];
        double[] spanAList = new double[sampleSize];
        double[] spanBs = new double[sampleSize];
        double[] spanBList = new double[sampleSize];
        
        // Order matters: calcSpanAList reads baseLines and conversionLines, and calcSpanBList
        // reads spanBs, so each source must be filled before the method that reads it.
        calcBaseLines(dataItems, baseLines, input2);
        calcConversionLines(dataItems, conversionLines, input1);
        calcLaggingSpans(dataItems, laggingSpans, input2);
        calcSpanAList(input2, baseLines, conversionLines, spanAList);
        calcSpanBs(dataItems, spanBs, input3);
        calcSpanBList(input2, spanBs, spanBList);
        
        for (int i = 0; i < sampleSize; i++) {
            result.baseLines.add(new ValueItem(baseLines[i]));
            result.conversionLines.add(new ValueItem(conversionLines[i]));
            result.laggingSpans.add(new ValueItem(laggingSpans[i]));
            // Range items begin at bar input2 - 1, the first index that the shift fills from a
            // source bar. With input2 26, the first range belongs to bar 25.
            if (i >= input2 - 1) {
                result.spans.add(new RangeItem(spanAList[i], spanBList[i]));
            }
            // 付加データ設定
            if (result.date == null) {
                // Keeps the date of the earliest bar whose date is non-null.
                result.date = dataItems[i].date;
            }
            ((IndicatorRecord) dataItems[i]).ichimokuFirst = Double.isNaN(baseLines[i]) ? null : baseLines[i];
            ((IndicatorRecord) dataItems[i]).ichimokuSecond = Double.isNaN(conversionLines[i]) ? null : conversionLines[i];
            ((IndicatorRecord) dataItems[i]).ichimokuThird = Double.isNaN(laggingSpans[i]) ? null : laggingSpans[i];
            ((IndicatorRecord) dataItems[i]).ichimokuFourth = Double.isNaN(spanAList[i]) ? null : spanAList[i];
            ((IndicatorRecord) dataItems[i]).ichimokuFifth = Double.isNaN(spanBList[i]) ? null : spanBList[i];
        }
        return result;
    }

    /**
     * Walks backward from the last bar. At each index with at least input2 bars of history, it
     * stores the midpoint of the highest high and lowest low over the window ending there. Bars
     * with an infinite close get NaN and are stepped over, but their high and low still count
     * inside a later bar's window. For example, input2 3 with highs 10, 12, 11 and lows 8, 9, 7
     * gives (12 + 7) / 2 = 9.5 at index 2. A non-positive input2 sets every slot to NaN.
     */
    private static void calcBaseLines(OHLCItem[] dataItems, double[] baseLines, int input2) {
        int sampleSize = dataItems.length;
        if (input2 <= 0) {
            for (int i = 0; i < baseLines.length; i++) {
                baseLines[i] = Double.NaN;
            }
        } else {
            int step = dataItems.length - 1; // 配列のインデックス
            while (step >= (input2 - 1)) {
                // Steps back over bars with an infinite close and marks each one NaN; this can
                // carry step below the first index with a full window.
                while (Double.isInfinite(dataItems[step].close)) {
                    baseLines[step] = Double.NaN;
                    step--;
                    if (step < 0) {
                        break;
                    }
                }
                // Too few bars remain for a full window, so earlier slots are marked NaN and the
                // walk ends.
                if (step < (input2 - 1)) {
                    for (int i = step; i > 0; i--) {
                        baseLines[i] = Double.NaN;
                    }
                    break;
                }
                // Starting values for the running maximum of highs and minimum of lows over the
                // window.
                double max = Double.MIN_VALUE;
                double min = Double.MAX_VALUE;
                for (int i = 0; i < input2; i++) {
                    if (dataItems[step - i].high > max) {
                        max = dataItems[step - i].high;
                    }
                    if (dataItems[step - i].low < min) {
                        min = dataItems[step - i].low;
                    }
                }
                // Midpoint of the window's range; for example, a high of 12 and a low of 7 give
                // 9.5.
                baseLines[step] = (max + min) / 2.0;
                step--;
            }
            // Marks the first input2 - 1 slots NaN, since they lack a full window. If there are no
            // more bars than input2, every slot is marked; with exactly input2 bars, this also
            // overwrites the one value computed above.
            if (sampleSize > input2) {
                for (int i = input2 - 2; i >= 0; i--) {
                    baseLines[i] = Double.NaN;
                }
            } else {
                for (int i = sampleSize - 1; i >= 0; i--) {
                    baseLines[i] = Double.NaN;
                }
            }
        }
    }

    /**
     * Same backward midpoint walk as calcBaseLines but with an input1-bar window, including the
     * same handling of infinite closes and short history.
     */
    private static void calcConversionLines(OHLCItem[] dataItems, double[] conversionLines, int input1) {
        int sampleSize = dataItems.length;
        if (input1 <= 0) {
            for (int i = 0; i < conversionLines.length; i++) {
                conversionLines[i] = Double.NaN;
            }
        } else {
            int step = dataItems.length - 1;
            while (step >= (input1 - 1)) {
                while (Double.isInfinite(dataItems[step].close)) {
                    conversionLines[step] = Double.NaN;
                    step--;
                    if (step < 0) {
                        break;
                    }
                }
                if (step < (input1 - 1)) {
                    for (int i = step; i > 0; i--) {
                        conversionLines[i] = Double.NaN;
                    }
                    break;
                }
                double max = Double.MIN_VALUE;
                double min = Double.MAX_VALUE;
                for (int i = 0; i < input1; i++) {
                    if (dataItems[step - i].high > max) {
                        max = dataItems[step - i].high;
                    }
                    if (dataItems[step - i].low < min) {
                        min = dataItems[step - i].low;
                    }
                }
                conversionLines[step] = (max + min) / 2.0;
                step--;
            }
            // Clears the first input1 - 1 slots. With input1 bars or fewer, it clears every slot,
            // including the single value computed when there are exactly input1 bars.
            if (sampleSize > input1) {
                for (int i = input1 - 2; i >= 0; i--) {
                    conversionLines[i] = Double.NaN;
                }
            } else {
                for (int i = sampleSize - 1; i >= 0; i--) {
                    conversionLines[i] = Double.NaN;
                }
            }
        }
    }

    /**
     * Same backward midpoint walk over input3 bars. calcSpanBList later shifts this raw series
     * forward.
     */
    private static void calcSpanBs(OHLCItem[] dataItems, double[] spanBs, int input3) {
        int sampleSize = dataItems.length;
        if (input3 <= 0) {
            for (int i = 0; i < spanBs.length; i++) {
                spanBs[i] = Double.NaN;
            }
        } else {
            int step = dataItems.length - 1;
            while (step >= input3 - 1) {
                while (Double.isInfinite(dataItems[step].close)) {
                    spanBs[step] = Double.NaN;
                    step--;
                    if (step < 0) {
                        break;
                    }
                }
                if (step < (input3 - 1)) {
                    for (int i = step; i > 0; i--) {
                        spanBs[i] = Double.NaN;
                    }
                    break;
                }
                double max = Double.MIN_VALUE;
                double min = Double.MAX_VALUE;
                for (int i = 0; i < input3; i++) {
                    if (dataItems[step - i].high > max) {
                        max = dataItems[step - i].high;
                    }
                    if (dataItems[step - i].low < min) {
                        min = dataItems[step - i].low;
                    }
                }
                spanBs[step] = (max + min) / 2.0;
                step--;
            }
            // Here the test is sampleSize > input3 - 1, so with exactly input3 bars the value
            // computed at index input3 - 1 is kept, unlike the other two walks. With fewer bars,
            // every slot is NaN.
            if (sampleSize > input3 - 1) {
                for (int i = input3 - 2; i >= 0; i--) {
                    spanBs[i] = Double.NaN;
                }
            } else {
                for (int i = sampleSize - 1; i >= 0; i--) {
                    spanBs[i] = Double.NaN;
                }
            }
        }
    }

    /**
     * Slot i takes the close of bar i + input2 - 1, so the series is the close shifted back input2
     * - 1 bars. With input2 26, slot 0 holds bar 25's close and the last 25 slots are NaN.
     * Infinite closes become NaN, and an input2 below 1 makes every slot NaN.
     */
    private static void calcLaggingSpans(OHLCItem[] dataItems, double[] laggingSpans, int input2) {
        int sampleSize = dataItems.length;
        // 遅行スパンは、(i + input2 - 1)番目の終値
        if (input2 - 1 >= 0) {
            for (int i = 0; i < sampleSize - (input2 - 1); i++) {
                if (Double.isInfinite(dataItems[i + (input2 - 1)].close)) {
                    laggingSpans[i] = Double.NaN;
                } else {
                    laggingSpans[i] = dataItems[i + (input2 - 1)].close;
                }
            }
            // Tail slots with no later bar are NaN. The i < 0 check skips negative starting
            // indices when input2 - 1 exceeds the bar count.
            for (int i = sampleSize - (input2 - 1); i < sampleSize; i++) {
                if (i < 0) {
                    continue;
                }
                laggingSpans[i] = Double.NaN;
            }
        } else {
            for (int i = 0; i < sampleSize; i++) {
                laggingSpans[i] = Double.NaN;
            }
        }
    }

    /**
     * Slot i holds the average of the base and conversion lines from input2 - 1 bars earlier, so
     * the span sits ahead of the bars it was computed from. A NaN in either source gives NaN. The
     * first input2 - 1 slots, capped at the array length, are NaN.
     */
    private static void calcSpanAList(int input2, double[] baseLines, double[] conversionLines, double[] spanAList) {
        int sampleSize = spanAList.length;
        // 先行スパンAは、(i - (input2 - 1))番目の基準線と転換線の平均をiの値とする
        if (input2 - 1 >= 0) {
            for (int i = sampleSize - 1; i >= (input2 - 1); i--) {
                spanAList[i] = (baseLines[i - (input2 - 1)] + conversionLines[i - (input2 - 1)]) / 2.0;
            }
            for (int i = 0; i < (input2 - 1); i++) {
                if (i >= sampleSize) {
                    continue;
                }
                spanAList[i] = Double.NaN;
            }
        } else {
            for (int i = 0; i < sampleSize; i++) {
                spanAList[i] = Double.NaN;
            }
        }
    }

    /**
     * Shifts spanBs forward by input2 - 1 slots in the same way as span A; with input2 26, slot 30
     * takes spanBs[5]. The leading slots are NaN, and an input2 below 1 makes every slot NaN.
     */
    private static void calcSpanBList(int input2, double[] spanBs, double[] spanBList) {
        int sampleSize = spanBList.length;
        if (input2 - 1 >= 0) {
            for (int i = sampleSize - 1; i >= (input2 - 1); i--) {
                spanBList[i] = spanBs[i - (input2 - 1)];
            }
            for (int i = 0; i < (input2 - 1); i++) {
                if (i >= sampleSize) {
                    continue;
                }
                spanBList[i] = Double.NaN;
            }
        } else {
            for (int i = 0; i < sampleSize; i++) {
                spanBList[i] = Double.NaN;
            }
        }
    }
}
