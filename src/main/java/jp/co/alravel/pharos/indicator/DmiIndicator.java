/*
 * Computes the DMI indicator from a time dataset's highs, lows and closes: +DI and -DI over a DI
 * period, and ADX as the mean of DX over a further ADX period. The values are written to each
 * item's IndicatorRecord and to three plotted lines. updateForPlot must run first to create the
 * lines; both update entry points then clear them before updateDmi recomputes everything from the
 * whole dataset. Periods and enable flags are read from the controller's settings on each use.
 * Line settings and parameters are cached lists, and the parameter values are refreshed on each
 * call.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.calculator.BandCalculator;
import jp.co.alravel.pharos.calculator.BandCalculator.BandResult;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.LineSeries;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.ValueItem;

/**
 * DMIロジック.
 * 
 */
public final class DmiIndicator extends IndicatorBase implements Indicator {

  /**
   * Created by updateForPlot and null before then, which clearLines requires.
   */
  public LineSeries plusDiLine; // Plus+DI
  public LineSeries minusDiLine; // Minus-DI
  public LineSeries adxLine; // ADX
  private List<IndicatorParameter> parameters = new ArrayList<IndicatorParameter>();
  private List<LineSetting> lineSettings = new ArrayList<LineSetting>();
  private ChartResource settings;
  private ChartController context;

  /**
   * コンストラクタ
   * @param settings  パラメータセッティングデータ
   * @param context  チャートコントローラ
   */
  public DmiIndicator(final ChartResource settings, final ChartController context) {
    super();
    this.settings = settings;
    this.context = context;
  }

  /**
   * 設定値を取得
   *
   * @param settingName
   *          以下のサンプルを参照
   * @return DMIパラメータセッティング値
   *
   */
  private int readSetting(final String settingName) {
    // DMI_DI_LENGTH
    // DMI_ADX_LENGTH
    return context.getSettings().getTechnicalSettingValue(IndicatorType.DMI, settingName);
  }

