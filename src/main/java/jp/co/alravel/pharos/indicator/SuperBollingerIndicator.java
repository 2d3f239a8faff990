/*
 * Builds a multi-band Bollinger indicator for a chart. From each dataset of OHLC records it
 * computes a simple moving average of closes, three pairs of bands at integer multiples of a
 * standard deviation, and a close-price line shifted back by a configured span. updateForPlot must
 * run first, because it creates the eight line series and registers only the enabled ones at their
 * configured depths. updateForDataset then clears those series and calls calculateBands, which
 * writes the values onto each IndicatorRecord and into the series. Settings are read from the
 * controller on every call, while legend colors and parameter entries are cached in two lists that
 * are built once and reused by getDescription.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.calculator.MovingAverage;
import jp.co.alravel.pharos.calculator.StandardDeviation;
import jp.co.alravel.pharos.calculator.CandleHolder.CandleSet;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.ItemRegistry;
import simplex.macaron.chart.data.LineSeries;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.ValueItem;

public final class SuperBollingerIndicator extends ItemRegistry
                                           implements Indicator {
    /**
     * These eight line series are recreated on each updateForPlot call and are null until then, so
     * every update method needs that call to have happened first.
     */
    protected LineSeries maLine;
    protected LineSeries upperBandLine;
    protected LineSeries lowerBandLine;
    protected LineSeries upperBand2Line;
    protected LineSeries lowerBand2Line;
    protected LineSeries upperBand3Line;
    protected LineSeries lowerBand3Line;
    protected LineSeries delayedSpanLine;

    /**
     * buildNumericSettings builds this list once, in a fixed order of five entries: period, three
     * deviation multipliers, delayed span. Later calls only refresh the values.
     */
    private List<IndicatorParameter> numericSettings = new ArrayList<>();
    /**
     * buildColorSettings builds this list once, in a fixed order of eight entries (MA, upper/lower
     * 1, upper/lower 2, upper/lower 3, delayed span), and getDescription picks colors by these
     * positions.
     */
    private List<LineSetting> colorSettings = new ArrayList<>();

    /**
     * Supplies names, colors and limits to getDescription and the settings builders; updateForPlot
     * uses its own parameter instead.
     */
    private ChartResource chartContext;
    private ChartController controller;

    /**
     * Only stores the two references; no series exists until updateForPlot is called.
     */
    public SuperBollingerIndicator(ChartResource chartContext, ChartController controller) {
        this.chartContext = chartContext;
        this.controller = controller;
    }

    // --------------------------------------------------------------------------------
    // internal

    private int getIntSetting(String n) {
        // Reads the current value on every call instead of caching it, so a changed setting takes
        // effect on the next calculation or description.
        return controller.getSettings().getTechnicalSettingValue(IndicatorType.SUPER_BOLLINGER_BANDS, n);
    }

    /**
     * Recomputes every line over the whole dataset. Each value list ends up with exactly one entry
     * per item, starting at the first item's date, because addPoints receives the values as one
     * run from cs.startDate. Dropping an entry in any loop would shift that line against the
     * candles. Where a series gets NaN, the record gets null.
     */
    private void calculateBands(AbstractTimeDataset series) {
        // Every item is cast to OHLCItem here and to IndicatorRecord later, so the dataset must
        // hold IndicatorRecord items.
        OHLCItem[] items = new OHLCItem[series.getItemCount()];
        for (int i = 0; i < series.getItemCount(); i++) {
            items[i] = (OHLCItem) series.getItem(i);
        }

        int length = getIntSetting("SUPER_BOLLINGER_LENGTH");
        // The three band widths are whole-number multiples of the standard deviation.
        int bandWidth = getIntSetting("SUPER_BOLLINGER_STD_DEV");
        int bandWidth2 = getIntSetting("SUPER_BOLLINGER_STD_DEV2");
        int bandWidth3 = getIntSetting("SUPER_BOLLINGER_STD_DEV3");
        int delayedSpan = getIntSetting("SUPER_BOLLINGER_DELAYED_SPAN");

        // A span of 1 gives a shift of 0, so the delayed line equals the close. A span of 26 pairs
        // each bar with the close 25 bars later.
        final int delayedSpanShift = delayedSpan - 1;

        //////////////////////////////////////////////
        // 計算
        double[] closes;
        // Collects the values for every line plus the date of the first item. Only the else branch
        // fills it, so its startDate decides below whether any series receives points.
        CandleSet cs = new CandleSet();
        double[] ma;

        // With fewer items than the period, no line gets any value and startDate stays null, so no
        // series is filled, and every value on the records is cleared.
        if (items.length < length) {
            for (int i = 0; i < items.length; i++) {
                ((IndicatorRecord) items[i]).superBollingerFirst = null;
                ((IndicatorRecord) items[i]).superBollingerSecond = null;
                ((IndicatorRecord) items[i]).superBollingerThird = null;
                ((IndicatorRecord) items[i]).superBollingerFourth = null;
                ((IndicatorRecord) items[i]).superBollingerFifth = null;
                ((IndicatorRecord) items[i]).superBollingerSixth = null;
                ((IndicatorRecord) items[i]).superBollingerSeventh = null;
                ((IndicatorRecord) items[i]).superBollingerEighth = null;
            }
        } else {
            ////////////////////////////////////////////////////
            // SMA

            // プロパティ読込
            closes = new double[items.length];
            ma = new double[items.length];

            for (int i = 0; i < ma.length; i++) {
                // 終値の配列をつくる
                closes[i] = items[i].close;
            }

            // The average is taken at every index, including those before a full period. Any NaN
            // result is stored as null on the record but kept as NaN in the MA list.
            for (int i = 0; i < ma.length; i++) {
                // 移動平均算出
                ma[i] = MovingAverage.average(closes, i, length);

                ((IndicatorRecord) items[i]).superBollingerFirst = Double.isNaN(ma[i]) ? null : Double.valueOf(ma[i]);
            }

            // No deviation is computed for the first length-1 items, so the band lists get NaN
            // placeholders and the record band fields are cleared, while the MA list still takes
            // ma[i]. With a length of 20 this covers indexes 0 to 18.
            for (int i = 0; i < length - 1; i++) {
                // 算出できる場所まではNaNを設定
                cs.maValues.add(new ValueItem(ma[i]));
                cs.upperValues.add(new ValueItem(Double.NaN));
                cs.lowerValues.add(new ValueItem(Double.NaN));
                cs.upper2Values.add(new ValueItem(Double.NaN));
                cs.lower2Values.add(new ValueItem(Double.NaN));
                cs.upper3Values.add(new ValueItem(Double.NaN));
                cs.lower3Values.add(new ValueItem(Double.NaN));

                // Only the first pass sets startDate, to the date of item 0. When length is 1 this
                // loop does not run, and the next loop sets it at index 0 instead.
                if (cs.startDate == null) {
                    cs.startDate = items[i].date;
                }

                // 値設定はここで終わりにする。
                ((IndicatorRecord) items[i]).superBollingerSecond = null;
                ((IndicatorRecord) items[i]).superBollingerThird = null;
                ((IndicatorRecord) items[i]).superBollingerFourth = null;
                ((IndicatorRecord) items[i]).superBollingerFifth = null;
                ((IndicatorRecord) items[i]).superBollingerSixth = null;
                ((IndicatorRecord) items[i]).superBollingerSeventh = null;
            }

            // プロパティの設定・取得
            for (int i = length - 1; i < items.length; i++) {
                // ＋σ－σ算出
                double stdDev = StandardDeviation.standardDeviation(items, i, length);
                // Example: an ma of 100 with a stdDev of 2 and multipliers of 1, 2 and 3 gives
                // upper bands of 102, 104 and 106 and lower bands of 98, 96 and 94.
                double upper = ma[i] + (bandWidth * stdDev);
                double lower = ma[i] - (bandWidth * stdDev);

                double upper2 = ma[i] + (bandWidth2 * stdDev);
                double lower2 = ma[i] - (bandWidth2 * stdDev);

                double upper3 = ma[i] + (bandWidth3 * stdDev);
                double lower3 = ma[i] - (bandWidth3 * stdDev);

                // Appended in the same pass as the record values, so list position i stays aligned
                // with item i.
                cs.maValues.add(new ValueItem(ma[i]));
                cs.upperValues.add(new ValueItem(upper));
                cs.lowerValues.add(new ValueItem(lower));
                cs.upper2Values.add(new ValueItem(upper2));
                cs.lower2Values.add(new ValueItem(lower2));
                cs.upper3Values.add(new ValueItem(upper3));
                cs.lower3Values.add(new ValueItem(lower3));

                if (cs.startDate == null) {
                    cs.startDate = items[i].date;
                }

                // 値設定(+σ-σ)はここで終わりにする。
                IndicatorRecord record = (IndicatorRecord) items[i];
                // A NaN stays in the series list as NaN but is stored as null on the record.
                record.superBollingerSecond = Double.isNaN(upper) ? null : Double.valueOf(upper);
                record.superBollingerThird = Double.isNaN(lower) ? null : Double.valueOf(lower);

                record.superBollingerFourth = Double.isNaN(upper2) ? null : Double.valueOf(upper2);
                record.superBollingerFifth = Double.isNaN(lower2) ? null : Double.valueOf(lower2);

                record.superBollingerSixth = Double.isNaN(upper3) ? null : Double.valueOf(upper3);
                record.superBollingerSeventh = Double.isNaN(lower3) ? null : Double.valueOf(lower3);
            }

            // 基準線シフト
            for (int i = 0; i < items.length; i++) {
                // The last delayedSpanShift items have no later close to borrow, so they get NaN
                // and a null record value. Example: 100 items and a span of 26 give a shift of 25;
                // items 0 to 74 take the closes of items 25 to 99, and items 75 to 99 get NaN.
                if (i >= (items.length - delayedSpanShift)) {
                    // 値設定はここで終わりにする。
                    cs.delayedSpanValues.add(new ValueItem(Double.NaN));

                    // 値設定(基準線)はここで終わりにする。
                    ((IndicatorRecord) items[i]).superBollingerEighth = null;
                } else {
                    // The close delayedSpanShift bars ahead is stored at index i, which draws that
                    // price the same number of bars to the left.
                    double value = items[i + delayedSpanShift].close;
                    // 値設定(基準線)
                    cs.delayedSpanValues.add(new ValueItem(value));

                    // 値設定(基準線)はここで終わりにする。
                    ((IndicatorRecord) items[i]).superBollingerEighth = value;
                }
            }
        }

        // startDate is null when the short-data branch ran or when there were no items, and then
        // no series receives points.
        if (cs.startDate != null) {
            // A group gets points only when its enable setting is positive, matching the groups
            // registered in updateForPlot. The computed lists of a disabled group are dropped.
            if (getIntSetting("SUPER_BOLLINGER_SMA_ENABLED") > 0) {
                // ＳＭＡ
                maLine.addPoints(cs.startDate, cs.maValues);
            }

            if (getIntSetting("SUPER_BOLLINGER_BAND1_ENABLED") > 0) {
                // ＋σ－σ
                upperBandLine.addPoints(cs.startDate, cs.upperValues);
                lowerBandLine.addPoints(cs.startDate, cs.lowerValues);
            }

            if (getIntSetting("SUPER_BOLLINGER_BAND2_ENABLED") > 0) {
                // ＋σ－σ
                upperBand2Line.addPoints(cs.startDate, cs.upper2Values);
                lowerBand2Line.addPoints(cs.startDate, cs.lower2Values);
            }

            if (getIntSetting("SUPER_BOLLINGER_BAND3_ENABLED") > 0) {
                // ＋σ－σ
                upperBand3Line.addPoints(cs.startDate, cs.upper3Values);
                lowerBand3Line.addPoints(cs.startDate, cs.lower3Values);
            }

            if (getIntSetting("SUPER_BOLLINGER_DELAYED_SPAN_ENABLED") > 0) {
                // 基準線
                delayedSpanLine.addPoints(cs.startDate, cs.delayedSpanValues);
            }
        }
    }

    // 設定
    private List<LineSetting> buildColorSettings() {
        // The names and colors are read from the resources only on the first call. Every later
        // call returns the same entries.
        if (colorSettings.isEmpty()) {
            colorSettings.add(new LineSetting("SUPER_BOLLINGER_MA_COLOR",
                                              chartContext.getString("SUPER_BOLLINGER_MA_LINE_NAME"),
                                              chartContext.getColor("SUPER_BOLLINGER_MA_COLOR")));
            colorSettings.add(new LineSetting("SUPER_BOLLINGER_UPPER_BAND_COLOR",
                                              chartContext.getString("SUPER_BOLLINGER_UPPER_BAND_LINE_NAME"),
                                              chartContext.getColor("SUPER_BOLLINGER_UPPER_BAND_COLOR")));
            colorSettings.add(new LineSetting("SUPER_BOLLINGER_LOWER_BAND_COLOR",
                                              chartContext.getString("SUPER_BOLLINGER_LOWER_BAND_LINE_NAME"),
                                              chartContext.getColor("SUPER_BOLLINGER_LOWER_BAND_COLOR")));
            colorSettings.add(new LineSetting("SUPER_BOLLINGER_UPPER_BAND2_COLOR",
                                              chartContext.getString("SUPER_BOLLINGER_UPPER_BAND2_LINE_NAME"),
                                              chartContext.getColor("SUPER_BOLLINGER_UPPER_BAND2_COLOR")));
            colorSettings.add(new LineSetting("SUPER_BOLLINGER_LOWER_BAND2_COLOR",
                                              chartContext.getString("SUPER_BOLLINGER_LOWER_BAND2_LINE_NAME"),
                                              chartContext.getColor("SUPER_BOLLINGER_LOWER_BAND2_COLOR")));
            colorSettings.add(new LineSetting("SUPER_BOLLINGER_UPPER_BAND3_COLOR",
                                              chartContext.getString("SUPER_BOLLINGER_UPPER_BAND3_LINE_NAME"),
                                              chartContext.getColor("SUPER_BOLLINGER_UPPER_BAND3_COLOR")));
            colorSettings.add(new LineSetting("SUPER_BOLLINGER_LOWER_BAND3_COLOR",
                                              chartContext.getString("SUPER_BOLLINGER_LOWER_BAND3_LINE_NAME"),
                                              chartContext.getColor("SUPER_BOLLINGER_LOWER_BAND3_COLOR")));
            colorSettings.add(new LineSetting("SUPER_BOLLINGER_DELAYED_SPAN_COLOR",
                                              chartContext.getString("SUPER_BOLLINGER_DELAYED_SPAN_LINE_NAME"),
                                              chartContext.getColor("SUPER_BOLLINGER_DELAYED_SPAN_COLOR")));
        }
        return colorSettings;
    }

    /**
     * On the first call this builds five parameters with names and min/max limits from the
     * resources. Later calls keep those entries and only refresh their values from the current
     * settings, so positions 0 to 4 must mean the same thing in both branches. The second and
     * third deviation entries reuse the first one's limits.
     */
    private List<IndicatorParameter> buildNumericSettings() {
        if (numericSettings.isEmpty()) {
            // 期間
            numericSettings.add(new IndicatorParameter(chartContext.getString("SUPER_BOLLINGER_LENGTH_NAME"),
                                                       getIntSetting("SUPER_BOLLINGER_LENGTH"),
                                                       chartContext.getInt("SUPER_BOLLINGER_LENGTH_MIN"),
                                                       chartContext.getInt("SUPER_BOLLINGER_LENGTH_MAX")));
            // 標準偏差
            numericSettings.add(new IndicatorParameter(chartContext.getString("SUPER_BOLLINGER_STD_DEV_NAME"),
                                                       getIntSetting("SUPER_BOLLINGER_STD_DEV"),
                                                       chartContext.getInt("SUPER_BOLLINGER_STD_DEV_MIN"),
                                                       chartContext.getInt("SUPER_BOLLINGER_STD_DEV_MAX")));
            // 標準偏差2
            numericSettings.add(new IndicatorParameter(chartContext.getString("SUPER_BOLLINGER_STD_DEV_NAME2"),
                                                       getIntSetting("SUPER_BOLLINGER_STD_DEV2"),
                                                       chartContext.getInt("SUPER_BOLLINGER_STD_DEV_MIN"),
                                                       chartContext.getInt("SUPER_BOLLINGER_STD_DEV_MAX")));
            // 標準偏差3
            numericSettings.add(new IndicatorParameter(chartContext.getString("SUPER_BOLLINGER_STD_DEV_NAME3"),
                                                       getIntSetting("SUPER_BOLLINGER_STD_DEV3"),
                                                       chartContext.getInt("SUPER_BOLLINGER_STD_DEV_MIN"),
                                                       chartContext.getInt("SUPER_BOLLINGER_STD_DEV_MAX")));
            // 基準線
            numericSettings.add(new IndicatorParameter(chartContext.getString("SUPER_BOLLINGER_DELAYED_SPAN_NAME"),
                                                       getIntSetting("SUPER_BOLLINGER_DELAYED_SPAN"),
                                                       chartContext.getInt("SUPER_BOLLINGER_DELAYED_SPAN_MIN"),
                                                       chartContext.getInt("SUPER_BOLLINGER_DELAYED_SPAN_MAX")));
        } else {
            // 期間
            numericSettings.get(0).value = getIntSetting("SUPER_BOLLINGER_LENGTH");
            // 標準偏差
            numericSettings.get(1).value = getIntSetting("SUPER_BOLLINGER_STD_DEV");
            // 標準偏差2
            numericSettings.get(2).value = getIntSetting("SUPER_BOLLINGER_STD_DEV2");
            // 標準偏差3
            numericSettings.get(3).value = getIntSetting("SUPER_BOLLINGER_STD_DEV3");
            // 基準線
            numericSettings.get(4).value = getIntSetting("SUPER_BOLLINGER_DELAYED_SPAN");
        }
        return numericSettings;
    }

    // --------------------------------------------------------------------------------

    @Override
    public final IndicatorInfo getDescription() {
        // Colors and labels are added in pairs and in the same order, one pair per enabled group,
        // so the n-th color belongs to the n-th label. Band groups use the upper line's color
        // (positions 1, 3 and 5), and the delayed span uses position 7. A label is the resource
        // name followed by the value in parentheses, so a period of 20 gives name(20).
        IndicatorInfo di = new IndicatorInfo();

        // 名前を設定
        di.name = chartContext.getString("IND_NAME_SUPER_BO");

        // ラベル: SMA
        if (getIntSetting("SUPER_BOLLINGER_SMA_ENABLED") > 0) {
            // 色
            di.addValue(buildColorSettings().get(0).color);
            // タイトル
            di.addLabel(chartContext.getString("LINE_NAME_SUPER_BO_LENGTH")
                    + "("
                    + Integer.toString(buildNumericSettings().get(0).value)
                    + ")");
        }

        // ラベル: ボリンジャーバンド(1σ)
        if (getIntSetting("SUPER_BOLLINGER_BAND1_ENABLED")  > 0) {
            // 色
            di.addValue(buildColorSettings().get(1).color);
            // タイトル
            di.addLabel(chartContext.getString("LINE_NAME_SUPER_BO_STDDEV")
                    + "("
                    + Integer.toString(buildNumericSettings().get(1).value)
                    + ")");
        }

        // ラベル: ボリンジャーバンド(2σ)
        if (getIntSetting("SUPER_BOLLINGER_BAND2_ENABLED")  > 0) {
            // 色
            di.addValue(buildColorSettings().get(3).color);
            // タイトル
            di.addLabel(chartContext.getString("LINE_NAME_SUPER_BO_STDDEV2")
                    + "("
                    + Integer.toString(buildNumericSettings().get(2).value)
                    + ")");
        }

        // ラベル: ボリンジャーバンド(3σ)
        if (getIntSetting("SUPER_BOLLINGER_BAND3_ENABLED") > 0) {
            // 色
            di.addValue(buildColorSettings().get(5).color);
            // タイトル
            di.addLabel(chartContext.getString("LINE_NAME_SUPER_BO_STDDEV3")
                    + "("
                    + Integer.toString(buildNumericSettings().get(3).value)
                    + ")");
        }

        // ラベル: 基準線
        if (getIntSetting("SUPER_BOLLINGER_DELAYED_SPAN_ENABLED") > 0) {
            // 色
            di.addValue(buildColorSettings().get(7).color);
            // タイトル
            di.addLabel(chartContext.getString("LINE_NAME_SUPER_BO_DELAYED_SPAN")
                    + "("
                    + Integer.toString(buildNumericSettings().get(4).value)
                    + ")");
        }

        return di;
    }

    /**
     * Creates fresh line series each time, with colors and one common width from the given
     * resources, then registers only the enabled ones through putItem. All eight lines are created
     * even when disabled, so updateForDataset can clear every one of them.
     */
    @Override
    public final void updateForPlot(ChartResource chartContext) {
        // SMA線
        float lineWidth = (float) chartContext.getDouble("COMMON_LINE_WIDTH");

        maLine = new LineSeries("SUPER_BOLLINGER_MA");
        maLine.setLineColor(chartContext.getColor("SUPER_BOLLINGER_MA_COLOR"));
        maLine.setLineWidth(lineWidth);

        // ＋σ
        upperBandLine = new LineSeries("SUPER_BOLLINGER_UPPER");
        upperBandLine.setLineColor(chartContext.getColor("SUPER_BOLLINGER_UPPER_BAND_COLOR"));
        upperBandLine.setLineWidth(lineWidth);

        // －σ
        lowerBandLine = new LineSeries("SUPER_BOLLINGER_LOWER");
        lowerBandLine.setLineColor(chartContext.getColor("SUPER_BOLLINGER_LOWER_BAND_COLOR"));
        lowerBandLine.setLineWidth(lineWidth);

        // ＋σ
        upperBand2Line = new LineSeries("SUPER_BOLLINGER_UPPER");
        upperBand2Line.setLineColor(chartContext.getColor("SUPER_BOLLINGER_UPPER_BAND2_COLOR"));
        upperBand2Line.setLineWidth(lineWidth);

        // －σ
        lowerBand2Line = new LineSeries("SUPER_BOLLINGER_LOWER");
        lowerBand2Line.setLineColor(chartContext.getColor("SUPER_BOLLINGER_LOWER_BAND2_COLOR"));
        lowerBand2Line.setLineWidth(lineWidth);

        // ＋σ
        upperBand3Line = new LineSeries("SUPER_BOLLINGER_UPPER");
        upperBand3Line.setLineColor(chartContext.getColor("SUPER_BOLLINGER_UPPER_BAND3_COLOR"));
        upperBand3Line.setLineWidth(lineWidth);

        // －σ
        lowerBand3Line = new LineSeries("SUPER_BOLLINGER_LOWER");
        lowerBand3Line.setLineColor(chartContext.getColor("SUPER_BOLLINGER_LOWER_BAND3_COLOR"));
        lowerBand3Line.setLineWidth(lineWidth);

        // 基準線
        delayedSpanLine = new LineSeries("SUPER_BOLLINGER_DELAYED_SPAN");
        delayedSpanLine.setLineColor(chartContext.getColor("SUPER_BOLLINGER_DELAYED_SPAN_COLOR"));
        delayedSpanLine.setLineWidth(lineWidth);

        // These depth values decide where each registered line is placed in this registry. The
        // upper and lower line of each band have separate depths.
        int smaIndex = chartContext.getInt("SUPER_BOLLINGER_SMA_DEPTH");
        int upper1Index = chartContext.getInt("SUPER_BOLLINGER_UPPER_DEPTH");
        int upper2Index = chartContext.getInt("SUPER_BOLLINGER_UPPER_DEPTH2");
        int upper3Index = chartContext.getInt("SUPER_BOLLINGER_UPPER_DEPTH3");
        int lower1Index = chartContext.getInt("SUPER_BOLLINGER_LOWER_DEPTH");
        int lower2Index = chartContext.getInt("SUPER_BOLLINGER_LOWER_DEPTH2");
        int lower3Index = chartContext.getInt("SUPER_BOLLINGER_LOWER_DEPTH3");
        int delayedSpanIndex = chartContext.getInt("SUPER_BOLLINGER_DELAYED_SPAN_DEPTH");

        if (getIntSetting("SUPER_BOLLINGER_SMA_ENABLED") > 0) {
            this.putItem(smaIndex, maLine);
        }

        if (getIntSetting("SUPER_BOLLINGER_BAND1_ENABLED") > 0) {
            this.putItem(upper1Index, upperBandLine);
            this.putItem(lower1Index, lowerBandLine);
        }

        if (getIntSetting("SUPER_BOLLINGER_BAND2_ENABLED") > 0) {
            this.putItem(upper2Index, upperBand2Line);
            this.putItem(lower2Index, lowerBand2Line);
        }

        if (getIntSetting("SUPER_BOLLINGER_BAND3_ENABLED") > 0) {
            this.putItem(upper3Index, upperBand3Line);
            this.putItem(lower3Index, lowerBand3Line);
        }

        if (getIntSetting("SUPER_BOLLINGER_DELAYED_SPAN_ENABLED") > 0) {
            this.putItem(delayedSpanIndex, delayedSpanLine);
        }

    }

    /**
     * Clears all eight series, enabled or not, and then recomputes from the whole dataset.
     * updateForPlot must have run first so that the series exist.
     */
    @Override
    public final void updateForDataset(AbstractTimeDataset series) {
        maLine.clearItems();
        upperBandLine.clearItems();
        lowerBandLine.clearItems();
        upperBand2Line.clearItems();
        lowerBand2Line.clearItems();
        upperBand3Line.clearItems();
        lowerBand3Line.clearItems();
        delayedSpanLine.clearItems();

        calculateBands(series);
    }

    /**
     * Runs the same full recalculation over every item, not only the changed one, and does not
     * clear the series first as updateForDataset does.
     */
    @Override
    public final void updateForDatasetItem(AbstractTimeDataset series, int index) {
        calculateBands(series);
    }
}
