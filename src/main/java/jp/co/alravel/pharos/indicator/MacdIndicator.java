/*
 * Computes MACD from a time dataset's OHLC items and feeds three series: the MACD line, an
 * optional signal line and a bar oscillator holding their difference. updateForPlot must run
 * first, since it creates the series that updateForDataset (clear, then compute from index 0) and
 * updateForDatasetItem (compute from an index, no clear) fill. Both go through calculate, which
 * computes the EMAs over every item, writes macdFirst, macdSecond and macdThird into each
 * IndicatorRecord from the start index, and adds the points. Periods and the signal switch are
 * reread from the controller's MACD settings on every call, while names and colors come from the
 * resource.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.calculator.EmaCalculator;
import jp.co.alravel.pharos.calculator.EmaCalculator.EmaPoint;
import jp.co.alravel.pharos.calculator.IndicatorCleaner;
import jp.co.alravel.pharos.calculator.IndicatorCleaner.CleanerResult;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.BarDataset;
import simplex.macaron.chart.data.LineSeries;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.ValueItem;

/**
 * MACDインジケータのプロット/計算処理を行う.
 */
public final class MacdIndicator extends IndicatorBase implements Indicator {

  /** MACDライン */
  private LineSeries macdLine;

  /** シグナルライン */
  private LineSeries signalLine;

  /** MACDバーライン */
  private BarDataset oscillator;

  /** 足種別毎のパラメータのキャッシュ */
  private Map<AbstractTimeDataset.Interval, List<IndicatorParameter>> intervalParameters;

  /** ライン設定のキャッシュ */
  private List<LineSetting> lineSettings = new ArrayList<LineSetting>();

  /** バーラインポイントリスト(インジケータ) */
  private List<ValueItem> oscillatorPoints = new ArrayList<ValueItem>();

  /** リソースバンドル */
  private ChartResource chartResource;
  /** 準備画面設定 */
  private ChartController settings;

  /**
   * コンストラクタ.
   *
   * @param resource リソース
   * @param settings 準備画面設定
   */
  public MacdIndicator(ChartResource resource, ChartController settings) {
    // Both references are kept for later calls: the resource gives names, colors and parameter
    // ranges, and the controller gives the current MACD settings.
    this.chartResource = resource;
    this.settings = settings;
  }

  /**
   * インジケータ設定を取得.
   *
   * @param key 設定キー
   * @return インジケータ設定
   */
  private int readSetting(String key) {
    IndicatorType indicatorType = IndicatorType.MACD;

    // Read on every call rather than cached, so a changed period or switch takes effect on the
    // next calculation or description.
    return this.settings.getSettings().getTechnicalSettingValue(indicatorType, key);
  }

