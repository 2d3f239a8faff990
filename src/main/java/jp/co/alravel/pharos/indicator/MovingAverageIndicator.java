/*
 * Computes up to three simple moving averages over a time dataset and plots each on its own line,
 * extending a base class that holds the first two lines and their lengths. updateForPlot must run
 * first to create the three series and register the enabled ones; updateForDataset clears them and
 * computes from index 0, while updateForDatasetItem computes from a given index without clearing.
 * Each computation goes through computeMa, which also stores the average in the IndicatorRecord
 * field smaFirst, smaSecond or smaThird. Periods and enabled flags are reread from the
 * controller's SMA settings on every call.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.calculator.MovingAverage;
import jp.co.alravel.pharos.calculator.MovingAverage.DateSeries;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.ChartResourceException;
import simplex.macaron.chart.MovingAverageBase;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.LineSeries;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.ValueItem;

/**
 * 移動平均のプロット/計算作業を行う.
 */
public final class MovingAverageIndicator extends MovingAverageBase implements Indicator {

  /** 第三移動平均線 */
  protected LineSeries ma3Line;

  /** 第三移動平均の計算期間 */
  protected int ma3Length;

  /**
   * Lazily filled caches: parameters give the periods for the description labels, line settings
   * give names and colors.
   */
  private List<IndicatorParameter> parameters = new ArrayList<IndicatorParameter>();
  private List<LineSetting> lineSettings = new ArrayList<LineSetting>();

  /** リソースバンドル */
  private ChartResource chartResource;
  /** 準備画面設定 */
  private ChartController settings;

  /**
   * コンストラクタ.
   *
   * @param resource リソースバンドル
   * @param settings 準備画面設定
   */
  public MovingAverageIndicator(ChartResource resource, ChartController settings) {
    // Both references are kept for later calls: the resource gives colors, widths, depths and
    // names, the controller gives the current SMA settings.
    this.chartResource = resource;
    this.settings = settings;
  }

  /**
   * インジケータ設定を取得.
   *
   * @param key 設定キー
   * @return インジケータ設定値
   */
  private int readSetting(String key) {
    IndicatorType indicatorType = IndicatorType.SMA;

    // Read on every call, so a changed length or enabled flag takes effect on the next
    // computation.
    return this.settings.getSettings().getTechnicalSettingValue(indicatorType, key);
  }

  /**
   * Calculate and generate Moving average dataset
   * from input series and terms.
   *
   * @param dataset input data at timeseries
   * @param out dataset for output the result
   * @param startIndex 開始位置
   * @param dayLength term for the target average
   * @param maIndex 移動平均の番号(1～3)
   */
  private static void computeMa(AbstractTimeDataset dataset, LineSeries out, int startIndex, int dayLength, int maIndex) {
    // dataset から IndicatorRecord を引っ張り出す
    OHLCItem[] src = new OHLCItem[dataset.getItemCount()];
    // Each item is cast to OHLCItem and later to IndicatorRecord, so the dataset's items must be
    // IndicatorRecord instances or the casts fail.
    for (int i = 0; i < dataset.getItemCount(); i++) {
      src[i] = (OHLCItem) dataset.getItem(i);
    }

    double avg;
    DateSeries ret = new DateSeries();
    // Each position from startIndex is averaged over dayLength items by MovingAverage.average;
    // only non-NaN results are plotted, and ret.date keeps the date of the first one as the start
    // of the points.
    for (int i = startIndex; i < src.length; i++) {

      avg = MovingAverage.average(src, i, dayLength);

      // 計算できないデータ群については系列に投入しない
      if (!Double.isNaN(avg)) {
        ret.items.add(new ValueItem(avg));

        if (ret.date == null) {
          ret.date = src[i].date;
        }
        // maIndex picks which record field is written (1 to 3); any other value leaves the records
        // untouched but still plots the points.
        if (maIndex == 1) {
          ((IndicatorRecord) src[i]).smaFirst = Double.isNaN(avg) ? null : avg;
        } else if (maIndex == 2) {
          ((IndicatorRecord) src[i]).smaSecond = Double.isNaN(avg) ? null : avg;
        } else if (maIndex == 3) {
          ((IndicatorRecord) src[i]).smaThird = Double.isNaN(avg) ? null : avg;
        }
      } else {
        // 計算できないデータはnullを入れる。
        if (maIndex == 1) {
          ((IndicatorRecord) src[i]).smaFirst = null;
        } else if (maIndex == 2) {
          ((IndicatorRecord) src[i]).smaSecond = null;
        } else if (maIndex == 3) {
          ((IndicatorRecord) src[i]).smaThird = null;
        }
      }
    }

    // A run in which no average could be computed adds nothing to the series.
    if (ret.date != null) {
      out.addPoints(ret.date, ret.items);
    }

  }

