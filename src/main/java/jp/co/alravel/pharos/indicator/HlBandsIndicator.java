/*
 * Computes high-low bands: for each bar, the highest high and lowest low over the preceding bars
 * within a configured length, plus their midpoint, drawn as three line series and written back
 * into each bar's record. updateForPlot creates, styles and registers the three series and must be
 * called before the update methods. updateForDataset clears the series and computes from the first
 * bar, while updateForDatasetItem computes from a given position and appends to what the series
 * already hold. getDescription puts the current length into the indicator name and lists the three
 * lines.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.calculator.HlBandsCalculator;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.ChartResourceException;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.ItemRegistry;
import simplex.macaron.chart.data.LineSeries;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.ValueItem;

/**
 * HLバンドインディケータ
 */
public final class HlBandsIndicator extends ItemRegistry implements Indicator {

  /**
   * Null until updateForPlot runs; computeBands writes to all three without checks.
   */
  protected LineSeries highBandSeries;
  protected LineSeries lowBandSeries;
  protected LineSeries averageBandSeries;

  private List<IndicatorParameter> lengthParams = new ArrayList<IndicatorParameter>();
  private List<LineSetting> lineStyles = new ArrayList<LineSetting>();

  /**
   * Set from settings in updateForPlot; computeBands receives the length read fresh from settings
   * instead.
   */
  protected int length;
  private ChartResource chartResource;
  private ChartController settings;
  
  /**
   * コンストラクタ
   */
  public HlBandsIndicator(ChartResource chartResource, ChartController settings) {
    this.chartResource = chartResource;
    this.settings = settings;
  }

  private int getSetting(String key) {
    return settings.getSettings().getTechnicalSettingValue(IndicatorType.HL_BANDS, key);
  }
  
  /**
   * 時系列データを元にHLバンドを計算し、各シリーズに登録する
   * 
   * @param data
   *          時系列データ
   * @param from
   *          計算を開始する位置
   * @param length
   *          期間
   */
  private void computeBands(AbstractTimeDataset data, int from, int length) {

    // Every item must be an IndicatorRecord, since results are stored by casting back to that
    // type.
    OHLCItem[] candles = new OHLCItem[data.getItemCount()];
    for (int i = 0; i < data.getItemCount(); i++) {
      candles[i] = (OHLCItem) data.getItem(i);
    }

    HlBandsCalculator.HlBandsResult result = new HlBandsCalculator.HlBandsResult();
    // Starting at from leaves records before that position untouched, so their stored band values
    // remain from an earlier run.
    for (int i = from; i < candles.length; i++) {
      double high = Double.NaN;
      double low = Double.NaN;

      // 指定された期間における高値の最大値を計算する
      if (i < length) {

        // do nothing.

      } else {
        high = Double.MIN_VALUE;
        // The window covers the length bars before i and excludes bar i itself; with length 3 and
        // i = 5 it scans indices 4, 3 and 2.
        for (int index = i - 1; index > i - length - 1; index--) {
          OHLCItem candle = candles[index];
          // NaN highs are skipped so a missing price does not turn the maximum into NaN.
          if (!Double.isNaN(candle.high)) {
            if (candle.high > high) {
              high = candle.high;
            }
          }
        }
      }

      // 指定された期間における安値の最小値を計算する
      if (i < length) {
        // do nothing.
      } else {
        low = Double.MAX_VALUE;
        for (int index = i - 1; index > i - length - 1; index--) {
          OHLCItem candle = candles[index];
          if (!Double.isNaN(candle.low)) {
            if (candle.low < low) {
              low = candle.low;
            }
          }
        }
      }

      // Only bars with i below length reach the null branch, because once i reaches length both
      // bounds start from finite values and take only non-NaN prices.
      if (Double.isNaN(high) || Double.isNaN(low)) {
        // 計算できない場合はnullを設定
        ((IndicatorRecord) candles[i]).hlBandsFirst = null;
        ((IndicatorRecord) candles[i]).hlBandsSecond = null;
        ((IndicatorRecord) candles[i]).hlBandsThird = null;

      } else {
        if (result.date == null) {
          result.date = candles[i].date;
        }

        // Midpoint of the two bounds, e.g. a high of 120 and a low of 100 give 110.
        double average = (high + low) / 2;
        result.highBand.add(new ValueItem(high));
        result.lowBand.add(new ValueItem(low));
        result.averageBand.add(new ValueItem(average));

        // 計算結果をテクニカルデータに保存
        ((IndicatorRecord) candles[i]).hlBandsFirst = high;
        ((IndicatorRecord) candles[i]).hlBandsSecond = low;
        ((IndicatorRecord) candles[i]).hlBandsThird = average;
      }
    }

    // All three lists grow together, so they share the same start date and point count.
    if (result.date != null) {
      highBandSeries.addPoints(result.date, result.highBand);
      lowBandSeries.addPoints(result.date, result.lowBand);
      averageBandSeries.addPoints(result.date, result.averageBand);
    }
  }