  /**
   * インジケータ計算メソッド.
   *
   * @param dataset 元データ
   * @param startIndex 取得開始位置
   */
  private void calculate(AbstractTimeDataset dataset, int startIndex) {

    // dataset から IndicatorRecord を引っ張り出す
    OHLCItem[] result = new OHLCItem[dataset.getItemCount()];
    // Each item is cast to OHLCItem here and later to IndicatorRecord, so the dataset's items must
    // be IndicatorRecord instances or the casts fail.
    for (int i = 0; i < dataset.getItemCount(); i++) {
      result[i] = (OHLCItem) dataset.getItem(i);
    }

    int shortLength = readSetting("MACD_SHORT_EMA_LENGTH");
    int longLength = readSetting("MACD_LONG_EMA_LENGTH");
    int signalLength = readSetting("MACD_SIGNAL_EMA_LENGTH");

    // ▼MACD計算実装▼

    int inIdx = startIndex;
    int outIdx = inIdx;

    int len = result.length;

    // 基本成分のデータ保持
    CleanerResult ret = new CleanerResult();

    // Calculate EMA
    EmaPoint[] t1;
    // The EMA calculator is always given the smaller period before the larger, whichever setting
    // holds it; with fewer items than the larger period (e.g. 20 items for periods 12 and 26)
    // every record is cleared and nothing is plotted.
    if (shortLength > longLength) {
      if (result.length < shortLength) {
        for (int i = 0; i < result.length; i++) {
          IndicatorCleaner.cleaner((IndicatorRecord) result[i]);
        }
        return;
      }

      t1 = EmaCalculator.calculate(result, longLength, shortLength);
    } else {
      if (result.length < longLength) {
        for (int i = 0; i < result.length; i++) {
          IndicatorCleaner.cleaner((IndicatorRecord) result[i]);
        }
        return;
      }

      t1 = EmaCalculator.calculate(result, shortLength, longLength);
    }

    // MACD線を出力する
    double[] t2 = new double[len];
    // t2 holds MACD = short EMA minus long EMA, with NaN where either EMA is not yet available;
    // every position is filled so the signal EMA sees the whole series.
    for (inIdx = 0; inIdx < len; ++inIdx) {
      if (t1[inIdx].first == null || t1[inIdx].second == null) {
        t2[inIdx] = Double.NaN;
      } else {
        t2[inIdx] = t1[inIdx].first.value - t1[inIdx].second.value;
      }
    }

    // Signal出力
    double dma = Double.NaN;
    EmaPoint[] dl = null;
    // The signal pass runs only when both EMA periods are nonzero; otherwise dl stays null and
    // every signal value below is NaN.
    if (shortLength != 0 && longLength != 0) {

      // 先頭から続くNaNを0に置き換える
      for (inIdx = 0; inIdx < t2.length; inIdx++) {
        // Zeroing stops at the first real MACD value, so only the warm-up NaNs are replaced and
        // they cannot turn the running average below into NaN.
        if (Double.isNaN(t2[inIdx])) {
          t2[inIdx] = 0;
        } else {
          break;
        }
      }

      // Smoothing factor for the signal EMA: a signal period of 9 gives 2 / 10 = 0.2.
      double scale = 2.0 / (1.0 + signalLength);

      double l1 = 0.0;

      dl = new EmaPoint[t2.length];

      // With fewer values than the signal period, dl stays an array of nulls, so every output
      // position later gets a signal of 0.
      if (t2.length >= signalLength) {
        // The seed is the mean of the first shortLength MACD values, placed at index shortLength -
        // 1; earlier positions stay null.
        for (inIdx = 0; inIdx < shortLength; ++inIdx) {
          l1 += t2[inIdx];

          dl[inIdx] = null;
        }

        l1 /= shortLength;

        dl[shortLength - 1] = new EmaPoint(l1);

        // The recurrence starts at the seed's own index, so the seed is at once replaced by one
        // smoothing step; e.g. l1 = 1.0, t2 = 2.0 and scale 0.2 give 1.0 + 1.0 * 0.2 = 1.2.
        for (inIdx = shortLength - 1; inIdx < t2.length; ++inIdx) {
          l1 = l1 + (t2[inIdx] - l1) * scale;

          dl[inIdx] = new EmaPoint(l1);
        }
      }
    }

    // The EMA and signal passes above cover the whole array; startIndex only limits which records
    // are rewritten and which points are plotted.
    for (outIdx = startIndex; outIdx < len; outIdx++) {

      // 負の位置
      if (outIdx < 0) {
        // OHLCItem[outIdx]のインジケータ値を空データとする
        IndicatorCleaner.cleaner((IndicatorRecord) result[outIdx]);
        continue;
      }

      // Where either EMA is missing the record is cleared and the position is left out of the
      // plotted lists.
      if (t1[outIdx].first == null || t1[outIdx].second == null) {
        // OHLCItem[outIdx]のインジケータ値を空データとする
        IndicatorCleaner.cleaner((IndicatorRecord) result[outIdx]);
        continue;
      }

      double macdValue = t1[outIdx].first.value - t1[outIdx].second.value;
      double signalValue;

      // dl is null only when a period is zero, giving NaN; a null entry inside dl gives 0.
      if (dl == null) {
        signalValue = dma;
      } else {
        if (dl[outIdx] == null) {
          // シグナル未算出の位置は0とする
          signalValue = 0;
        } else {
          signalValue = dl[outIdx].first.value;
        }
      }

      // MACD and signal values are added in pairs, so both lists keep the same length, and
      // ret.date takes the date of the first pair as the start date of the plotted points.
      if (!Double.isNaN(macdValue) && !Double.isNaN(signalValue)) {

        ret.macdValues.add(new ValueItem(macdValue));
        ret.signalValues.add(new ValueItem(signalValue));

        if (ret.date == null)
          ret.date = result[outIdx].date;
      }

      ((IndicatorRecord) result[outIdx]).macdFirst = Double.isNaN(macdValue) ? null : macdValue;
      ((IndicatorRecord) result[outIdx]).macdSecond = Double.isNaN(signalValue) ? null : signalValue;

      // NaNs become 0 only after macdFirst and macdSecond are stored, so the histogram value is
      // always a number; a zero difference is stored as null, e.g. 1.5 and 0.5 give 1.0, while 0.5
      // and 0.5 give null.
      if (Double.isNaN(macdValue)) {
        macdValue = 0.0;
      }
      if (Double.isNaN(signalValue)) {
        signalValue = 0.0;
      }

      ((IndicatorRecord) result[outIdx]).macdThird = (macdValue - signalValue) == 0.0 ? null : macdValue - signalValue;
    }
    // ▲MACD計算実装▲

    if (ret.date != null) {

      // MACD・シグナルのプロット
      macdLine.addPoints(ret.date, ret.macdValues);

      // The MACD line is always fed, the signal line only while the switch is on.
      if (readSetting("MACD_SIGNAL_ENABLED") > 0) {
        signalLine.addPoints(ret.date, ret.signalValues);
      }

      // バーラインポイントリスト(インジケータ)
      oscillatorPoints.clear();
      // oscillatorPoints is cleared first so this call passes only its own differences; index i of
      // both paired lists refers to the same date.
      for (int i = 0; i < ret.macdValues.size(); i++) {
        ValueItem macd = ret.macdValues.get(i);
        ValueItem sig = ret.signalValues.get(i);

        oscillatorPoints.add(new ValueItem((macd.value - sig.value)));
      }

      oscillator.appendItems(ret.date, oscillatorPoints);

    }

  }