  /**
   * インジケータ設定値キャッシュを取得.
   *
   * @return インジケータ設定値キャッシュ
   */
  private List<LineSetting> getLineSettings() {
    // Built once; list order 0 to 2 matches MA1 to MA3 and is what getDescription reads.
    if (lineSettings.isEmpty()) {
      lineSettings.add(new LineSetting("MA1_COLOR", chartResource.getString("MA1_LINE_NAME"), chartResource.getColor("MA1_COLOR")));
      lineSettings.add(new LineSetting("MA2_COLOR", chartResource.getString("MA2_LINE_NAME"), chartResource.getColor("MA2_COLOR")));
      lineSettings.add(new LineSetting("MA3_COLOR", chartResource.getString("MA3_LINE_NAME"), chartResource.getColor("MA3_COLOR")));
    }

    return lineSettings;

  }

  /**
   * インジケータのパラメータを取得.
   *
   * @return インジケータのパラメータ
   */
  private List<IndicatorParameter> getParameters() {
    // The first call builds the MA1 to MA3 parameters with the current length and the resource's
    // min and max; later calls only refresh the lengths from the settings.
    if (parameters.isEmpty()) {
      parameters.add(new IndicatorParameter(chartResource.getString("MA1_LENGTH_NAME"), readSetting("MA1_LENGTH"),
          chartResource.getInt("MA1_LENGTH_MIN"), chartResource.getInt("MA1_LENGTH_MAX")));
      parameters.add(new IndicatorParameter(chartResource.getString("MA2_LENGTH_NAME"), readSetting("MA2_LENGTH"),
          chartResource.getInt("MA2_LENGTH_MIN"), chartResource.getInt("MA2_LENGTH_MAX")));
      parameters.add(new IndicatorParameter(chartResource.getString("MA3_LENGTH_NAME"), readSetting("MA3_LENGTH"),
          chartResource.getInt("MA3_LENGTH_MIN"), chartResource.getInt("MA3_LENGTH_MAX")));
    } else {
      parameters.get(0).value = readSetting("MA1_LENGTH");
      parameters.get(1).value = readSetting("MA2_LENGTH");
      parameters.get(2).value = readSetting("MA3_LENGTH");
    }

    return parameters;
  }

  /**
   * @return インジケータ設定(=プロット済みライン種別)を返す.
   */
  @Override
  public final IndicatorInfo getDescription() {

    IndicatorInfo indicatorInfo = new IndicatorInfo();
    indicatorInfo.name = chartResource.getString("IND_NAME_MA");

    // ライン名と色、期間をラベルに反映する
    indicatorInfo.addValue(getLineSettings().get(0).color);
    // Each label is the line name with the current period, e.g. a period of 25 gives the MA2 line
    // name followed by (25).
    indicatorInfo.addLabel(
        getLineSettings().get(0).lineName + "(" + Integer.toString(getParameters().get(0).value) + ")");
    indicatorInfo.addValue(getLineSettings().get(1).color);
    indicatorInfo.addLabel(
        getLineSettings().get(1).lineName + "(" + Integer.toString(getParameters().get(1).value) + ")");
    indicatorInfo.addValue(getLineSettings().get(2).color);
    indicatorInfo.addLabel(
        getLineSettings().get(2).lineName + "(" + Integer.toString(getParameters().get(2).value) + ")");

    return indicatorInfo;
  }

