/*
 * Computes historical volatility from closing prices over a configured number of bars, plots it as
 * one line series and stores each bar's value in its record. updateForPlot must run first to
 * create and register the series. Each update runs computeVolatility over the whole dataset, with
 * updateForDataset clearing the series beforehand, and getDescription builds a label showing the
 * current length.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.calculator.HvCalculator;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.ItemRegistry;
import simplex.macaron.chart.data.LineSeries;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.ValueItem;

/**
 * HVインディケータ
 */
public final class HvIndicator extends ItemRegistry implements Indicator {

  /**
   * Null until updateForPlot creates it; both update methods use it without checks.
   */
  private LineSeries hvSeries;

  private List<IndicatorParameter> lengthParams = new ArrayList<IndicatorParameter>();
  private List<LineSetting> lineStyles = new ArrayList<LineSetting>();
  private ChartResource chartResource;
  private ChartController settings;

  /**
   * コンストラクタ
   */
  public HvIndicator(ChartResource chartResource, ChartController settings) {
    this.chartResource = chartResource;
    this.settings = settings;
  }

  private int getSetting(String key) {
    return settings.getSettings().getTechnicalSettingValue(IndicatorType.HV, key);
  }

  /**
   * 時系列データを元にHVの計算を行う
   * 
   * @param data
   *          時系列データ
   */
  private void computeVolatility(AbstractTimeDataset data) {
    OHLCItem[] candles = new OHLCItem[data.getItemCount()];
    for (int i = 0; i < data.getItemCount(); i++) {
      candles[i] = (OHLCItem) data.getItem(i);
    }

    // Read on every run, so a changed length takes effect on the next update.
    int term = getSetting("HV_LENGTH");

    HvCalculator.HvResult result = new HvCalculator.HvResult();

    // データ個数が期間以下の場合は計算不能につき初期化しておく
    if (candles.length <= term) {
      for (int i = 0; i < candles.length; i++) {
        ((IndicatorRecord) candles[i]).hvFirst = null;
      }

    } else {
      // 期間分初期化設定
      for (int i = 0; i < term; i++) {
        ((IndicatorRecord) candles[i]).hvFirst = null;
      }

      // 実計算
      for (int i = term; i < candles.length; i++) {
        if (result.date == null) {
          result.date = candles[i].date;
        }
        result.flags.add(Boolean.FALSE);

        double changes = 0.0;
        // The window holds term returns ending at bar i, each using the previous close, so the
        // earliest index read is i - term, which is never below 0 in this branch.
        int sequence = i - term + 1;
        for (int j = sequence; j <= i; j++) {
          // 変化率
          double ratio = candles[j].close / candles[j - 1].close;
          // 対数リターン
          double logReturn = Math.log(ratio) * 100;

          changes += logReturn * logReturn;
        }

        // Root mean square of the returns, scaled by the square root of 250; with term 2 and
        // returns of 1 and -1 this is sqrt(1) * sqrt(250), about 15.81.
        double hv = Math.sqrt(changes / term) * Math.sqrt(250);
        result.values.add(new ValueItem(hv));

        // 計算結果をテクニカルデータに保存
        ((IndicatorRecord) candles[i]).hvFirst = hv;
      }
    }

    if (result.date != null) {
      hvSeries.addPoints(result.date, result.values);
    }

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final IndicatorInfo getDescription() {

    IndicatorInfo info = new IndicatorInfo();
    info.name = chartResource.getString("IND_NAME_HV");

    if (lineStyles.isEmpty()) {
      lineStyles.add(new LineSetting("HV_COLOR", chartResource.getString("HV_LINE_NAME"),
          chartResource.getColor("HV_COLOR")));
    }
    info.addValue(lineStyles.get(0).color);

    StringBuilder sb = new StringBuilder().append(chartResource.getString("HV_LENGTH_NAME"));
    sb.append("(");
    // The same parameter object is reused with only its value refreshed, so the label shows the
    // current length, e.g. the length name followed by "(20)".
    if (lengthParams.isEmpty()) {
      lengthParams.add(new IndicatorParameter(chartResource.getString("HV_LENGTH_NAME"), getSetting("HV_LENGTH"),
          chartResource.getInt("HV_LENGTH_MIN"), chartResource.getInt("HV_LENGTH_MAX")));      
    } else {
      lengthParams.get(0).value = getSetting("HV_LENGTH");
    }
    info.addLabel(sb.append(Integer.toString(lengthParams.get(0).value)).append(")").toString());

    return info;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateForPlot(final ChartResource resource) {

    // One shared width setting applies to this line, and the series is registered at fixed depth
    // 1.
    float lineWidth = (float) resource.getDouble("COMMON_LINE_WIDTH");

    hvSeries = new LineSeries("HV");
    hvSeries.setLineColor(resource.getColor("HV_COLOR"));
    hvSeries.setLineWidth(lineWidth);

    putItem(1, hvSeries);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateForDataset(final AbstractTimeDataset data) {

    hvSeries.clearItems();
    computeVolatility(data);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateForDatasetItem(final AbstractTimeDataset data, final int from) {

    // The from position is not used; the whole dataset is recomputed and its points added without
    // clearing the series first.
    computeVolatility(data);
  }

}
