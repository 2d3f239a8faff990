/*
 * Computes slow stochastics for every bar of an OHLC dataset and sends the results both to the
 * chart and back onto each bar. updateForPlot creates the three line series (%K, fast D, slow D)
 * and registers the enabled ones. updateForDataset clears them and calls calculateValues, which
 * reads the three window lengths from the STOCHASTICS technical settings, writes %K and both
 * averages onto each IndicatorRecord, and appends the plottable points to the lines. The lines
 * exist only after updateForPlot, so it must run before either dataset update. getDescription
 * builds the legend from the cached line settings and the current parameter values.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.ChartFormatter;
import jp.co.alravel.pharos.calculator.MovingAverage;
import jp.co.alravel.pharos.calculator.SeriesHolder.SeriesSet;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.LineSeries;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.ValueItem;

/**
 * スローストキャスティクスインジケータ
 */
public final class SlowStochasticsIndicator extends IndicatorBase implements Indicator {

	/**
	 * %K line; like the two lines below it, it is rebuilt on every updateForPlot call and filled
	 * by calculateValues.
	 */
	private LineSeries slowKLine;

	private LineSeries slowPdLine;

	private LineSeries pdLine;

	/**
	 * Built once on first use by getLineSettings. Its order (K, fast D, slow D, oversold,
	 * overbought) is what the indices 0-2 in getDescription rely on.
	 */
	private List<LineSetting> lineSettings = new ArrayList<>();
	/**
	 * Parameter lists keyed by the chart's bar type; the map is created lazily in getParameters.
	 */
	private Map<AbstractTimeDataset.Interval, List<IndicatorParameter>> paramsByBarType;

	private ChartResource chartSettings;
	private ChartController context;

	/**
	 * コンストラクタ
	 *
	 * @param chartSettings チャートの設定値を格納するリソース
	 * @param context チャートのコントローラ
	 */
	public SlowStochasticsIndicator(ChartResource chartSettings, ChartController context) {
		this.chartSettings = chartSettings;
		this.context = context;
	}

	/**
	 * Reads an integer setting under the STOCHASTICS indicator type. Window lengths and enabled
	 * flags therefore follow the controller's current settings on each call.
	 */
	private int getTechnicalSetting(String key) {
		return context.getSettings().getTechnicalSettingValue(IndicatorType.STOCHASTICS, key);
	}

	/**
	 * Reads an int from the chart resource under a key derived from the current bar type and the
	 * given key, so each interval can carry its own value.
	 */
	private int getBarTypeIntSetting(String key) {
		AbstractTimeDataset.Interval barType = context.getSettings().getBarType();
		return chartSettings.getInt(ChartFormatter.intervalSuffix(barType, key));
	}

