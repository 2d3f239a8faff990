/*
 * Builds the Ichimoku chart: it extends the dataset with 25 placeholder bars after the last real
 * one, hands the extended array and three configured lengths to IchimokuCalculator, and plots the
 * returned conversion, base and slow-span lines plus one two-line span dataset. updateForPlot
 * creates and styles the four series and must run before the update methods. Each update
 * recomputes over the whole dataset, and only updateForDataset clears the series first. After a
 * successful run the placeholder bars are kept in the public shiftedBars array.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.calculator.IchimokuCalculator;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.DifferenceLineDataset;
import simplex.macaron.chart.data.ItemRegistry;
import simplex.macaron.chart.data.LineSeries;

/**
 * 一目均衡表インディケータ
 */
public final class IchimokuIndicator extends ItemRegistry implements Indicator {
  
  /**
   * Null until updateForPlot runs; computeIchimoku and the update methods use them without checks.
   */
  protected LineSeries conversionSeries;
  protected LineSeries baseSeries;
  protected LineSeries slowSpanSeries;
  /**
   * Holds both span lines, with two line colours and two fill colours set in updateForPlot.
   */
  protected DifferenceLineDataset earlySpanSeries;

  /**
   * Replaced after each calculation that returns a start date, holding the 25 bars appended after
   * the real data; null until then.
   */
  public IndicatorRecord[] shiftedBars;
  private List<IndicatorParameter> lengthParams = new ArrayList<IndicatorParameter>();
  private List<LineSetting> lineStyles = new ArrayList<LineSetting>();
  private ChartResource chartResource;
  private ChartController settings;

  /**
   * コンストラクタ
   */
  public IchimokuIndicator(ChartResource chartResource, ChartController settings) {
    this.chartResource = chartResource;
    this.settings = settings;
  }
  
  private int getSetting(String key) {
    return settings.getSettings().getTechnicalSettingValue(IndicatorType.ICHIMOKU, key);
  }
  
  /**
   * 時系列データを元に計算を行う
   * @param data 時系列データ
   */
  private void computeIchimoku(AbstractTimeDataset data) {
    
    int realIndexedLength = data.getItemCount();
    // Room for 25 extra bars after the real ones; with 100 items the array holds 125, indices 100
    // to 124 being placeholders.
    int indexedLength = realIndexedLength + 25;
    
    IndicatorRecord[] realIndexedData = new IndicatorRecord[indexedLength];
    for (int i = 0; i < realIndexedLength; i++) {
      // Each item must be an IndicatorRecord, or this cast fails.
      realIndexedData[i] = (IndicatorRecord) data.getItem(i);
    }

    // 本来の時系列データの後ろに、先行スパン用の未来の足を作成しておく
    for (int i = realIndexedLength; i < indexedLength; i++) {

      // Each placeholder is a separate new record with the current time, positive infinity for all
      // four prices and zero volume.
      realIndexedData[i] =
          new IndicatorRecord(new Date(), Double.POSITIVE_INFINITY,
            Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, 0L);
    }
    
    // The three lengths are read from settings on every run and passed in the order
    // ICHIMOKU_TENKAN_LENGTH, ICHIMOKU_KIJUN_LENGTH, ICHIMOKU_SENKOU_SPAN2_LENGTH.
    IchimokuCalculator.IchimokuResult result =
        IchimokuCalculator.calculate(realIndexedData, getSetting("ICHIMOKU_TENKAN_LENGTH"), getSetting("ICHIMOKU_KIJUN_LENGTH"),
          getSetting("ICHIMOKU_SENKOU_SPAN2_LENGTH"));
          
    // With no start date nothing is plotted, and the series and shiftedBars are left as they were.
    if (result.date != null) {
      // The span dataset is shifted by the ICHIMOKU_KIJUN_LENGTH setting minus one; with a setting
      // of 26 the shift is 25.
      earlySpanSeries.shift = getSetting("ICHIMOKU_KIJUN_LENGTH") - 1;
      conversionSeries.addPoints(result.date, result.conversionLines);
      baseSeries.addPoints(result.date, result.baseLines);
      slowSpanSeries.addPoints(result.date, result.laggingSpans);
      earlySpanSeries.appendItems(result.date, result.spans);

      // 未来方向の足を保持する
      shiftedBars = null;
      shiftedBars = new IndicatorRecord[25];
      // Copies the 25 placeholder references starting at the first index after the real data, so
      // any values the calculator wrote into them are kept.
      System.arraycopy(realIndexedData, realIndexedLength, shiftedBars, 0, 25);

    }
  }