  /**
   * 更新処理.
   * 
   * @param dataset
   *          データセット
   */
  private void updateDmi(final AbstractTimeDataset dataset, final int datasetIndex) {
    // Values are written back through an IndicatorRecord cast, so every dataset item must be one.
    OHLCItem[] ohlcDataItems = new OHLCItem[dataset.getItemCount()];
    for (int i = 0; i < dataset.getItemCount(); i++) {
      ohlcDataItems[i] = (OHLCItem) dataset.getItem(i);
    }

    //--------------------------------------------------------------------
    // Calculate +DI/-DI
    //--------------------------------------------------------------------
    int diLength = readSetting("DMI_DI_LENGTH");
    int adxLength = readSetting("DMI_ADX_LENGTH");
    
    BandResult data = new BandCalculator.BandResult();
    int parameterCount = ohlcDataItems.length;
    // With fewer items than the DI period nothing is computed. The three record fields become null
    // and data.date stays null, so no line gets points.
    if (parameterCount < diLength) {
      // 期間の要素に満たない場合は計算しない
      for (int i = 0; i < ohlcDataItems.length; i++) {
        // Noncompliance => null
        ((IndicatorRecord) ohlcDataItems[i]).dmiFirst = null;
        ((IndicatorRecord) ohlcDataItems[i]).dmiSecond = null;
        ((IndicatorRecord) ohlcDataItems[i]).dmiThird = null;
      }
    } else {
      // Index 0 of these arrays stays 0.0 because the loop below starts at 1.
      double[] plusDm = new double[parameterCount];
      double[] minusDm = new double[parameterCount];
      double[] trueRange = new double[parameterCount];
      double[] dx = new double[parameterCount];
          
      // ------ Calculate plusDm, minusDm, trueRange, dx
      //parameterCountはObjectの時点ですでにItemCountと同数
      int startIndex = Math.max(1, datasetIndex);
      // Starts at 1 because moves and true range compare each bar with the previous one. Item 0
      // gets no plotted value and its record fields are not written here, so each series has one
      // fewer item than the dataset and starts at item 1's date.
      for (int i = 1; i < ohlcDataItems.length; i++) {
        if (data.date == null) {
          data.date = ohlcDataItems[i].date;
        }

        double upMove = ohlcDataItems[i].high - ohlcDataItems[i - 1].high; // +DM
        double downMove = ohlcDataItems[i - 1].low - ohlcDataItems[i].low; // -DM

        // Only the larger move counts. For example, high up 3 and low up 1 give upMove 3 and
        // downMove -1, so +DM is 3 and -DM is 0. Equal moves, or both negative as on an inside
        // bar, give 0 for both; the last check overrides the earlier ones.
        if (upMove > downMove) {
          plusDm[i] = upMove;
          minusDm[i] = 0.0;
        }
        if (downMove > upMove) {
          plusDm[i] = 0.0;
          minusDm[i] = downMove;
        }
        if (upMove == downMove) {
          plusDm[i] = 0.0;
          minusDm[i] = 0.0;
        }
        if (upMove < 0 && downMove < 0) {
          plusDm[i] = 0.0;
          minusDm[i] = 0.0;
        }

        // True range is the largest of the bar's own range and its distance from the previous
        // close. For example, high 12, low 10 and previous close 8 give max(2, 4, -2) = 4.
        trueRange[i] =
            Math.max(ohlcDataItems[i].high - ohlcDataItems[i].low, Math.max(
                ohlcDataItems[i].high - ohlcDataItems[i - 1].close, ohlcDataItems[i - 1].close
                    - ohlcDataItems[i].low));

        // Before index diLength-1 the DI window is incomplete, so NaN is plotted and the +DI/-DI
        // record fields are null.
        if (i < diLength - 1) {
          data.plusDi.add(new ValueItem(Double.NaN));
          data.minusDi.add(new ValueItem(Double.NaN));

          ((IndicatorRecord) ohlcDataItems[i]).dmiFirst = null;
          ((IndicatorRecord) ohlcDataItems[i]).dmiSecond = null;
        } else {
          double trSum = BandCalculator.sumRange(trueRange, i, diLength);
          // A zero true-range sum would divide by zero, so both DIs and DX are set to 0 instead.
          if (trSum == 0.0) {
            data.plusDi.add(new ValueItem(0.0));
            data.minusDi.add(new ValueItem(0.0));

            ((IndicatorRecord) ohlcDataItems[i]).dmiFirst = 0.0;
            ((IndicatorRecord) ohlcDataItems[i]).dmiSecond = 0.0;

            dx[i] = 0.0;
          } else {
            // Each DI is its DM window sum as a percentage of the true-range sum, e.g. 6 over 20
            // gives 30. DX then becomes |+DI - -DI| / (+DI + -DI) * 100, so +DI 30 and -DI 10 give
            // 20 / 40 * 100 = 50.
            double plusDi = BandCalculator.sumRange(plusDm, i, diLength) / trSum * 100.0;
            double minusDi = BandCalculator.sumRange(minusDm, i, diLength) / trSum * 100.0;

            data.plusDi.add(new ValueItem(plusDi));
            data.minusDi.add(new ValueItem(minusDi));

            ((IndicatorRecord) ohlcDataItems[i]).dmiFirst = plusDi;
            ((IndicatorRecord) ohlcDataItems[i]).dmiSecond = minusDi;

            // +DIと-DIがともに0の場合はDXを0とする
            dx[i] = (plusDi + minusDi) == 0.0 ? 0.0
                : Math.abs(plusDi - minusDi) / (plusDi + minusDi) * 100.0;
          }
        }

        // ADX starts at index diLength+adxLength-1, e.g. 27 for two periods of 14; before that it
        // is NaN in the plot and null in the record.
        if (i < diLength + adxLength - 1) {
          data.adx.add(new ValueItem(Double.NaN));
          ((IndicatorRecord) ohlcDataItems[i]).dmiThird = null;
        } else {
          // ADX is the plain mean of the DX window, e.g. a window sum of 700 over 14 gives 50.
          double adx = BandCalculator.sumRange(dx, i, adxLength) / (double) adxLength;
          data.adx.add(new ValueItem(adx));
          ((IndicatorRecord) ohlcDataItems[i]).dmiThird = adx;
        }
      }
    }

    // The date is null only when nothing was computed. The +DI and -DI lines share one flag.
    if (data.date != null) {
      // Append the calculated values to the current plot collections
      if (readSetting("DMI_DI_ENABLED") > 0) {
        plusDiLine.addPoints(data.date, data.plusDi);
        minusDiLine.addPoints(data.date, data.minusDi);
      }
      if (readSetting("DMI_ADX_ENABLED") > 0) {
        adxLine.addPoints(data.date, data.adx);
      }
    }
  }

  /**
   * ライン消去
   */
  private void clearLines() {
    // Clear cached values first
    plusDiLine.clearItems();
    minusDiLine.clearItems();
    adxLine.clearItems();
  }

