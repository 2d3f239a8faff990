/*
 * Computes a psychological line: for each bar, the percentage of the last N bars whose close rose
 * above the close before, with N from the controller's setting. updateForPlot creates and
 * registers the single series; updateForDataset and updateForDatasetItem both clear it and rerun
 * calculate over the whole dataset, which plots the percentages and stores each in the record's
 * psychologicalFirst field. getDescription builds the label from the resource's line name and the
 * current period.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.calculator.SpanModelCalculator.SpanModelResult;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.LineSeries;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.ValueItem;

/**
 * 心理線のプロット/計算処理を行う.
 */
public final class PsychologicalLineIndicator extends IndicatorBase implements Indicator {

  /** 心理線 */
  public LineSeries psychologicalLine;
  /** インジケータのパラメータ */
  private List<IndicatorParameter> parameters = new ArrayList<IndicatorParameter>();
  /** ライン設定のキャッシュ */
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
  public PsychologicalLineIndicator(ChartResource resource, ChartController settings) {
    // Both references are kept for later calls: the resource gives name and color, the controller
    // gives the current period.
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
    IndicatorType indicatorType = IndicatorType.PSYCHOLOGICAL_LINE;

    // Read on every call, so a changed period takes effect on the next calculation or description.
    return this.settings.getSettings().getTechnicalSettingValue(indicatorType, key);
  }

  /**
   * インジケータ計算処理.
   *
   * @param dataset 元データ
   */
  private void calculate(AbstractTimeDataset dataset) {

    // dataset から IndicatorRecord を引っ張り出す
    OHLCItem[] result = new OHLCItem[dataset.getItemCount()];
    // Each item is cast to OHLCItem and later to IndicatorRecord, so the dataset's items must be
    // IndicatorRecord instances or the casts fail.
    for (int i = 0; i < dataset.getItemCount(); i++) {
      result[i] = (OHLCItem) dataset.getItem(i);
    }

    int length = readSetting("PSYCHOLOGICAL_LINE_LENGTH");

    // ▼心理線計算実装▼

    SpanModelResult ret = new SpanModelResult();
    double time;
    // The first length positions stay NaN because the window needs one earlier close per bar; e.g.
    // with length 12, index 12 compares closes 1 to 12 with closes 0 to 11.
    for (int i = 0; i < result.length; ++i) {
      // 心理計算
      if (i < length) {
        time = Double.NaN;
      } else {
        time = 0.0;
        // Only strict rises count, an equal close does not; j - 1 never drops below 0 because i is
        // at least length here.
        for (int j = i; j > i - length; j--) {
          if (result[j].close > result[j - 1].close) {
            time += 1.0;
          }
        }
      }

      // ret.date keeps the date of the first computed value as the start of the points; e.g. 9
      // rises in a 12-bar window give 9 / 12 * 100 = 75.0.
      if (!Double.isNaN(time)) {
        if (ret.date == null) {
          ret.date = result[i].date;
        }

        // 結果の%化
        time = time / (double) length * 100.0;

        ret.items.add(new ValueItem(time));
      } else {
        // なにもしない時は、NaNを代入。
        time = Double.NaN;
      }

      ((IndicatorRecord) result[i]).psychologicalFirst = Double.isNaN(time) ? null : time;

    }

    // ▲心理線計算実装▲

    if (ret.date != null) {
      // 心理線のプロット
      psychologicalLine.addPoints(ret.date, ret.items);
    }

  }

  /**
   * インジケータ設定キャッシュを取得.
   *
   * @return インジケータ設定キャッシュ
   */
  private List<LineSetting> getLineSettings() {

    // Built once on first use; index 0 is the only line and is what getDescription reads.
    if (lineSettings.isEmpty()) {
      lineSettings
          .add(new LineSetting("PSYCHOLOGICAL_LINE_COLOR", chartResource.getString("PSYCHOLOGICAL_LINE_LENGTH_NAME"),
              chartResource.getColor("PSYCHOLOGICAL_LINE_COLOR")));
    }

    return lineSettings;

  }

  /**
   * @return インジケータの設定(=プロット済みライン種別)を取得.
   */
  @Override
  public final IndicatorInfo getDescription() {

    IndicatorInfo indicatorInfo = new IndicatorInfo();
    indicatorInfo.name = chartResource.getString("IND_NAME_PSYCHOLOGICAL_LINE");

    // ライン名、色、パラメータをラベルに反映する
    indicatorInfo.addValue(getLineSettings().get(0).color);

    StringBuilder builder = new StringBuilder();
    builder.append(getLineSettings().get(0).lineName).append("(");

    // The parameter cache is filled on first use and its value refreshed from the settings
    // afterwards, so the label always shows the current period, e.g. 12 gives the line name
    // followed by (12).
    if (parameters.isEmpty()) {
      parameters.add(new IndicatorParameter(chartResource.getString("PSYCHOLOGICAL_LINE_LENGTH_NAME"),
          readSetting("PSYCHOLOGICAL_LINE_LENGTH"), chartResource.getInt("PSYCHOLOGICAL_LINE_LENGTH_MIN"),
          chartResource.getInt("PSYCHOLOGICAL_LINE_LENGTH_MAX")));
    } else {
      parameters.get(0).value = readSetting("PSYCHOLOGICAL_LINE_LENGTH");
    }

    builder.append(Integer.toString(parameters.get(0).value)).append(")");
    indicatorInfo.addLabel(builder.toString());

    return indicatorInfo;
  }

  /**
   * Update plot for graph drawing.
   * Make new plot.
   *
   * @param chartResource チャートリソース
   */
  @Override
  public final void updateForPlot(ChartResource chartResource) {

    // The common line width is used; the series replaces any earlier one and is registered at
    // depth 1.
    float lineWidth = (float) chartResource.getDouble("COMMON_LINE_WIDTH");

    // 心理線のプロットを作成
    psychologicalLine = new LineSeries("PSYCHOLOGICAL_LINE");
    psychologicalLine.setLineColor(chartResource.getColor("PSYCHOLOGICAL_LINE_COLOR"));
    psychologicalLine.setLineWidth(lineWidth);

    this.putItem(1, psychologicalLine);
  }

  /**
   * Calculate for entire dataset.
   * ・clear plot and calculate to entire dataset.
   * ・add result to plot.
   *
   * @param dataset AbstractTimeDataset object for calculate
   */
  @Override
  public final void updateForDataset(AbstractTimeDataset dataset) {
    // Cleared first because calculate always starts at index 0 and adds the full point list.
    psychologicalLine.clearItems();

    calculate(dataset);
  }

  /**
   * Recalculate for entire dataset.
   *
   * @param dataset AbstractTimeDataset object for calculate
   * @param lastIndex not used; the entire dataset is recalculated
   */
  @Override
  public final void updateForDatasetItem(AbstractTimeDataset dataset, int lastIndex) {
    // Cleared and fully recalculated just like updateForDataset, since calculate has no start
    // index and always adds every point from index 0.
    psychologicalLine.clearItems();

    calculate(dataset);
  }

}
