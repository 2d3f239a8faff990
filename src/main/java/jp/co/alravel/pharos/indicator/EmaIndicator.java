/*
 * Computes up to three exponential moving averages of closing prices, draws each as a line series
 * and writes each bar's value back into its record. updateForPlot must run first, since it creates
 * the three series, colours them and registers the enabled ones with the registry.
 * updateForDataset and updateForDatasetItem then clear the series and recompute every enabled
 * average over the whole dataset through computeEma. Lengths and enable flags are read from the
 * shared chart settings on every call, while getDescription builds legend entries from style and
 * parameter lists created on first use.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.calculator.EmaCalculator;
import jp.co.alravel.pharos.calculator.MovingAverage;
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
 * EMAインディケータ
 */
public final class EmaIndicator extends ItemRegistry implements Indicator {

  /**
   * Null until updateForPlot runs; the update methods use these without checks, so that call must
   * come first.
   */
  protected LineSeries ema1Series;
  protected LineSeries ema2Series;
  protected LineSeries ema3Series;

  /**
   * Filled on the first getLengthParams call and afterwards only has its values refreshed, so
   * indices 0 to 2 keep matching the first, second and third average.
   */
  private List<IndicatorParameter> lengthParams = new ArrayList<IndicatorParameter>();
  private List<LineSetting> lineStyles = new ArrayList<LineSetting>();

  /**
   * Set from settings in updateForPlot; the computation path reads the lengths from settings again
   * instead of using these fields.
   */
  protected int ema1Length;
  protected int ema2Length;
  protected int ema3Length;
  private ChartResource chartResource;
  private ChartController settings;
  
  
  /**
   * コンストラクタ
   */
  public EmaIndicator(ChartResource chartResource, ChartController settings) {
    this.chartResource = chartResource;
    this.settings = settings;
  }

  /**
   * Every lookup here is made under the EMA indicator type, so keys such as EMA1_LENGTH are scoped
   * to this indicator.
   */
  private int getSetting(String key) {
    return settings.getSettings().getTechnicalSettingValue(IndicatorType.EMA, key);
    
  }

  /**
   * 時系列データが持つ終値を元にEMAを計算し、指定されたシリーズに登録する
   * 
   * @param data
   *          時系列データ
   * @param series
   *          EMAの登録先となるシリーズ
   * @param length
   *          期間
   * @param indNum
   *          計算結果の保存先を区別する番号(1〜3)
   */
  private static void computeEma(AbstractTimeDataset data, LineSeries series, int length, int indNum) {
    
    // Each dataset item is cast to OHLCItem here and to IndicatorRecord below, so the dataset must
    // hold IndicatorRecord instances or a ClassCastException follows.
    OHLCItem[] candles = new OHLCItem[data.getItemCount()];
    for (int i = 0; i < data.getItemCount(); i++) {
      candles[i] = (OHLCItem) data.getItem(i);
    }

    EmaCalculator.EmaResult result = new EmaCalculator.EmaResult();
    double yesterday = Double.NaN;
    for (int i = 0; i < candles.length; i++) {
      // Smoothing factor 2/(length+1); for length 9 it is 0.2, so a close of 110 after a previous
      // EMA of 100 gives 110*0.2 + 100*0.8 = 102.
      double exp = 2.0 / (length + 1);
      if (!Double.isNaN(yesterday)) {
        double currentEma = candles[i].close * exp + yesterday * (1 - exp);

        yesterday = currentEma;
      } else {
        // Until a seed exists, each bar asks MovingAverage.average for one at its index; the first
        // non-NaN result starts the recursion and later bars never call it again.
        yesterday = MovingAverage.average(candles, i, length);
      }

      // Points are collected only from the first defined value, and result.date marks that bar so
      // addPoints lays the points from there onward.
      if (!Double.isNaN(yesterday)) {
        if (result.date == null) {
          result.date = candles[i].date;
        }
        result.items.add(new ValueItem(yesterday));
      }

      // 計算結果をテクニカルデータに保管
      if (indNum == 1) {
        ((IndicatorRecord) candles[i]).emaFirst = Double.isNaN(yesterday) ? null : yesterday;
      } else if (indNum == 2) {
        ((IndicatorRecord) candles[i]).emaSecond = Double.isNaN(yesterday) ? null : yesterday;
      } else if (indNum == 3) {
        ((IndicatorRecord) candles[i]).emaThird = Double.isNaN(yesterday) ? null : yesterday;
      }

    }

    // When no bar produced a value, for example on an empty dataset, nothing is added and the
    // cleared series stays empty.
    if (result.date != null) {
      series.addPoints(result.date, result.items);
    }

  }

  /**
   * 線のスタイルを取得する(未作成なら作成する)
   */
  private List<LineSetting> getLineStyles() {
    // Built once from the resource held at that moment; a later resource passed to updateForPlot
    // does not change these names or colours.
    if (lineStyles.isEmpty()) {
      lineStyles.add(new LineSetting("EMA1_COLOR", chartResource.getString("EMA1_LINE_NAME"),
          chartResource.getColor("EMA1_COLOR")));
      lineStyles.add(new LineSetting("EMA2_COLOR", chartResource.getString("EMA2_LINE_NAME"),
          chartResource.getColor("EMA2_COLOR")));
      lineStyles.add(new LineSetting("EMA3_COLOR", chartResource.getString("EMA3_LINE_NAME"),
          chartResource.getColor("EMA3_COLOR")));
    }
    return lineStyles;
  }

