/*
 * Computes span-model values for every bar of a dataset. A base line and a conversion line come
 * from midpoints of high/low windows, a second leading span from a third window, a lagging line
 * from later closes, and a first leading span from base and conversion. calculateSpans writes all
 * five onto each IndicatorRecord, but only the lagging line and the span-1/span-2 band go to the
 * chart. updateForPlot must run before the dataset updates because it creates those two series.
 * Window lengths are read from the SPAN_MODEL technical settings on each calculation.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.calculator.IndicatorHolder.IndicatorSet;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.DifferenceLineDataset;
import simplex.macaron.chart.data.ItemRegistry;
import simplex.macaron.chart.data.LineSeries;
import simplex.macaron.chart.data.RangeItem;
import simplex.macaron.chart.data.ValueItem;

/**
 * スパンモデルインジケータ
 */
public final class SpanModelIndicator extends ItemRegistry implements Indicator {

	/**
	 * Lagging-span line; created in updateForPlot and filled from the lagging values.
	 */
	protected LineSeries slowSpanLine;
	/**
	 * Band between the first and second leading spans; its shift is set from the kijun length on
	 * each calculation.
	 */
	protected DifferenceLineDataset earlySpanSeries;
	/**
	 * Cached tenkan, kijun and span-2 parameters, built on first use; getDescription reads them by
	 * index.
	 */
	private List<IndicatorParameter> parameters = new ArrayList<>();
	private List<LineSetting> lineSettings = new ArrayList<>();

	private ChartResource chartSettings;
	private ChartController context;

	/**
	 * コンストラクタ
	 *
	 * @param chartSettings チャートの設定値を格納するリソース
	 * @param context チャートのコントローラ
	 */
	public SpanModelIndicator(ChartResource chartSettings, ChartController context) {
		this.chartSettings = chartSettings;
		this.context = context;
	}

	/**
	 * Reads an integer setting under the SPAN_MODEL indicator type from the controller's current
	 * settings.
	 */
	private int getTechnicalSetting(String key) {
		return context.getSettings().getTechnicalSettingValue(IndicatorType.SPAN_MODEL, key);
	}

