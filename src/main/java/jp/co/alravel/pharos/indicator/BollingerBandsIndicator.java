/*
 * Computes Bollinger bands from the close prices of a time dataset: a moving average plus three
 * upper/lower band pairs at whole-number multiples of the standard deviation. The results are both
 * plotted and written into each item's IndicatorRecord fields. updateForPlot must run first, since
 * it creates and registers the seven LineSeries that updateForDataset clears and updateBands
 * fills. The period, the multipliers and the per-line enable flags are reread from the
 * controller's technical settings on each use, so legend text, registration and plotted points
 * follow the current settings. Line settings and parameters are cached lists built on first use,
 * and the parameter values are refreshed on each later call.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.calculator.MovingAverage;
import jp.co.alravel.pharos.calculator.MovingAverageData.BollingerSeries;
import jp.co.alravel.pharos.calculator.StandardDeviation;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.ItemRegistry;
import simplex.macaron.chart.data.LineSeries;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.ValueItem;

/**
 * <p>
 * ボリンジャーバンドロジック
 * </p>
 *
 */
public final class BollingerBandsIndicator extends ItemRegistry implements Indicator {

  /**
   * Seven series, one per plotted line. Each is null until updateForPlot creates it and is
   * replaced by a new series on every updateForPlot call.
   */
  protected LineSeries maLine; // 移動平均線
  protected LineSeries upperBand1Line; // 上バンド - シグマ
  protected LineSeries lowerBand1Line; // 下バンド - シグマ
  protected LineSeries upperBand2Line; // 上バンド - シグマ2
  protected LineSeries lowerBand2Line; // 下バンド - シグマ2
  protected LineSeries upperBand3Line; // 上バンド - シグマ3
  protected LineSeries lowerBand3Line; // 下バンド - シグマ3
  /**
   * Filled lazily by getParameters; an empty list means it has not been built yet.
   */
  private List<IndicatorParameter> parameters = new ArrayList<IndicatorParameter>();
  /**
   * Filled lazily by getLineSettings. Its index order (0 average, 1/2 first pair, 3/4 second pair,
   * 5/6 third pair) is what getDescription relies on.
   */
  private List<LineSetting> lineSettings = new ArrayList<LineSetting>();
  /**
   * Supplies names, colours and min/max limits; the live period, multipliers and enable flags come
   * from context instead.
   */
  private ChartResource settings;
  private ChartController context;

  /**
   * コンストラクタ
   * @param settings  パラメータセッティングデータ
   * @param context  チャートコントローラ
   */
  public BollingerBandsIndicator(final ChartResource settings, final ChartController context) {
    super();
    // Only stores references; no series exists until updateForPlot runs.
    this.settings = settings;
    this.context = context;
  }