  /**
   * 線のスタイルを取得する(未作成なら作成する)
   */
  private List<LineSetting> getLineStyles() {
    if (lineStyles.isEmpty()) {
      lineStyles.add(new LineSetting("HIGH_BAND_COLOR", chartResource.getString("HIGH_BAND_LINE_NAME"),
          chartResource.getColor("HIGH_BAND_COLOR")));
      lineStyles.add(new LineSetting("LOW_BAND_COLOR", chartResource.getString("LOW_BAND_LINE_NAME"),
          chartResource.getColor("LOW_BAND_COLOR")));
      lineStyles.add(new LineSetting("AVERAGE_BAND_COLOR", chartResource.getString("AVERAGE_BAND_LINE_NAME"),
          chartResource.getColor("AVERAGE_BAND_COLOR")));
    }
    return lineStyles;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final IndicatorInfo getDescription() {

    IndicatorInfo info = new IndicatorInfo();

    StringBuilder sb = new StringBuilder().append(chartResource.getString("IND_NAME_HL_BANDS"));
    sb.append("(");     
    // Built on the first call and afterwards only refreshed, so the name tracks the current
    // length; with a length of 20 the name ends in "(20)".
    if (lengthParams.isEmpty()) {
      lengthParams.add(new IndicatorParameter(chartResource.getString("HL_BANDS_LENGTH_NAME"),
          getSetting("HL_BANDS_LENGTH"), chartResource.getInt("HL_BANDS_LENGTH_MIN"),
          chartResource.getInt("HL_BANDS_LENGTH_MAX")));      
    } else {
      lengthParams.get(0).value = getSetting("HL_BANDS_LENGTH");
    }
    info.name = sb.append(Integer.toString(lengthParams.get(0).value)).append(")").toString();

    // The three lines are listed with colour and name only, in the order high, low, midpoint.
    info.addValue(getLineStyles().get(0).color);
    info.addLabel(getLineStyles().get(0).lineName);
    info.addValue(getLineStyles().get(1).color);
    info.addLabel(getLineStyles().get(1).lineName);
    info.addValue(getLineStyles().get(2).color);
    info.addLabel(getLineStyles().get(2).lineName);

    return info;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateForPlot(final ChartResource resource) {

    // A null resource is rejected here rather than failing at the first colour lookup below.
    if (resource == null) {
      throw new ChartResourceException(new IllegalAccessException("Null is not permitted. : 'chartResource'"));
    }

    this.chartResource = resource;
    highBandSeries = new LineSeries("HIGH_BAND");
    lowBandSeries = new LineSeries("LOW_BAND");
    averageBandSeries = new LineSeries("AVERAGE_BAND");

    length = getSetting("HL_BANDS_LENGTH");
    highBandSeries.setLineColor(resource.getColor("HIGH_BAND_COLOR"));
    highBandSeries.setLineWidth((float) resource.getDouble("HIGH_BAND_WIDTH"));
    lowBandSeries.setLineColor(resource.getColor("LOW_BAND_COLOR"));
    lowBandSeries.setLineWidth((float) resource.getDouble("LOW_BAND_WIDTH"));
    averageBandSeries.setLineColor(resource.getColor("AVERAGE_BAND_COLOR"));
    averageBandSeries.setLineWidth((float) resource.getDouble("AVERAGE_BAND_WIDTH"));

    final int highBandDepth = resource.getInt("HIGH_BAND_DEPTH");
    final int lowBandDepth = resource.getInt("LOW_BAND_DEPTH");
    final int averageBandDepth = resource.getInt("AVERAGE_BAND_DEPTH");

    // No enable setting is checked, so all three bands are registered on every call.
    putItem(highBandDepth, highBandSeries);
    putItem(lowBandDepth, lowBandSeries);
    putItem(averageBandDepth, averageBandSeries);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateForDataset(final AbstractTimeDataset data) {

    // Clearing before a full recompute from index 0 keeps the lines from being doubled.
    highBandSeries.clearItems();
    lowBandSeries.clearItems();
    averageBandSeries.clearItems();
    computeBands(data, 0, getSetting("HL_BANDS_LENGTH"));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateForDatasetItem(final AbstractTimeDataset data, final int from) {

    // No clearing here, so points computed from the given position onward are appended after
    // whatever the series already hold.
    computeBands(data, from, getSetting("HL_BANDS_LENGTH"));
  }

}