	/**
	 * Fills one double array per line, using NaN where a bar has no value, then stores each value
	 * on its record with NaN turned into null.
	 */
	private void calculateSpans(AbstractTimeDataset dataset) {

		// インジケータ計算用
		int count = dataset.getItemCount();
		IndicatorRecord[] candles = new IndicatorRecord[count];
		for (int i = 0; i < count; i++) {
			candles[i] = (IndicatorRecord) dataset.getItem(i);
		}

		int tenkanLength = getTechnicalSetting("SPAN_MODEL_TENKAN_LENGTH");
		int kijunLength = getTechnicalSetting("SPAN_MODEL_KIJUN_LENGTH");
		int senkouSpan2Length = getTechnicalSetting("SPAN_MODEL_SENKOU_SPAN2_LENGTH");
		int length = candles.length;
		IndicatorSet seriesSet = new IndicatorSet();

		// 基準線
		double[] baseArray = new double[length];
		// Walks back from the last bar, and each bar with an infinite close gets NaN and is
		// skipped. Otherwise the value is the midpoint of the highest high and lowest low over the
		// kijunLength bars ending at i; only bar i's close is checked, not the rest of the window.
		// Example with length 3: highs 10, 12, 11 and lows 8, 9, 7 give (12 + 7) / 2 = 9.5.
		if (kijunLength > 0) {
			for (int i = length - 1; i >= kijunLength - 1; i--) {
				while (Double.isInfinite(candles[i].close)) {
					baseArray[i] = Double.NaN;
					i--;
					if (i < 0)
						break;
				}
				if (i >= kijunLength - 1) {
					double thisHigh = Double.MIN_VALUE;
					double thisLow = Double.MAX_VALUE;
					for (int j = 0; j < kijunLength; j++) {
						if (candles[i - j].high > thisHigh) {
							thisHigh = candles[i - j].high;
						}
						if (candles[i - j].low < thisLow) {
							thisLow = candles[i - j].low;
						}
					}
					baseArray[i] = (thisHigh + thisLow) / 2d;
				} else {
					for (int j = i; j > 0; j--) {
						baseArray[j] = Double.NaN;
					}
					break;
				}
			}
			// Bars before the first full window get NaN. If there are no more bars than the window
			// length, every entry is NaN.
			if (length > kijunLength) {
				for (int j = kijunLength - 2; j >= 0; j--) {
					baseArray[j] = Double.NaN;
				}
			} else {
				for (int j = length - 1; j >= 0; j--) {
					baseArray[j] = Double.NaN;
				}
			}
		} else {
			// A non-positive kijun length leaves the base line entirely NaN.
			for (int i = 0; i < length; i++) {
				baseArray[i] = Double.NaN;
			}
		}

		// 転換線
		double[] conversionArray = new double[length];
		// Same window-midpoint scheme as the base line, using tenkanLength.
		if (tenkanLength > 0) {
			for (int i = length - 1; i >= tenkanLength - 1; i--) {
				while (Double.isInfinite(candles[i].close)) {
					conversionArray[i] = Double.NaN;
					i--;
					if (i < 0)
						break;
				}
				if (i >= tenkanLength - 1) {
					double thisHigh = Double.MIN_VALUE;
					double thisLow = Double.MAX_VALUE;
					for (int j = 0; j < tenkanLength; j++) {
						if (candles[i - j].high > thisHigh) {
							thisHigh = candles[i - j].high;
						}
						if (candles[i - j].low < thisLow) {
							thisLow = candles[i - j].low;
						}
					}
					conversionArray[i] = (thisHigh + thisLow) / 2d;
				} else {
					for (int j = i; j > 0; j--) {
						conversionArray[j] = Double.NaN;
					}
					break;
				}
			}
			if (length > tenkanLength) {
				for (int j = tenkanLength - 2; j >= 0; j--) {
					conversionArray[j] = Double.NaN;
				}
			} else {
				for (int j = length - 1; j >= 0; j--) {
					conversionArray[j] = Double.NaN;
				}
			}
		} else {
			for (int i = 0; i < length; i++) {
				conversionArray[i] = Double.NaN;
			}
		}

		// 先行スパン2
		double[] senkouSpan2Array = new double[length];
		// Same scheme with the span-2 length. Here the leading NaNs stop at index rollMaxInterval
		// - 1, and only a series shorter than the window is all NaN; a length of zero makes it all
		// NaN.
		int rollMaxInterval = senkouSpan2Length - 1;
		if (rollMaxInterval >= 0) {
			for (int i = length - 1; i >= rollMaxInterval; i--) {
				while (Double.isInfinite(candles[i].close)) {
					senkouSpan2Array[i] = Double.NaN;
					i--;
					if (i < 0)
						break;
				}
				if (i >= rollMaxInterval) {
					double thisHigh = Double.MIN_VALUE;
					double thisLow = Double.MAX_VALUE;
					for (int j = 0; j < senkouSpan2Length; j++) {
						if (candles[i - j].high > thisHigh) {
							thisHigh = candles[i - j].high;
						}
						if (candles[i - j].low < thisLow) {
							thisLow = candles[i - j].low;
						}
					}
					senkouSpan2Array[i] = (thisHigh + thisLow) / 2d;
				} else {
					for (int j = i; j > 0; j--) {
						senkouSpan2Array[j] = Double.NaN;
					}
					break;
				}
			}
			if (length > rollMaxInterval) {
				for (int j = rollMaxInterval - 1; j >= 0; j--) {
					senkouSpan2Array[j] = Double.NaN;
				}
			} else {
				for (int j = length - 1; j >= 0; j--) {
					senkouSpan2Array[j] = Double.NaN;
				}
			}
		} else {
			for (int i = 0; i < length; i++) {
				senkouSpan2Array[i] = Double.NaN;
			}
		}

		// 遅れ線計算
		double[] laggingArray = new double[length];
		// The lagging value at bar i is the close of bar i + kijunLength - 1, so each close shows
		// that many bars earlier. With a length of 26, index 0 holds the close of index 25.
		// Infinite closes give NaN.
		int rollInterval = kijunLength - 1;
		if (rollInterval >= 0) {
			for (int i = 0; i < length - rollInterval; i++) {
				if (Double.isInfinite(candles[ i + rollInterval].close)) {
					laggingArray[i] = Double.NaN;
				} else {
					laggingArray[i] = candles[i + rollInterval].close;
				}
			}
			// The last kijunLength - 1 bars have no later close and get NaN. The i < 0 check
			// covers series shorter than that gap.
			for (int i = length - rollInterval; i < length; i++) {
				if (i < 0)
					continue;
				laggingArray[i] = Double.NaN;
			}
		} else {
			for (int i = 0; i < length; i++) {
				laggingArray[i] = Double.NaN;
			}
		}

		// 先行スパン1計算
		double[] senkouSpan1Array = new double[length];
		// From index kijunLength - 1 on, the first leading span is the average of base and
		// conversion, and a NaN in either carries through. Earlier bars get NaN, capped at the
		// series length.
		rollInterval = kijunLength - 1;
		if (rollInterval >= 0) {
			for (int i = length - 1; i >= rollInterval; i--) {
				senkouSpan1Array[i] = (baseArray[i] + conversionArray[i]) / 2d;
			}
			for (int i = 0; i < rollInterval; i++) {
				if (i >= length)
					continue;
				senkouSpan1Array[i] = Double.NaN;
			}
		} else {
			for (int i = 0; i < length; i++) {
				senkouSpan1Array[i] = Double.NaN;
			}
		}


		// 雲
		double[] cloudArray = new double[length];
		// The cloud copies the second leading span from the same start index as the first span, so
		// both band edges begin together; earlier bars are NaN.
		rollInterval = kijunLength - 1;
		if (rollInterval >= 0) {
			for (int i = length - 1; i >= rollInterval; i--) {
				cloudArray[i] = senkouSpan2Array[i];
			}
			for (int i = 0; i < rollInterval; i++) {
				if (i >= length)
					continue;
				cloudArray[i] = Double.NaN;
			}
		} else {
			for (int i = 0; i < length; i++) {
				cloudArray[i] = Double.NaN;
			}
		}

		// 結果をSeriesSetに設定
		for (int i = 0; i < length; i++) {

			// Primary and secondary are filled but never passed to a series; only tertiary and
			// markers are plotted below.
			seriesSet.primary.add(new ValueItem(baseArray[i]));
			seriesSet.secondary.add(new ValueItem(conversionArray[i]));
			seriesSet.tertiary.add(new ValueItem(laggingArray[i]));
			// 雲(先行スパン1/2)
			if (i >= rollInterval) {
				seriesSet.markers.add(new RangeItem(senkouSpan1Array[i], cloudArray[i]));
			}
			// The first bar's date is the start point for both addPoints and appendItems.
			if (seriesSet.date == null) {
				seriesSet.date = candles[i].date;
			}
			// 計算結果を足データに保持

            candles[i].spanModelFirst = (Double.isNaN(baseArray[i]) ? null : baseArray[i]);
            // Records get null instead of NaN for every missing value, in the order base,
            // conversion, lagging, span 1, cloud.
            candles[i].spanModelSecond = (Double.isNaN(conversionArray[i]) ? null : conversionArray[i]);
            candles[i].spanModelThird = (Double.isNaN(laggingArray[i]) ? null : laggingArray[i]);
            candles[i].spanModelFourth = (Double.isNaN(senkouSpan1Array[i]) ? null : senkouSpan1Array[i]);
            candles[i].spanModelFifth = (Double.isNaN(cloudArray[i]) ? null : cloudArray[i]);
		}

		// 計算結果設定
		if (seriesSet.date != null) {
			// Reads the same kijun setting again, giving the kijunLength - 1 count of bars skipped
			// before the first range item. Nothing is plotted for an empty dataset.
			earlySpanSeries.shift = getTechnicalSetting("SPAN_MODEL_KIJUN_LENGTH") - 1;
			slowSpanLine.addPoints(seriesSet.date, seriesSet.tertiary);
			earlySpanSeries.appendItems(seriesSet.date, seriesSet.markers);
		}
	}