  /**
   * 設定値を取得
   * 
   * @param settingName
   *          以下のサンプルを参照
   * @return バンドパラメータセッティング値
   * 
   */
  private int readSetting(final String settingName) {
    // BOLLINGER_LENGTH
    // BOLLINGER_STD_DEV
    // BOLLINGER_STD_DEV2
    // BOLLINGER_STD_DEV3
    return context.getSettings().getTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS,
        settingName);
  }

  /**
   * 更新処理.
   * 
   * @param dataset データセット
   */
  private void updateBands(final AbstractTimeDataset dataset) {
    // Each item is cast to OHLCItem here and to IndicatorRecord below, so every dataset item must
    // be an IndicatorRecord or a ClassCastException is thrown.
    OHLCItem[] ohlcDataItems = new OHLCItem[dataset.getItemCount()];
    for (int i = 0; i < dataset.getItemCount(); i++) {
      ohlcDataItems[i] = (OHLCItem) dataset.getItem(i);
    }
    // Multipliers are read as ints, so bands can only sit at whole multiples of the deviation.
    int length = readSetting("BOLLINGER_LENGTH");
    int deviation = readSetting("BOLLINGER_STD_DEV");
    int deviation2 = readSetting("BOLLINGER_STD_DEV2");
    int deviation3 = readSetting("BOLLINGER_STD_DEV3");

    // Collects one ValueItem per dataset item for each of the seven lines, plus the first item's
    // date as the start of all of them; everything is plotted together at the end.
    BollingerSeries data = new BollingerSeries();

    int parameterCount = ohlcDataItems.length;
    // With fewer items than the period, no average or band can be formed. All seven record fields
    // become null and data.date stays null, so no line receives points. An empty dataset lands
    // here for any positive period.
    if (parameterCount < length) {
      // 期間の要素に満たない場合は計算しない
      for (int i = 0; i < ohlcDataItems.length; i++) {
        // Noncompliance => null
        ((IndicatorRecord) ohlcDataItems[i]).bollingerFirst = null;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerSecond = null;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerThird = null;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerFourth = null;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerFifth = null;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerSixth = null;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerSeventh = null;
      }
    } else {
      // データの取得期間指定の場合、SMAは全データが必要だが
      // bollingerは初めの期間-1が計算出来ないので読み飛ばす
      // 計算対象範囲
      double[] parameters = new double[parameterCount];
      // as holds the moving average for every index, computed over all items so the average line
      // is complete even before the bands begin.
      double[] as = new double[parameterCount];
      for (int i = 0; i < parameterCount; i++) {
        parameters[i] = ohlcDataItems[i].close;
      }
      // 全データ
      for (int i = 0; i < parameterCount; i++) {
        // The average at i comes from MovingAverage.average over the close array with the
        // configured period; a NaN result is stored in the record as null rather than NaN.
        as[i] = MovingAverage.average(parameters, i, length);

        ((IndicatorRecord) ohlcDataItems[i]).bollingerFirst =
            Double.isNaN(as[i]) ? null : as[i];
      }

      // 期間d以前 0～(length-2)
      // t～lengthまではボリンジャーは出ない
      // 移動平均線のみ値を入れ、バンドはNaNで埋める
      for (int i = 0; i < length - 1; i++) {
        // Before index length-1 there are too few closes for a deviation, so the average is
        // plotted but each band gets NaN and its record fields are null. Keeping one item per
        // index keeps all seven lists aligned with the dataset from the first date.
        data.ma.add(new ValueItem(as[i]));

        data.upperBand1.add(new ValueItem(Double.NaN));
        data.lowerBand1.add(new ValueItem(Double.NaN));
        data.upperBand2.add(new ValueItem(Double.NaN));
        data.lowerBand2.add(new ValueItem(Double.NaN));
        data.upperBand3.add(new ValueItem(Double.NaN));
        data.lowerBand3.add(new ValueItem(Double.NaN));

        // 先頭の日付を保持
        if (data.date == null) {
          // With a period of 2 or more this captures item 0's date on the first pass.
          data.date = ohlcDataItems[i].date;
        }
        ((IndicatorRecord) ohlcDataItems[i]).bollingerSecond = null;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerThird = null;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerFourth = null;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerFifth = null;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerSixth = null;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerSeventh = null;
      }

      // 期間d以後 (length-1)～t
      for (int i = length - 1; i < parameterCount; i++) {
        // 期間dの標準偏差を計算
        double sd = StandardDeviation.standardDeviation(ohlcDataItems, i, length);
        // ボリンジャーバンド
        double pb = as[i] + deviation * sd;
        // Each band is the average plus or minus its multiplier times the deviation. For example,
        // average 100, deviation 2 and multiplier 2 give 104 and 96, while multiplier 3 gives 106
        // and 94.
        double mb = as[i] - deviation * sd;

        double pb2 = as[i] + deviation2 * sd;
        double mb2 = as[i] - deviation2 * sd;

        double pb3 = as[i] + deviation3 * sd;
        double mb3 = as[i] - deviation3 * sd;

        // 描画用ボリンジャーバンド追加
        data.ma.add(new ValueItem(as[i]));
        // Appended in the same order as the NaN items above, so index k of every list matches
        // dataset item k.
        data.upperBand1.add(new ValueItem(pb));
        data.lowerBand1.add(new ValueItem(mb));
        data.upperBand2.add(new ValueItem(pb2));
        data.lowerBand2.add(new ValueItem(mb2));
        data.upperBand3.add(new ValueItem(pb3));
        data.lowerBand3.add(new ValueItem(mb3));

        // データ自体にも書き込み
        if (data.date == null) {
          // Only sets the date when the first loop did not run, e.g. a period of 1, in which case
          // i is 0 here.
          data.date = ohlcDataItems[i].date;
        }

        ((IndicatorRecord) ohlcDataItems[i]).bollingerSecond = Double.isNaN(pb) ? null : pb;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerThird = Double.isNaN(mb) ? null : mb;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerFourth = Double.isNaN(pb2) ? null : pb2;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerFifth = Double.isNaN(mb2) ? null : mb2;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerSixth = Double.isNaN(pb3) ? null : pb3;
        ((IndicatorRecord) ohlcDataItems[i]).bollingerSeventh = Double.isNaN(mb3) ? null : mb3;
      }
    }
    // The date is null only when nothing was computed; otherwise each enabled line gets its full
    // list starting at the first date. Disabled lines get no points, matching updateForPlot, which
    // does not register them.
    if (data.date != null) {
      if (readSetting("BOLLINGER_SMA_ENABLED") > 0) {
        maLine.addPoints(data.date, data.ma);
      }

      if (readSetting("BOLLINGER_BAND1_ENABLED") > 0) {
        // Upper and lower lines of one pair share a single flag, so they are shown or hidden
        // together.
        upperBand1Line.addPoints(data.date, data.upperBand1);
        lowerBand1Line.addPoints(data.date, data.lowerBand1);
      }

      if (readSetting("BOLLINGER_BAND2_ENABLED") > 0) {
        upperBand2Line.addPoints(data.date, data.upperBand2);
        lowerBand2Line.addPoints(data.date, data.lowerBand2);
      }

      if (readSetting("BOLLINGER_BAND3_ENABLED") > 0) {
        upperBand3Line.addPoints(data.date, data.upperBand3);
        lowerBand3Line.addPoints(data.date, data.lowerBand3);
      }
    }
  }

  /**
   * セットアップ結果描画用パラメータを取得.
   * 
   * @return セットアップ結果 テクニカルインジケータ描画用パラメータ
   */
  private List<LineSetting> getLineSettings() {
    // Built only on the first call and never rebuilt, so later changes to the resource's names or
    // colours are not picked up.
    if (lineSettings.isEmpty()) {
      // 移動平均線
      lineSettings.add(new LineSetting("BOLLINGER_MA_COLOR", settings
          .getString("BOLLINGER_MA_LINE_NAME"), settings.getColor("BOLLINGER_MA_COLOR")));
      // 1σ
      lineSettings.add(new LineSetting("BOLLINGER_UPPER_BAND_COLOR", settings
          .getString("BOLLINGER_UPPER_BAND_LINE_NAME"), settings
          .getColor("BOLLINGER_UPPER_BAND_COLOR")));
      lineSettings.add(new LineSetting("BOLLINGER_LOWER_BAND_COLOR", settings
          .getString("BOLLINGER_LOWER_BAND_LINE_NAME"), settings
          .getColor("BOLLINGER_LOWER_BAND_COLOR")));
      // 2σ
      lineSettings.add(new LineSetting("BOLLINGER_UPPER_BAND2_COLOR", settings
          .getString("BOLLINGER_UPPER_BAND2_LINE_NAME"), settings
          .getColor("BOLLINGER_UPPER_BAND2_COLOR")));
      lineSettings.add(new LineSetting("BOLLINGER_LOWER_BAND2_COLOR", settings
          .getString("BOLLINGER_LOWER_BAND2_LINE_NAME"), settings
          .getColor("BOLLINGER_LOWER_BAND2_COLOR")));
      // 3σ
      lineSettings.add(new LineSetting("BOLLINGER_UPPER_BAND3_COLOR", settings
          .getString("BOLLINGER_UPPER_BAND3_LINE_NAME"), settings
          .getColor("BOLLINGER_UPPER_BAND3_COLOR")));
      lineSettings.add(new LineSetting("BOLLINGER_LOWER_BAND3_COLOR", settings
          .getString("BOLLINGER_LOWER_BAND3_LINE_NAME"), settings
          .getColor("BOLLINGER_LOWER_BAND3_COLOR")));
    }
    return lineSettings;
  }

  /**
   * パラメータ情報を取得.
   * 
   * @return パラメータ情報
   */
  private List<IndicatorParameter> getParameters() {
    // The first call creates four entries in a fixed order: period, then the three multipliers,
    // each with limits from the resource. All three multipliers share the same STD_DEV min and max
    // keys. Later calls keep the entries and only overwrite their values, so indexes 0 to 3 stay
    // stable for getDescription.
    if (parameters.isEmpty()) {
      // 最初のセットアップ
      // ボリンジャーバンド期間
      parameters.add(new IndicatorParameter(settings.getString("BOLLINGER_LENGTH_NAME"),
          readSetting("BOLLINGER_LENGTH"), settings.getInt("BOLLINGER_LENGTH_MIN"), settings
          .getInt("BOLLINGER_LENGTH_MAX")));
      // シグマ
      parameters.add(new IndicatorParameter(settings.getString("BOLLINGER_STD_DEV_NAME"),
          readSetting("BOLLINGER_STD_DEV"), settings.getInt("BOLLINGER_STD_DEV_MIN"), settings
          .getInt("BOLLINGER_STD_DEV_MAX")));
      parameters.add(new IndicatorParameter(settings.getString("BOLLINGER_STD_DEV_NAME2"),
          readSetting("BOLLINGER_STD_DEV2"), settings.getInt("BOLLINGER_STD_DEV_MIN"), settings
          .getInt("BOLLINGER_STD_DEV_MAX")));
      parameters.add(new IndicatorParameter(settings.getString("BOLLINGER_STD_DEV_NAME3"),
          readSetting("BOLLINGER_STD_DEV3"), settings.getInt("BOLLINGER_STD_DEV_MIN"), settings
          .getInt("BOLLINGER_STD_DEV_MAX")));
    } else {
      // セットアップ更新されている場合はパラメータを更新
      parameters.get(0).value = readSetting("BOLLINGER_LENGTH");
      parameters.get(1).value = readSetting("BOLLINGER_STD_DEV");
      parameters.get(2).value = readSetting("BOLLINGER_STD_DEV2");
      parameters.get(3).value = readSetting("BOLLINGER_STD_DEV3");
    }
    return parameters;
  }

  /**
   * テクニカルインジケータ情報を取得.
   * 
   * @return テクニカルインジケータ情報
   */
  @Override
  public final IndicatorInfo getDescription() {
    // Builds the legend with one colour and one label of the form name(value) per enabled group,
    // e.g. "name(20)". A band pair contributes only its upper band's colour (line setting indexes
    // 1, 3 and 5).
    IndicatorInfo info = new IndicatorInfo();

    info.name = settings.getString("IND_NAME_BO");
    if (readSetting("BOLLINGER_SMA_ENABLED") > 0) {
      info.addValue(this.getLineSettings().get(0).color);

      info.addLabel(
          settings.getString("LINE_NAME_BO_LENGTH") + "("
              + Integer.toString(this.getParameters().get(0).value) + ")");
    }

    if (readSetting("BOLLINGER_BAND1_ENABLED") > 0) {
      info.addValue(this.getLineSettings().get(1).color);

      info.addLabel(
          settings.getString("LINE_NAME_BO_STDDEV") + "("
              + Integer.toString(this.getParameters().get(1).value) + ")");
    }

    if (readSetting("BOLLINGER_BAND2_ENABLED") > 0) {
      info.addValue(this.getLineSettings().get(3).color);

      info.addLabel(
          settings.getString("LINE_NAME_BO_STDDEV2") + "("
              + Integer.toString(this.getParameters().get(2).value) + ")");
    }

    if (readSetting("BOLLINGER_BAND3_ENABLED") > 0) {
      info.addValue(this.getLineSettings().get(5).color);

      info.addLabel(
          settings.getString("LINE_NAME_BO_STDDEV3") + "("
              + Integer.toString(this.getParameters().get(3).value) + ")");
    }

    return info;
  }

  /**
   * チャートに描画処理を実装します。
   * 
   * @param settings
   *          システム設定
   */
  @Override
  public final void updateForPlot(final ChartResource settings) {
    // 描画線
    float lineWidth = (float) settings.getDouble("COMMON_LINE_WIDTH");

    // 移動平均線
    maLine = new LineSeries("BOLLINGER_MA");
    // Colours and width come from the settings argument, not the settings field.
    maLine.setLineColor(settings.getColor("BOLLINGER_MA_COLOR"));
    maLine.setLineWidth(lineWidth);

    // Upper bollinger band
    upperBand1Line = new LineSeries("BOLLINGER_UPPER");
    upperBand1Line.setLineColor(settings.getColor("BOLLINGER_UPPER_BAND_COLOR"));
    upperBand1Line.setLineWidth(lineWidth);

    // Lower bollinger band
    lowerBand1Line = new LineSeries("BOLLINGER_LOWER");
    lowerBand1Line.setLineColor(settings.getColor("BOLLINGER_LOWER_BAND_COLOR"));
    lowerBand1Line.setLineWidth(lineWidth);

    // Upper bollinger band
    upperBand2Line = new LineSeries("BOLLINGER_UPPER");
    upperBand2Line.setLineColor(settings.getColor("BOLLINGER_UPPER_BAND2_COLOR"));
    upperBand2Line.setLineWidth(lineWidth);

    // Lower bollinger band
    lowerBand2Line = new LineSeries("BOLLINGER_LOWER");
    lowerBand2Line.setLineColor(settings.getColor("BOLLINGER_LOWER_BAND2_COLOR"));
    lowerBand2Line.setLineWidth(lineWidth);

    // Upper bollinger band
    upperBand3Line = new LineSeries("BOLLINGER_UPPER");
    upperBand3Line.setLineColor(settings.getColor("BOLLINGER_UPPER_BAND3_COLOR"));
    upperBand3Line.setLineWidth(lineWidth);

    // Lower bollinger band
    lowerBand3Line = new LineSeries("BOLLINGER_LOWER");
    lowerBand3Line.setLineColor(settings.getColor("BOLLINGER_LOWER_BAND3_COLOR"));
    lowerBand3Line.setLineWidth(lineWidth);

    // Registration depths come from the resource. Only lines whose enable flag is positive are
    // passed to putItem, but all seven are created either way and updateForDataset clears each of
    // them.
    int sma_depth = settings.getInt("SMA_DEPTH");
    int upper_depth = settings.getInt("UPPER_DEPTH");
    int upper_depth2 = settings.getInt("UPPER_DEPTH2");
    int upper_depth3 = settings.getInt("UPPER_DEPTH3");
    int lower_depth = settings.getInt("LOWER_DEPTH");
    int lower_depth2 = settings.getInt("LOWER_DEPTH2");
    int lower_depth3 = settings.getInt("LOWER_DEPTH3");

    if (readSetting("BOLLINGER_SMA_ENABLED") > 0) {
      putItem(sma_depth, maLine);
    }
    if (readSetting("BOLLINGER_BAND1_ENABLED") > 0) {
      putItem(upper_depth, upperBand1Line);
      putItem(lower_depth, lowerBand1Line);
    }
    if (readSetting("BOLLINGER_BAND2_ENABLED") > 0) {
      putItem(upper_depth2, upperBand2Line);
      putItem(lower_depth2, lowerBand2Line);
    }
    if (readSetting("BOLLINGER_BAND3_ENABLED") > 0) {
      putItem(upper_depth3, upperBand3Line);
      putItem(lower_depth3, lowerBand3Line);
    }
  }

  /**
   * Clears all seven lines before recomputing, so afterwards each holds only the points from this
   * updateBands run. It needs updateForPlot to have created the lines.
   */
  @Override
  public final void updateForDataset(final AbstractTimeDataset dataset) {
    // Clear cached values first
    maLine.clearItems();
    upperBand1Line.clearItems();
    lowerBand1Line.clearItems();
    upperBand2Line.clearItems();
    lowerBand2Line.clearItems();
    upperBand3Line.clearItems();
    lowerBand3Line.clearItems();

    updateBands(dataset);
  }

  /**
   * Recomputes over the whole dataset through updateBands, the same path as updateForDataset but
   * without clearing the lines first.
   */
  @Override
  public final void updateForDatasetItem(final AbstractTimeDataset dataset, final int index) {
    updateBands(dataset);
  }

}