  /**
   * セットアップ結果描画用パラメータを取得.
   * 
   * @return セットアップ結果 テクニカルインジケータ描画用パラメータ
   */
  private List<LineSetting> getLineSettings() {
    // Built once; the order +DI, -DI, ADX is indexed directly by getDescription.
    if (lineSettings.isEmpty()) {
      lineSettings.add(new LineSetting("DMI_PLUS_DI_COLOR", settings
          .getString("DMI_PLUS_DI_LINE_NAME"), settings.getColor("DMI_PLUS_DI_COLOR")));
      lineSettings.add(new LineSetting("DMI_MINUS_DI_COLOR", settings
          .getString("DMI_MINUS_DI_LINE_NAME"), settings.getColor("DMI_MINUS_DI_COLOR")));
      lineSettings.add(new LineSetting("DMI_ADX_COLOR", settings.getString("DMI_ADX_LINE_NAME"),
          settings.getColor("DMI_ADX_COLOR")));
    }
    return lineSettings;
  }

  /**
   * パラメータ情報を取得.
   * 
   * @return パラメータ情報
   */
  private List<IndicatorParameter> getParameters() {
    // The first call creates the DI period then the ADX period, with min/max from the resource;
    // later calls only refresh their values.
    if (parameters.isEmpty()) {
      parameters.add(new IndicatorParameter(settings.getString("DMI_DI_LENGTH_NAME"), readSetting("DMI_DI_LENGTH"),
            settings.getInt("DMI_DI_LENGTH_MIN"), settings.getInt("DMI_DI_LENGTH_MAX")));
      parameters.add(new IndicatorParameter(settings.getString("DMI_ADX_LENGTH_NAME"), readSetting("DMI_ADX_LENGTH"),
            settings.getInt("DMI_ADX_LENGTH_MIN"), settings.getInt("DMI_ADX_LENGTH_MAX")));
    } else {
      // セットアップ更新されている場合はパラメータを更新
      parameters.get(0).value = readSetting("DMI_DI_LENGTH");
      parameters.get(1).value = readSetting("DMI_ADX_LENGTH");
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
		// All three legend entries are added whatever the enable flags. Both DI labels show the DI
		// period and the ADX label shows the ADX period, e.g. "name(14)".
		IndicatorInfo info = new IndicatorInfo();
		info.name = settings.getString("IND_NAME_DMI");
		// Add line settings and values
		info.addValue(this.getLineSettings().get(0).color);
		info.addLabel(this.getLineSettings().get(0).lineName + "("
				+ Integer.toString(this.getParameters().get(0).value) + ")");
		info.addValue(this.getLineSettings().get(1).color);
		info.addLabel(this.getLineSettings().get(1).lineName + "("
				+ Integer.toString(this.getParameters().get(0).value) + ")");
		info.addValue(this.getLineSettings().get(2).color);
		info.addLabel(this.getLineSettings().get(2).lineName + "("
				+ Integer.toString(this.getParameters().get(1).value) + ")");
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
    // Each call replaces the three lines with new empty series styled from the settings argument.
    float lineWidth = (float) settings.getDouble("COMMON_LINE_WIDTH");

    // +DI
    plusDiLine = new LineSeries("PLUS_DI");
    plusDiLine.setLineColor(settings.getColor("DMI_PLUS_DI_COLOR"));
    plusDiLine.setLineWidth(lineWidth);

    // -DI
    minusDiLine = new LineSeries("MINUS_DI");
    minusDiLine.setLineColor(settings.getColor("DMI_MINUS_DI_COLOR"));
    minusDiLine.setLineWidth(lineWidth);

    // ADX
    adxLine = new LineSeries("ADX");
    adxLine.setLineColor(settings.getColor("DMI_ADX_COLOR"));
    adxLine.setLineWidth(lineWidth);

    // Lines are registered under fixed keys 2, 3 and 4 only when enabled; disabled lines still
    // exist and are cleared by clearLines.
    if (readSetting("DMI_DI_ENABLED") > 0) {
      putItem(2, plusDiLine);
      putItem(3, minusDiLine);
    }
    if (readSetting("DMI_ADX_ENABLED") > 0) {
      putItem(4, adxLine);
    }
  }

  @Override
  public final void updateForDataset(final AbstractTimeDataset dataset) {
    // Full rebuild: clear all three lines, then recompute every value from the dataset.
    clearLines();
    updateDmi(dataset, 0);
  }

  @Override
  public final void updateForDatasetItem(final AbstractTimeDataset dataset, final int index) {
    // Also clears and recomputes over the whole dataset, passing index on to updateDmi as
    // datasetIndex.
    clearLines();
    updateDmi(dataset, index);
  }

}