  /**
   * インジケータ設定のキャッシュを取得.
   *
   * @return ラインの設定情報
   */
  private List<LineSetting> getLineSettings() {

    // Built once on first use; index 0 is the MACD line and index 1 the signal line, the order
    // getDescription reads.
    if (lineSettings.isEmpty()) {
      lineSettings.add(new LineSetting("MACD_MACD_COLOR",
          chartResource.getString("MACD_MACD_LINE_NAME"), chartResource.getColor("MACD_MACD_COLOR")));
      lineSettings.add(new LineSetting("MACD_SIGNAL_COLOR",
          chartResource.getString("MACD_SIGNAL_LINE_NAME"), chartResource.getColor("MACD_SIGNAL_COLOR")));
    }

    return lineSettings;

  }

  /**
   * インジケータ設定値のキャッシュを取得.
   *
   * @return インジケータパラメータ
   */
  private List<IndicatorParameter> getParameters() {

    // The map is created lazily and is looked up by the controller's current bar type.
    if (intervalParameters == null) {
      intervalParameters = new HashMap<AbstractTimeDataset.Interval, List<IndicatorParameter>>();
    }

    List<IndicatorParameter> parameters = intervalParameters.get(settings.getSettings().getBarType());

    if (parameters == null) {
      parameters = new ArrayList<IndicatorParameter>();
    }

    // An empty list gets short, long and signal parameters in that fixed order, each with its
    // current setting and the resource's min and max; a filled list only has its values refreshed.
    if (parameters.isEmpty()) {
      parameters.add(new IndicatorParameter(chartResource.getString("MACD_SHORT_EMA_NAME"),
          readSetting("MACD_SHORT_EMA_LENGTH"), chartResource.getInt("MACD_SHORT_EMA_LENGTH_MIN"),
          chartResource.getInt("MACD_SHORT_EMA_LENGTH_MAX")));
      parameters.add(new IndicatorParameter(chartResource.getString("MACD_LONG_EMA_NAME"),
          readSetting("MACD_LONG_EMA_LENGTH"), chartResource.getInt("MACD_LONG_EMA_LENGTH_MIN"),
          chartResource.getInt("MACD_LONG_EMA_LENGTH_MAX")));
      parameters.add(new IndicatorParameter(chartResource.getString("MACD_SIGNAL_EMA_NAME"),
          readSetting("MACD_SIGNAL_EMA_LENGTH"), chartResource.getInt("MACD_SIGNAL_LENGTH_MIN"),
          chartResource.getInt("MACD_SIGNAL_LENGTH_MAX")));
    } else {
      parameters.get(0).value = readSetting("MACD_SHORT_EMA_LENGTH");
      parameters.get(1).value = readSetting("MACD_LONG_EMA_LENGTH");
      parameters.get(2).value = readSetting("MACD_SIGNAL_EMA_LENGTH");
    }

    return parameters;
  }