  private List<IndicatorParameter> getLengthParams() {
    if (lengthParams.isEmpty()) {
      lengthParams
          .add(new IndicatorParameter(chartResource.getString("EMA1_LENGTH_NAME"), getSetting("EMA1_LENGTH"),
              chartResource.getInt("EMA1_LENGTH_MIN"), chartResource.getInt("EMA1_LENGTH_MAX")));
      lengthParams
          .add(new IndicatorParameter(chartResource.getString("EMA2_LENGTH_NAME"), getSetting("EMA2_LENGTH"),
              chartResource.getInt("EMA2_LENGTH_MIN"), chartResource.getInt("EMA2_LENGTH_MAX")));
      lengthParams
          .add(new IndicatorParameter(chartResource.getString("EMA3_LENGTH_NAME"), getSetting("EMA3_LENGTH"),
              chartResource.getInt("EMA3_LENGTH_MIN"), chartResource.getInt("EMA3_LENGTH_MAX")));
    } else {
      // Only the values are refreshed, so the legend shows the current lengths while names and
      // bounds stay as first read.
      lengthParams.get(0).value = getSetting("EMA1_LENGTH");
      lengthParams.get(1).value = getSetting("EMA2_LENGTH");
      lengthParams.get(2).value = getSetting("EMA3_LENGTH");

    }
    return lengthParams;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final IndicatorInfo getDescription() {

    // Each line adds a colour followed by a label of its line name and length, such as the name
    // followed by "(9)" for a length of 9.
    IndicatorInfo info = new IndicatorInfo();
    info.name = chartResource.getString("IND_NAME_EMA");

    info.addValue(getLineStyles().get(0).color);
    info.addLabel(getLineStyles().get(0).lineName + "(" + Integer.toString(getLengthParams().get(0).value) + ")");
    info.addValue(getLineStyles().get(1).color);
    info.addLabel(getLineStyles().get(1).lineName + "(" + Integer.toString(getLengthParams().get(1).value) + ")");
    info.addValue(getLineStyles().get(2).color);
    info.addLabel(getLineStyles().get(2).lineName + "(" + Integer.toString(getLengthParams().get(2).value) + ")");

    return info;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateForPlot(final ChartResource resource) {

    // A null resource is rejected here so the error surfaces before the first colour lookup below.
    if (resource == null) {
      throw new ChartResourceException(new IllegalAccessException("Null is not permitted. : 'chartResource'"));
    }

    this.chartResource = resource;
    ema1Series = new LineSeries("EMA1");
    ema2Series = new LineSeries("EMA2");
    ema3Series = new LineSeries("EMA3");

    ema1Length = getSetting("EMA1_LENGTH");
    ema1Series.setLineColor(resource.getColor("EMA1_COLOR"));
    ema1Series.setLineWidth((float) resource.getDouble("EMA1_WIDTH"));

    ema2Length = getSetting("EMA2_LENGTH");
    ema2Series.setLineColor(resource.getColor("EMA2_COLOR"));
    ema2Series.setLineWidth((float) resource.getDouble("EMA2_WIDTH"));

    ema3Length = getSetting("EMA3_LENGTH");
    ema3Series.setLineColor(resource.getColor("EMA3_COLOR"));
    ema3Series.setLineWidth((float) resource.getDouble("EMA3_WIDTH"));

    final int ema1Depth = resource.getInt("EMA1_DEPTH");
    final int ema2Depth = resource.getInt("EMA2_DEPTH");
    final int ema3Depth = resource.getInt("EMA3_DEPTH");

    // A setting above zero counts as enabled; disabled series are still created and later cleared
    // but never registered, so they are not drawn.
    if (getSetting("EMA1_ENABLED") > 0) {
      putItem(ema1Depth, ema1Series);
    }
    if (getSetting("EMA2_ENABLED") > 0) {
      putItem(ema2Depth, ema2Series);
    }
    if (getSetting("EMA3_ENABLED") > 0) {
      putItem(ema3Depth, ema3Series);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateForDataset(final AbstractTimeDataset data) {

    // Delegates with start 0; the item variant does not use its start position and recomputes
    // every bar.
    updateForDatasetItem(data, 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateForDatasetItem(final AbstractTimeDataset data, final int from) {

    // Clearing first is needed because computeEma appends points; without it each update would add
    // the whole line a second time.
    ema1Series.clearItems();
    ema2Series.clearItems();
    ema3Series.clearItems();

    if (getSetting("EMA1_ENABLED") > 0) {
      // The number passed last picks the record slot: 1 goes to emaFirst, 2 to emaSecond
      // and 3 to emaThird.
      computeEma(data, ema1Series, getSetting("EMA1_LENGTH"), 1);
    }
    if (getSetting("EMA2_ENABLED") > 0) {
      computeEma(data, ema2Series, getSetting("EMA2_LENGTH"), 2);
    }
    if (getSetting("EMA3_ENABLED") > 0) {
      computeEma(data, ema3Series, getSetting("EMA3_LENGTH"), 3);
    }
  }

}