	/**
	 * Works bar by bar. A high/low window of hlLength bars gives %K, an average of %K over dLength
	 * bars gives fast D, and an average of fast D over slowDLength bars gives slow D. Bars without
	 * enough history get null in all three record fields. Later bars get the values, and those
	 * whose slow D is a number are also appended to seriesSet.
	 */
	private void calculateValues(AbstractTimeDataset dataset) {

		// インジケータ計算用
		OHLCItem[] candles = new OHLCItem[dataset.getItemCount()];
		for (int i = 0; i < dataset.getItemCount(); i++) {
			candles[i] = (OHLCItem) dataset.getItem(i);
		}

		int hlLength = getTechnicalSetting("SLOW_STOCHASTICS_HL_LENGTH");
		int dLength = getTechnicalSetting("SLOW_STOCHASTICS_D_LENGTH");
		int slowDLength = getTechnicalSetting("SLOW_STOCHASTICS_SLOW_D_LENGTH");

		int length = candles.length;
		SeriesSet seriesSet = new SeriesSet();

		double[] kValues = new double[length];
		double[] pdValues = new double[length];
		double[] slowPdValues = new double[length];

		for (int i = 0; i < length; i++) {

			// 遡って取得した足の数
			int cnt = 0;

			// 指定期間内の高値・安値を取得(計算対象足の時点から遡って取得)
			double maxHigh = 0;
			double minLow = 0;
			// Inside the loop the length is at least 1, so the extremes start from bar i's own
			// high and low.
			if (candles.length > 0) {
				maxHigh = candles[i].high;
				minLow = candles[i].low;
			}
			int index = i;
			// Walks back from bar i one step per visited bar. When index drops below zero the loop
			// breaks before cnt is incremented, so cnt stays below hlLength. With hlLength 3, cnt
			// ends at 1 and 2 for i 0 and 1, giving null; from i 2 on it reaches 3. A non-positive
			// hlLength still visits bar i once and leaves cnt at 1, which counts as a full window.
			do {
				if (index < 0) {
					break;
				}

				OHLCItem current = candles[index];
				double currentHigh = current.high;
				if (currentHigh > maxHigh) {
					maxHigh = currentHigh;
				}
				double currentLow = current.low;
				if (currentLow < minLow) {
					minLow = currentLow;
				}
				index--;
			} while (++cnt < hlLength);
			double[] extremes;
			if (cnt < hlLength) {
				// 指定期間未満ならnull
				extremes = null;
			} else {
				extremes = new double[] { maxHigh, minLow };
			}

			// %K(FAST D算出用)
			if (extremes == null) {
				((IndicatorRecord) candles[i]).stochasticsK = null;
				((IndicatorRecord) candles[i]).stochasticsFirst = null;
				((IndicatorRecord) candles[i]).stochasticsSecond = null;
				// Skipping here leaves kValues and pdValues at 0 for these bars.
				continue;
			} else {
				// Example: a window high of 110, low of 100 and close of 105 gives (5 / 10) * 100
				// = 50. A flat window, where high equals low, gives 0 instead of dividing by zero.
				if (maxHigh - minLow > 0) {
					kValues[i] = ((candles[i].close - minLow) / (maxHigh - minLow)) * 100d;
				} else {
					kValues[i] = 0;
				}
			}

			// FAST D
                        if (i < (hlLength - 1 + (dLength - 1))) {
                            // hlLength - 1 is the first bar with a %K, and dLength - 1 more bars
                            // are needed before dLength of them end at i; before that, fast D just
                            // copies %K. With 14 and 3, the first averaged bar is index 15.
                            pdValues[i] = kValues[i];
                        } else {
                            // FAST D is the mean of %K over dLength bars.
                            pdValues[i] = MovingAverage.average(kValues, i, dLength);
                        }
                        
			// 計算に必要な分のS(最初のS計算に必要な分が揃うまで待つ)
			if (i < (hlLength - 1 + (dLength - 1))) {
				((IndicatorRecord) candles[i]).stochasticsK = null;
		                ((IndicatorRecord) candles[i]).stochasticsFirst = null;
                                ((IndicatorRecord) candles[i]).stochasticsSecond = null;
			} else {
                                // SlowPD

                                slowPdValues[i] = MovingAverage.average(pdValues, i, slowDLength);

				// Only bars whose slow D is a number are appended: K to primary, fast D to
				// tertiary, slow D to secondary. seriesSet.date keeps the date of the first
				// appended bar, which addPoints receives as the start of each point list.
				if (!Double.isNaN(slowPdValues[i])) {
					seriesSet.primary.add(new ValueItem(kValues[i]));
					seriesSet.tertiary.add(new ValueItem(pdValues[i]));
					seriesSet.secondary.add(new ValueItem(slowPdValues[i]));
					if (seriesSet.date == null) {
						seriesSet.date = candles[i].date;
					}
				}

                                ((IndicatorRecord) candles[i]).stochasticsK = Double.isNaN(kValues[i]) ? null : kValues[i];
                                ((IndicatorRecord) candles[i]).stochasticsFirst = Double.isNaN(pdValues[i]) ? null : pdValues[i];
                                ((IndicatorRecord) candles[i]).stochasticsSecond = Double.isNaN(slowPdValues[i]) ? null : slowPdValues[i];

			}
		}

		// 計算結果設定
		if (seriesSet.date != null) {
			// K
			if (getTechnicalSetting("SLOW_STOCHASTICS_K_ENABLED") > 0) {
				// Each line is filled only when its enabled flag is positive, the same flag that
				// decides in updateForPlot whether the line is registered.
				slowKLine.addPoints(seriesSet.date, seriesSet.primary);
			}

                        // SlowPD
			if (getTechnicalSetting("SLOW_STOCHASTICS_SLOWPD_ENABLED") > 0) {
				slowPdLine.addPoints(seriesSet.date, seriesSet.secondary);
			}

                        // PD
			if (getTechnicalSetting("SLOW_STOCHASTICS_PD_ENABLED") > 0) {
				pdLine.addPoints(seriesSet.date, seriesSet.tertiary);
			}
		}
	}