  /**
   * Update plot for graph drawing.
   * Make new plots and register the enabled ones.
   *
   * @param chartResource チャートリソース
   */
  @Override
  public final void updateForPlot(ChartResource chartResource) {
    // A null resource is rejected with a ChartResourceException wrapping an IllegalAccessException
    // before any series is replaced.
    if (chartResource == null) {
      throw new ChartResourceException(
          new IllegalAccessException("Null is not permitted. : 'chartResource'"));
    }

    // Make plots
    ma1Plot = new LineSeries("MA1");
    ma2Plot = new LineSeries("MA2");
    ma3Line = new LineSeries("MA3");

    // 移動平均期間取得
    ma1Length = readSetting("MA1_LENGTH");
    // ma1Length and ma2Length are inherited fields; computeMa is called with lengths reread from
    // the settings, not with these fields.
    ma2Length = readSetting("MA2_LENGTH");
    ma3Length = readSetting("MA3_LENGTH");

    // 第一移動平均
    int ma1Color = chartResource.getColor("MA1_COLOR");
    ma1Plot.setLineColor(ma1Color);

    int ma2Color = chartResource.getColor("MA2_COLOR");
    ma2Plot.setLineColor(ma2Color);

    int ma3Color = chartResource.getColor("MA3_COLOR");
    ma3Line.setLineColor(ma3Color);

    float ma1Width = (float) chartResource.getDouble("MA1_WIDTH");
    ma1Plot.setLineWidth(ma1Width);

    float ma2Width = (float) chartResource.getDouble("MA2_WIDTH");
    ma2Plot.setLineWidth(ma2Width);

    float ma3Width = (float) chartResource.getDouble("MA3_WIDTH");
    ma3Line.setLineWidth(ma3Width);

    // Depths come from the resource, so each line's drawing order is set there.
    int ma1Depth = chartResource.getInt("MA1_DEPTH");
    int ma2Depth = chartResource.getInt("MA2_DEPTH");
    int ma3Depth = chartResource.getInt("MA3_DEPTH");

    // All three series exist after this method, but only lines enabled at this moment are
    // registered for drawing.
    if (readSetting("MA1_ENABLED") > 0) {
      this.putItem(ma1Depth, ma1Plot);
    }
    if (readSetting("MA2_ENABLED") > 0) {
      this.putItem(ma2Depth, ma2Plot);
    }
    if (readSetting("MA3_ENABLED") > 0) {
      this.putItem(ma3Depth, ma3Line);
    }
  }

  /**
   * Calculate for entire dataset and plot to given objects.
   *
   * @param dataset AbstractTimeDataset object for calculate
   */
  @Override
  public final void updateForDataset(AbstractTimeDataset dataset) {
    // Every line is cleared even if disabled, so none keeps old points; each enabled line is then
    // recomputed from index 0 with its current length.
    ma1Plot.clearItems();
    ma2Plot.clearItems();
    ma3Line.clearItems();

    if (readSetting("MA1_ENABLED") > 0) {
      // 第一移動平均の作成
      computeMa(dataset, ma1Plot, 0, readSetting("MA1_LENGTH"), 1);
    }
    if (readSetting("MA2_ENABLED") > 0) {
      // 第二移動平均
      computeMa(dataset, ma2Plot, 0, readSetting("MA2_LENGTH"), 2);
    }
    if (readSetting("MA3_ENABLED") > 0) {
      // 第三移動平均
      computeMa(dataset, ma3Line, 0, readSetting("MA3_LENGTH"), 3);
    }
  }

  /**
   * Calculate from specified index, to last of dataset and plot to given objects.
   *
   * @param dataset AbstractTimeDataset object for calculate
   * @param lastIndex start index of dataset for calculation
   */
  @Override
  public final void updateForDatasetItem(AbstractTimeDataset dataset, int lastIndex) {
    // No clearing: each enabled line gets points from lastIndex onward added to its existing
    // series, and its records rewritten from there.
    if (readSetting("MA1_ENABLED") > 0) {
      // 第一移動平均
      computeMa(dataset, ma1Plot, lastIndex, readSetting("MA1_LENGTH"), 1);
    }
    if (readSetting("MA2_ENABLED") > 0) {
      // 第二移動平均
      computeMa(dataset, ma2Plot, lastIndex, readSetting("MA2_LENGTH"), 2);
    }
    if (readSetting("MA3_ENABLED") > 0) {
      // 第三移動平均
      computeMa(dataset, ma3Line, lastIndex, readSetting("MA3_LENGTH"), 3);
    }
  }

}