	/**
	 * Builds three line settings once (lagging, span 1, span 2) and then returns the cache;
	 * getDescription reads colors by these indices.
	 */
	private List<LineSetting> getLineSettings() {
		if (lineSettings.isEmpty()) {
			// 遅行スパン
			lineSettings.add(new LineSetting("SPAN_MODEL_SLOW_SPAN_COLOR", chartSettings
					.getString("SPAN_MODEL_SLOW_SPAN_LINE_NAME"), chartSettings.getColor(
					"SPAN_MODEL_SLOW_SPAN_COLOR")));

			// 先行スパン1
			lineSettings.add(new LineSetting("SPAN_MODEL_EARLY_SPAN1_COLOR", chartSettings
					.getString("SPAN_MODEL_EARLY_SPAN1_LINE_NAME"), chartSettings.getColor(
					"SPAN_MODEL_EARLY_SPAN1_COLOR")));

			// 先行スパン2
			lineSettings.add(new LineSetting("SPAN_MODEL_EARLY_SPAN2_COLOR", chartSettings
					.getString("SPAN_MODEL_EARLY_SPAN2_LINE_NAME"), chartSettings.getColor(
					"SPAN_MODEL_EARLY_SPAN2_COLOR")));
		}

		return lineSettings;
	}

	/**
	 * On the first call, builds the tenkan, kijun and span-2 parameters with names and min/max
	 * bounds. Later calls only refresh the three values from the current settings.
	 */
	private List<IndicatorParameter> getParameters() {
		if (parameters.isEmpty()) {
			parameters.add(new IndicatorParameter(chartSettings
					.getString("SPAN_MODEL_CONVERSION_LINE_NAME"),
					getTechnicalSetting("SPAN_MODEL_TENKAN_LENGTH"), chartSettings
							.getInt("SPAN_MODEL_TENKAN_LENGTH_MIN"), chartSettings
							.getInt("SPAN_MODEL_TENKAN_LENGTH_MAX")));

			parameters.add(new IndicatorParameter(chartSettings
					.getString("SPAN_MODEL_BASE_LINE_NAME"), getTechnicalSetting("SPAN_MODEL_KIJUN_LENGTH"),
					chartSettings.getInt("SPAN_MODEL_KIJUN_LENGTH_MIN"), chartSettings
							.getInt("SPAN_MODEL_KIJUN_LENGTH_MAX")));

			parameters.add(new IndicatorParameter(chartSettings
					.getString("SPAN_MODEL_EARLY_SPAN2_LINE_NAME"),
					getTechnicalSetting("SPAN_MODEL_SENKOU_SPAN2_LENGTH"), chartSettings
							.getInt("SPAN_MODEL_SENKOU_SPAN2_LENGTH_MIN"), chartSettings
							.getInt("SPAN_MODEL_SENKOU_SPAN2_LENGTH_MAX")));

		} else {
			parameters.get(0).value = getTechnicalSetting("SPAN_MODEL_TENKAN_LENGTH");
			parameters.get(1).value = getTechnicalSetting("SPAN_MODEL_KIJUN_LENGTH");
			parameters.get(2).value = getTechnicalSetting("SPAN_MODEL_SENKOU_SPAN2_LENGTH");

		}
		return parameters;
	}