  /**
   * 線のスタイルを取得する(未作成なら作成する)
   */
  private List<LineSetting> getLineStyles() {
    // Five styles in a fixed order: conversion, base, slow span, first span, second span;
    // getDescription relies on index 4 being the second span.
    if (lineStyles.isEmpty()) {
      lineStyles.add(new LineSetting("ICHIMOKU_CONVERSION_COLOR", chartResource.getString("ICHIMOKU_CONVERSION_LINE_NAME"),
          chartResource.getColor("ICHIMOKU_CONVERSION_COLOR")));
      lineStyles.add(new LineSetting("ICHIMOKU_BASE_COLOR", chartResource.getString("ICHIMOKU_BASE_LINE_NAME"), 
          chartResource.getColor("ICHIMOKU_BASE_COLOR")));
      lineStyles.add(new LineSetting("ICHIMOKU_SLOW_SPAN_COLOR", chartResource.getString("ICHIMOKU_SLOW_SPAN_LINE_NAME"), 
          chartResource.getColor("ICHIMOKU_SLOW_SPAN_COLOR")));
      lineStyles.add(new LineSetting("ICHIMOKU_EARLY_SPAN1_COLOR", chartResource.getString("ICHIMOKU_EARLY_SPAN1_LINE_NAME"), 
          chartResource.getColor("ICHIMOKU_EARLY_SPAN1_COLOR")));
      lineStyles.add(new LineSetting("ICHIMOKU_EARLY_SPAN2_COLOR", chartResource.getString("ICHIMOKU_EARLY_SPAN2_LINE_NAME"), 
          chartResource.getColor("ICHIMOKU_EARLY_SPAN2_COLOR")));
    }
    return lineStyles;
  }
  private List<IndicatorParameter> getLengthParams() {
    // Three parameters in the same order as the lengths passed to the calculator; later calls only
    // refresh their values from settings.
    if (lengthParams.isEmpty()) {
      lengthParams.add(new IndicatorParameter(chartResource.getString("ICHIMOKU_CONVERSION_LINE_NAME"), getSetting("ICHIMOKU_TENKAN_LENGTH"),
          chartResource.getInt("ICHIMOKU_TENKAN_LENGTH_MIN"), chartResource.getInt("ICHIMOKU_TENKAN_LENGTH_MAX")));
      lengthParams.add(new IndicatorParameter(chartResource.getString("ICHIMOKU_BASE_LINE_NAME"), getSetting("ICHIMOKU_KIJUN_LENGTH"),
          chartResource.getInt("ICHIMOKU_KIJUN_LENGTH_MIN"), chartResource.getInt("ICHIMOKU_KIJUN_LENGTH_MAX")));
      lengthParams.add(new IndicatorParameter(chartResource.getString("ICHIMOKU_EARLY_SPAN2_LINE_NAME"), getSetting("ICHIMOKU_SENKOU_SPAN2_LENGTH"),
          chartResource.getInt("ICHIMOKU_SENKOU_SPAN2_LENGTH_MIN"), chartResource.getInt("ICHIMOKU_SENKOU_SPAN2_LENGTH_MAX")));
    } else {
      lengthParams.get(0).value = getSetting("ICHIMOKU_TENKAN_LENGTH");
      lengthParams.get(1).value = getSetting("ICHIMOKU_KIJUN_LENGTH");
      lengthParams.get(2).value = getSetting("ICHIMOKU_SENKOU_SPAN2_LENGTH");

    }
    return lengthParams;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final IndicatorInfo getDescription() {

    IndicatorInfo info = new IndicatorInfo();
    info.name = chartResource.getString("IND_NAME_ICHI");

    // Only three legend entries are made: the conversion and base lines and the second span, which
    // takes colour index 4 but parameter index 2.
    info.addValue(getLineStyles().get(0).color);
    info.addLabel(chartResource.getString("ICHIMOKU_CONVERSION_LINE_NAME") + "(" + Integer.toString(getLengthParams().get(0).value) + ")");
    info.addValue(getLineStyles().get(1).color);
    info.addLabel(chartResource.getString("ICHIMOKU_BASE_LINE_NAME") + "(" + Integer.toString(getLengthParams().get(1).value) + ")");
    info.addValue(getLineStyles().get(4).color);
    info.addLabel(chartResource.getString("ICHIMOKU_EARLY_SPAN2_LINE_NAME") + "(" + Integer.toString(getLengthParams().get(2).value) + ")");

    return info;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateForPlot(final ChartResource resource) {
    conversionSeries = new LineSeries("CONVERSION");
    baseSeries = new LineSeries("BASE");
    slowSpanSeries = new LineSeries("SLOW_SPAN");
    earlySpanSeries = new DifferenceLineDataset("EARLY_SPAN");

    // Colours come from the resource given here, while the legend styles use the resource passed
    // to the constructor, since this method does not store the new one.
    int conversionColor = resource.getColor("ICHIMOKU_CONVERSION_COLOR");
    conversionSeries.setLineColor(conversionColor);
    
    int baseColor = resource.getColor("ICHIMOKU_BASE_COLOR");
    baseSeries.setLineColor(baseColor);

    int slowspanColor = resource.getColor("ICHIMOKU_SLOW_SPAN_COLOR");
    slowSpanSeries.setLineColor(slowspanColor);

    int earlyspanColor1 = resource.getColor("ICHIMOKU_EARLY_SPAN1_COLOR");
    earlySpanSeries.setPrimaryColor(earlyspanColor1);

    int earlyspanColor2 = resource.getColor("ICHIMOKU_EARLY_SPAN2_COLOR");
    earlySpanSeries.setSecondaryColor(earlyspanColor2);

    // Besides its two line colours, the span dataset gets two fill colours.
    int cloudColor1 = resource.getColor("ICHIMOKU_EARLY_SPAN_CLOUD1_COLOR");
    earlySpanSeries.setPositiveColor(cloudColor1);

    int cloudColor2 = resource.getColor("ICHIMOKU_EARLY_SPAN_CLOUD2_COLOR");
    earlySpanSeries.setNegativeColor(cloudColor2);

    // One shared width applies to all five lines.
    float width = (float) resource.getDouble("COMMON_LINE_WIDTH");
    conversionSeries.setLineWidth(width);
    baseSeries.setLineWidth(width);
    slowSpanSeries.setLineWidth(width);
    earlySpanSeries.setPrimaryLineWidth(width);
    earlySpanSeries.setSecondaryLineWidth(width);

    final int convDepth = resource.getInt("ICHIMOKU_CONVERSION_DEPTH");
    final int baseDepth = resource.getInt("ICHIMOKU_BASE_DEPTH");
    final int slowspanDepth = resource.getInt("ICHIMOKU_SLOW_SPAN_DEPTH");
    // Only the first span's depth key is read; the single span dataset is registered at that
    // depth.
    final int earlyspanDepth = resource.getInt("ICHIMOKU_EARLY_SPAN1_DEPTH");

    putItem(convDepth, conversionSeries);
    putItem(baseDepth, baseSeries);
    putItem(slowspanDepth, slowSpanSeries);
    putItem(earlyspanDepth, earlySpanSeries);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateForDataset(final AbstractTimeDataset data) {
    // Clearing before recomputing stops a full reload from doubling the points.
    conversionSeries.clearItems();
    baseSeries.clearItems();
    slowSpanSeries.clearItems();
    earlySpanSeries.clearItems();

    computeIchimoku(data);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateForDatasetItem(final AbstractTimeDataset data, final int from) {
    // The from position is not used; the full dataset is recomputed and added without clearing
    // first.
    computeIchimoku(data);
  }

}