	/**
	 * Builds the five line settings on the first call and returns the cached list afterwards. Each
	 * entry pairs a key with a display name and a color from the chart resource.
	 */
	private List<LineSetting> getLineSettings() {
		if (lineSettings.isEmpty()) {
			// K
			lineSettings.add(new LineSetting("SLOW_STOCHASTICS_K_COLOR", chartSettings
					.getString("SLOW_STOCHASTICS_K_LINE_NAME"), chartSettings.getColor(
					"SLOW_STOCHASTICS_K_COLOR")));

                        // PD
			lineSettings.add(new LineSetting("SLOW_STOCHASTICS_FAST_D_COLOR", chartSettings
					.getString("SLOW_STOCHASTICS_PD_LINE_NAME"), chartSettings.getColor(
                                        "SLOW_STOCHASTICS_PD_COLOR")));

                        // SlowPD
			lineSettings.add(new LineSetting("SLOW_STOCHASTICS_SLOW_D_COLOR", chartSettings
					.getString("SLOW_STOCHASTICS_SLOWPD_LINE_NAME"), chartSettings.getColor(
                                        "SLOW_STOCHASTICS_SLOWPD_COLOR")));

			// 過剰売り
			lineSettings.add(new LineSetting("SLOW_STOCHASTICS_TOO_SELL_COLOR", chartSettings
					.getString("SLOW_STOCHASTICS_TOO_SELL_LINE_NAME"), chartSettings.getColor(
					"SLOW_STOCHASTICS_TOO_SELL_COLOR")));

			// 過剰買い
			lineSettings.add(new LineSetting("SLOW_STOCHASTICS_TOO_BUY_COLOR", chartSettings
					.getString("SLOW_STOCHASTICS_TOO_BUY_LINE_NAME"), chartSettings.getColor(
					"SLOW_STOCHASTICS_TOO_BUY_COLOR")));
		}

		return lineSettings;
	}

	/**
	 * Returns five parameters (HL length, D length, slow D length, oversold, overbought), each
	 * with a display name, current value and min/max bounds from the resource. An absent or empty
	 * list for the current bar type is filled fresh; a non-empty one only has its values
	 * refreshed.
	 */
	private List<IndicatorParameter> getParameters() {
		if (paramsByBarType == null) {
			paramsByBarType = new HashMap<>();
		}

		List<IndicatorParameter> parameters = paramsByBarType.get(context.getSettings().getBarType());
		if (parameters == null) {
			parameters = new ArrayList<>();
		}

		if (parameters.isEmpty()) {
			parameters.add(new IndicatorParameter(chartSettings
					.getString("SLOW_STOCHASTICS_HL_LENGTH_NAME"), getTechnicalSetting("SLOW_STOCHASTICS_HL_LENGTH"),
					chartSettings.getInt("SLOW_STOCHASTICS_HL_LENGTH_MIN"), chartSettings
							.getInt("SLOW_STOCHASTICS_HL_LENGTH_MAX")));

			parameters.add(new IndicatorParameter(chartSettings
					.getString("SLOW_STOCHASTICS_D_LENGTH_NAME"), getTechnicalSetting("SLOW_STOCHASTICS_D_LENGTH"),
					chartSettings.getInt("SLOW_STOCHASTICS_D_LENGTH_MIN"), chartSettings
							.getInt("SLOW_STOCHASTICS_D_LENGTH_MAX")));

			parameters.add(new IndicatorParameter(chartSettings
					.getString("SLOW_STOCHASTICS_SLOW_D_LENGTH_NAME"), getTechnicalSetting("SLOW_STOCHASTICS_SLOW_D_LENGTH"),
					chartSettings.getInt("SLOW_STOCHASTICS_D_LENGTH_MIN"), chartSettings
							.getInt("SLOW_STOCHASTICS_D_LENGTH_MAX")));

			parameters.add(new IndicatorParameter(chartSettings
					.getString("SLOW_STOCHASTICS_TOO_SELL_NAME"),
					getTechnicalSetting("SLOW_STOCHASTICS_TOO_SELL_VALUE"), chartSettings
							.getInt("SLOW_STOCHASTICS_TOO_SELL_MIN"), chartSettings
							.getInt("SLOW_STOCHASTICS_TOO_SELL_MAX")));

			parameters.add(new IndicatorParameter(chartSettings
					.getString("SLOW_STOCHASTICS_TOO_BUY_NAME"), getTechnicalSetting("SLOW_STOCHASTICS_TOO_BUY_VALUE"),
					chartSettings.getInt("SLOW_STOCHASTICS_TOO_BUY_MIN"), chartSettings
							.getInt("SLOW_STOCHASTICS_TOO_BUY_MAX")));
		} else {
			parameters.get(0).value = getTechnicalSetting("SLOW_STOCHASTICS_HL_LENGTH");
			parameters.get(1).value = getTechnicalSetting("SLOW_STOCHASTICS_D_LENGTH");
			parameters.get(2).value = getTechnicalSetting("SLOW_STOCHASTICS_SLOW_D_LENGTH");

			// On refresh the two thresholds are read per bar type through getBarTypeIntSetting,
			// while the initial build reads them from the technical settings.
			parameters.get(3).value = getBarTypeIntSetting("SLOW_STOCHASTICS_TOO_SELL_VALUE");
			parameters.get(4).value = getBarTypeIntSetting("SLOW_STOCHASTICS_TOO_BUY_VALUE");
		}
		return parameters;
	}