  /**
   * @return インジケータの設定(=プロット済みライン種別)を取得.
   */
  @Override
  public final IndicatorInfo getDescription() {

    IndicatorInfo indicatorInfo = new IndicatorInfo();
    indicatorInfo.name = chartResource.getString("IND_NAME_MACD");

    // ライン名と色は設定情報とパラメータ(設定値)の値を反映させている
    indicatorInfo.addValue(getLineSettings().get(0).color);
    // The MACD label shows the short and long periods, e.g. 12 and 26 give the MACD line name
    // followed by (12, 26); the signal label shows only the signal period.
    indicatorInfo.addLabel(chartResource.getString("LINE_NAME_MACD_MACD") + "("
        + Integer.toString(getParameters().get(0).value) + ", " + Integer.toString(getParameters().get(1).value) + ")");

    indicatorInfo.addValue(getLineSettings().get(1).color);
    indicatorInfo.addLabel(chartResource.getString("LINE_NAME_MACD_SIGNAL") + "("
        + Integer.toString(getParameters().get(2).value) + ")");

    return indicatorInfo;
  }

  /**
   * Update plot for graph drawing.
   * Make new plots and register them.
   *
   * @param chartResource チャートリソース
   */
  @Override
  public final void updateForPlot(ChartResource chartResource) {

    // One width is shared by both lines; each call replaces the series objects with new ones.
    float lineWidth = (float) chartResource.getDouble("COMMON_LINE_WIDTH");

    // Make MACD and signal plots.
    macdLine = new LineSeries("MACD_MACD");
    macdLine.setLineColor(chartResource.getColor("MACD_MACD_COLOR"));
    macdLine.setLineWidth(lineWidth);

    signalLine = new LineSeries("MACD_SIGNAL");
    signalLine.setLineColor(chartResource.getColor("MACD_SIGNAL_COLOR"));
    signalLine.setLineWidth(lineWidth);

    // Depths 1 to 3 order the MACD line, signal line and oscillator; the signal series is always
    // created so calculate can use it, but registered only while enabled.
    this.putItem(1, macdLine);
    if (readSetting("MACD_SIGNAL_ENABLED") > 0) {
      this.putItem(2, signalLine);
    }
    oscillator = new BarDataset("volume");
    oscillator.positiveColor = chartResource.getColor("MACD_OSCI_UPPER_COLOR");
    oscillator.negativeColor = chartResource.getColor("MACD_OSCI_LOWER_COLOR");
    // The bar width ratio is taken from the candlestick setting so oscillator bars match the
    // candles.
    oscillator.setBarWidthRatio((float) chartResource.getDouble("CANDLESTICK_BOX_WIDTH"));
    this.putItem(3, oscillator);
  }

  /**
   * Calculate for entire dataset.
   * ・clear plots and calculate to entire dataset.
   * ・add result to plots.
   *
   * @param dataset AbstractTimeDataset object for calculate
   */
  @Override
  public final void updateForDataset(AbstractTimeDataset dataset) {
    // All three series are cleared before a full recalculation from index 0, so only this run's
    // points remain.
    macdLine.clearItems();
    signalLine.clearItems();
    oscillator.clearItems();

    calculate(dataset, 0);
  }

  /**
   * Calculate from lastIndex to the end of dataset.
   *
   * @param dataset AbstractTimeDataset object for calculate
   * @param lastIndex start index of dataset for calculation
   */
  @Override
  public final void updateForDatasetItem(AbstractTimeDataset dataset, int lastIndex) {
    // No clearing here: points from lastIndex onward are added to the existing series.
    calculate(dataset, lastIndex);
  }

}