	/**
	 * The legend lists span 1 with both the tenkan and kijun lengths (9 and 26 give "(9,26)"),
	 * then span 2 with its own length. It ends with the lagging line and the kijun length, which
	 * sets that line's offset.
	 */
	@Override
	public final IndicatorInfo getDescription() {
		IndicatorInfo info = new IndicatorInfo();
		info.name = chartSettings.getString("IND_NAME_SPAN_MODEL");

		// 設定値から作成
		info.addValue(getLineSettings().get(1).color);
		info.addLabel(chartSettings.getString("SPAN_MODEL_EARLY_SPAN1_LINE_NAME") + "("
				+ Integer.toString(getParameters().get(0).value) + ","
				+ Integer.toString(getParameters().get(1).value) + ")");
		info.addValue(getLineSettings().get(2).color);
		info.addLabel(chartSettings.getString("SPAN_MODEL_EARLY_SPAN2_LINE_NAME") + "("
				+ Integer.toString(getParameters().get(2).value) + ")");
		info.addValue(getLineSettings().get(0).color);
		info.addLabel(chartSettings.getString("SPAN_MODEL_SLOW_SPAN_LINE_NAME") + "("
				+ Integer.toString(getParameters().get(1).value) + ")");

		return info;
	}

	/**
	 * Recreates both series on each call, styles them from the given resource and registers them
	 * at resource-defined depths. The band uses its own line width and the lagging line the common
	 * one.
	 */
	@Override
	public final void updateForPlot(ChartResource chartResource) {

		// 各線を初期化
		slowSpanLine = new LineSeries("SLOW_SPAN");
		earlySpanSeries = new DifferenceLineDataset("EARLY_SPAN");

		// 初期色設定
		slowSpanLine.setLineColor(chartResource.getColor("SPAN_MODEL_SLOW_SPAN_COLOR"));
		earlySpanSeries.setPrimaryColor(chartResource.getColor("SPAN_MODEL_EARLY_SPAN1_COLOR"));
		earlySpanSeries.setSecondaryColor(chartResource.getColor("SPAN_MODEL_EARLY_SPAN2_COLOR"));
		earlySpanSeries.setPositiveColor(chartResource.getColor("SPAN_MODEL_EARLY_SPAN_CLOUD1_COLOR"));
		earlySpanSeries.setNegativeColor(chartResource.getColor("SPAN_MODEL_EARLY_SPAN_CLOUD2_COLOR"));

		// 各線の幅を設定
		float lineWidth = (float) chartResource.getDouble("COMMON_LINE_WIDTH");
		slowSpanLine.setLineWidth(lineWidth);
		float spanLineWidth = (float) chartResource.getDouble("SPAN_MODEL_EARLY_SPAN_LINE_WIDTH");
		earlySpanSeries.setPrimaryLineWidth(spanLineWidth);
		earlySpanSeries.setSecondaryLineWidth(spanLineWidth);

		// 描画順設定
		int slowSpanDepth = chartResource.getInt("SPAN_MODEL_SLOW_SPAN_DEPTH");
		int earlySpanDepth = chartResource.getInt("SPAN_MODEL_EARLY_SPAN1_DEPTH");

		// 線を追加
		putItem(slowSpanDepth, slowSpanLine);
		putItem(earlySpanDepth, earlySpanSeries);
	}

	/**
	 * Clears both series, then recalculates from the whole dataset.
	 */
	@Override
	public final void updateForDataset(AbstractTimeDataset dataset) {
		slowSpanLine.clearItems();
		earlySpanSeries.clearItems();

		calculateSpans(dataset);
	}

	/**
	 * Recalculates the whole dataset without clearing the series; seriesIndex is not used.
	 */
	@Override
	public final void updateForDatasetItem(AbstractTimeDataset dataset, int seriesIndex) {
		calculateSpans(dataset);
	}
}