	/**
	 * Builds the legend: the indicator name, then one color and one label for each of the first
	 * three lines. Each label is the line name with the matching parameter in parentheses, so a
	 * line named X with value 14 gives X(14). Entries 0-2 of getLineSettings and getParameters
	 * must stay aligned.
	 */
	@Override
	public final IndicatorInfo getDescription() {
		IndicatorInfo info = new IndicatorInfo();
		info.name = chartSettings.getString("IND_NAME_STOC");

		// 設定値から作成
		info.addValue(getLineSettings().get(0).color);
		info.addLabel(getLineSettings().get(0).lineName + "(" + Integer.toString(getParameters().get(0).value) + ")");
		info.addValue(getLineSettings().get(1).color);
		info.addLabel(getLineSettings().get(1).lineName + "(" + Integer.toString(getParameters().get(1).value) + ")");
		info.addValue(getLineSettings().get(2).color);
		info.addLabel(getLineSettings().get(2).lineName + "(" + Integer.toString(getParameters().get(2).value) + ")");

		return info;
	}

	/**
	 * Recreates the three line series with colors from the given resource and a shared width, then
	 * registers each enabled one at its own depth (1, 2, 3). calculateValues and updateForDataset
	 * use these fields, so this must run first.
	 */
	@Override
	public final void updateForPlot(ChartResource chartResource) {

		float lineWidth = (float) chartResource.getDouble("COMMON_LINE_WIDTH");

		slowKLine = new LineSeries("SLOW_STOCHASTICS_K");
		slowKLine.setLineColor(chartResource.getColor("SLOW_STOCHASTICS_K_COLOR"));
		slowKLine.setLineWidth(lineWidth);

                slowPdLine = new LineSeries("SLOW_STOCHASTICS_SLOWPD");
                slowPdLine.setLineColor(chartResource.getColor("SLOW_STOCHASTICS_SLOWPD_COLOR"));
                slowPdLine.setLineWidth(lineWidth);
                
                pdLine = new LineSeries("SLOW_STOCHASTICS_PD");
                pdLine.setLineColor(chartResource.getColor("SLOW_STOCHASTICS_PD_COLOR"));
                pdLine.setLineWidth(lineWidth);

		if (getTechnicalSetting("SLOW_STOCHASTICS_K_ENABLED") > 0) {
			putItem(1, slowKLine);
		}

                if (getTechnicalSetting("SLOW_STOCHASTICS_SLOWPD_ENABLED") > 0) {
                    putItem(2, slowPdLine);
                }
                
		if (getTechnicalSetting("SLOW_STOCHASTICS_PD_ENABLED") > 0) {
                    putItem(3, pdLine);
		}
	}

	/**
	 * Clears all three lines, including unregistered ones, before recalculating from the whole
	 * dataset.
	 */
	@Override
	public final void updateForDataset(AbstractTimeDataset dataset) {
		slowKLine.clearItems();
                slowPdLine.clearItems();
                pdLine.clearItems();
		calculateValues(dataset);
	}

	/**
	 * Recalculates the whole dataset without clearing the lines first; seriesIndex is not used.
	 */
	@Override
	public final void updateForDatasetItem(AbstractTimeDataset dataset, int seriesIndex) {
		calculateValues(dataset);
	}
}
