/*
 * Computes up to three relative strength index lines from bar closes as the share of average gain
 * in average total movement, with Wilder-style smoothing, and feeds them into chart line series.
 * updateForPlot must run first to create, style and register the series. updateForDataset then
 * clears them and, through updateForDatasetItem, recomputes each enabled line over the whole
 * dataset. Periods and enabled flags are read from the controller's technical settings on every
 * call, and each value is also stored on the dataset's records. getDescription builds the legend
 * from cached color settings and from length settings looked up by the current bar type.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.calculator.PsychologicalLineCalculator.PsychologicalLineResult;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.LineSeries;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.ValueItem;

/**
 * RSIインジケータを表わすクラスです。
 */
public final class RsiIndicator extends IndicatorBase implements Indicator {

	/**
	 * Created by updateForPlot. The update methods dereference these fields, so they must be
	 * assigned first.
	 */
	private LineSeries rsi1Series;
	private LineSeries rsi2Series;
	private LineSeries rsi3Series;
	/**
	 * Keyed by bar interval and created on first use in getLengthSettings.
	 */
	private Map<AbstractTimeDataset.Interval, List<IndicatorParameter>> lengthSettingsByBarType;
	/**
	 * Six entries in fixed order: the three lines, then the TOOSELL, TOOBUY and STANDOFF lines.
	 */
	private List<LineSetting> colorSettings = new ArrayList<LineSetting>();
	private ChartResource config;
	private ChartController context;

	/**
	 * RSIインジケータのインスタンスを生成します。
	 * 
	 * @param config コンフィグ情報を読み取るためのReader
	 * @param context コントローラーの参照
	 */
	public RsiIndicator(ChartResource config, ChartController context) {
		this.config = config;
		this.context = context;
	}

	/**
	 * Reads the named RSI setting from the controller's current settings on each call.
	 */
	private int readTechnicalSetting(String settingName) {
		return context.getSettings().getTechnicalSettingValue(IndicatorType.RSI, settingName);
	}

	/**
	 * tag 1, 2 or 3 selects rsiFirst, rsiSecond or rsiThird as the record field to fill. With
	 * those tags every dataset item must be an IndicatorRecord, since each one is cast to it.
	 */
	private void computeRsi(AbstractTimeDataset dataset, LineSeries resultSeries, String settingName, int tag) {
		OHLCItem[] items = new OHLCItem[dataset.getItemCount()];
		for (int i = 0; i < dataset.getItemCount(); i++) {
			items[i] = (OHLCItem) dataset.getItem(i);
		}

		int t = readTechnicalSetting(settingName);

		PsychologicalLineResult result = new PsychologicalLineResult();
		// With no more bars than the period, no value is produced: this line's field (chosen by
		// tag) is set to null on every record; the other lines keep their values.
		if (items.length <= t) {
			for (int i = 0; i < items.length; i++) {
				IndicatorRecord h = (IndicatorRecord) items[i];
				if (tag == 1) {
					h.rsiFirst = null;
				} else if (tag == 2) {
					h.rsiSecond = null;
				} else if (tag == 3) {
					h.rsiThird = null;
				}
			}
		} else {
			// u and d first sum the gains and losses of the t-1 close differences at indices 1 to
			// t-1, and au and ad divide those sums by t.
			double u, d, au, ad;
			u = d = 0;
			for (int i = 1; i <= t - 1; i++) {
				double diff = items[i].close - items[i - 1].close;
				if (diff >= 0) {
					u += diff;
				} else {
					d -= diff;
				}
			}

			au = u / t;
			ad = d / t;

			// At i == t the t-th difference is added without decay, so au and ad become plain
			// averages of the first t differences. Each later bar uses (avg·(t-1)+current)/t. With
			// t=2 and closes 10, 11, 10, 12: after the seed au=0.5 and ad=0. At i=2 both become
			// 0.5, giving RSI 50. At i=3 au=1.25 and ad=0.25, giving RSI 83.33.
			for (int i = t; i < items.length; i++) {
				double diff = items[i].close - items[i - 1].close;
				if (diff >= 0) { //up
					u = diff;
					d = 0;
				} else {
					u = 0;
					d = -diff;
				}

				if (i > t) {
					au = (au * (t - 1) + u) / t;
					ad = (ad * (t - 1) + d) / t;
				} else {
					au = (au * t + u) / t;
					ad = (ad * t + d) / t;
				}

				// When neither gains nor losses occurred, the value is 0 instead of a division by
				// zero.
				double last = ((au + ad) != 0) ? (au / (au + ad)) * 100 : 0;
				// One false flag is added per value; only values and startDate are read
				// afterwards.
				result.flags.add(false);
				result.values.add(new ValueItem(last));
				// The first value is at index t, so startDate is the date of bar t. Records before
				// index t keep their field unchanged in this branch.
				if (result.startDate == null) {
					result.startDate = items[i].date;
				}
				if (tag == 1) {
					IndicatorRecord h = (IndicatorRecord) items[i];
					h.rsiFirst = Double.isNaN(last) ? null : last;
				} else if (tag == 2) {
					IndicatorRecord h = (IndicatorRecord) items[i];
					h.rsiSecond = Double.isNaN(last) ? null : last;
				} else if (tag == 3) {
					IndicatorRecord h = (IndicatorRecord) items[i];
					h.rsiThird = Double.isNaN(last) ? null : last;
				}
			}
		}
		// startDate stays null only in the items.length <= t branch, and then the series stays
		// empty.
		if (result.startDate != null) {
			resultSeries.addPoints(result.startDate, result.values);
		}
	}

	/**
	 * Built only on the first call, so later resource changes are not picked up. getDescription
	 * reads entries 0 to 2.
	 */
	private List<LineSetting> getColorSettings() {
		if (colorSettings.isEmpty()) {
			colorSettings.add(new LineSetting("RSI1_COLOR", config.getString("RSI1_LENGTH_NAME"), config.getColor("RSI1_COLOR")));
			colorSettings.add(new LineSetting("RSI2_COLOR", config.getString("RSI2_LENGTH_NAME"), config.getColor("RSI2_COLOR")));
			colorSettings.add(new LineSetting("RSI3_COLOR", config.getString("RSI3_LENGTH_NAME"), config.getColor("RSI3_COLOR")));
			colorSettings
					.add(new LineSetting("RSI_TOOSELL_COLOR", config.getString("RSI_TOO_SELL_LINE_NAME"), config.getColor("RSI_TOOSELL_COLOR")));
			colorSettings.add(new LineSetting("RSI_TOOBUY_COLOR", config.getString("RSI_TOO_BUY_LINE_NAME"), config.getColor("RSI_TOOBUY_COLOR")));
			colorSettings.add(new LineSetting("RSI_STANDOFF_COLOR", config.getString("RSI_STANDOFF_LINE_NAME"), config.getColor("RSI_STANDOFF_COLOR")));
		}
		return colorSettings;
	}

	/**
	 * Looks up the list for the current bar type. When there is none, a new list is filled with
	 * names and bounds from the resource and values from settings. An existing non-empty list only
	 * has its five values refreshed.
	 */
	private List<IndicatorParameter> getLengthSettings() {
		if (lengthSettingsByBarType == null) {
			lengthSettingsByBarType = new HashMap<AbstractTimeDataset.Interval, List<IndicatorParameter>>();
		}
		AbstractTimeDataset.Interval barType = context.getSettings().getBarType();
		List<IndicatorParameter> lengthSettings = lengthSettingsByBarType.get(barType);
		if (lengthSettings == null) {
			lengthSettings = new ArrayList<IndicatorParameter>();
		}
		if (lengthSettings.isEmpty()) {
			lengthSettings.add(new IndicatorParameter(config.getString("RSI1_LENGTH_NAME"), readTechnicalSetting("RSI1_LENGTH"), config.getInt("RSI_LENGTH_MIN"),
					config.getInt("RSI_LENGTH_MAX")));
			lengthSettings.add(new IndicatorParameter(config.getString("RSI2_LENGTH_NAME"), readTechnicalSetting("RSI2_LENGTH"), config.getInt("RSI_LENGTH_MIN"),
					config.getInt("RSI_LENGTH_MAX")));
			lengthSettings.add(new IndicatorParameter(config.getString("RSI3_LENGTH_NAME"), readTechnicalSetting("RSI3_LENGTH"), config.getInt("RSI_LENGTH_MIN"),
					config.getInt("RSI_LENGTH_MAX")));
			lengthSettings.add(new IndicatorParameter(config.getString("RSI_TOO_SELL_VALUE_NAME"), readTechnicalSetting("RSI_TOOSELL_VALUE"), config
					.getInt("RSI_TOO_SELL_MIN"), config.getInt("RSI_TOO_SELL_MAX")));
			lengthSettings.add(new IndicatorParameter(config.getString("RSI_TOO_BUY_VALUE_NAME"), readTechnicalSetting("RSI_TOOBUY_VALUE"), config
					.getInt("RSI_TOO_BUY_MIN"), config.getInt("RSI_TOO_BUY_MAX")));
		} else {
			lengthSettings.get(0).value = readTechnicalSetting("RSI1_LENGTH");
			lengthSettings.get(1).value = readTechnicalSetting("RSI2_LENGTH");
			lengthSettings.get(2).value = readTechnicalSetting("RSI3_LENGTH");
			lengthSettings.get(3).value = readTechnicalSetting("RSI_TOOSELL_VALUE");
			lengthSettings.get(4).value = readTechnicalSetting("RSI_TOOBUY_VALUE");
		}
		return lengthSettings;
	}

	/**
	 * Adds one color and one label per enabled line, in line order. The label is the line name
	 * followed by its current period in parentheses, so a period of 14 ends in "(14)".
	 */
	@Override
	public final IndicatorInfo getDescription() {
		IndicatorInfo description = new IndicatorInfo();
		description.name = config.getString("IND_NAME_RSI");
		if (this.readTechnicalSetting("RSI1_ENABLED") > 0) {
			description.addValue(this.getColorSettings().get(0).color);
			description.addLabel(this.getColorSettings().get(0).lineName + "(" + Integer.toString(this.getLengthSettings().get(0).value) + ")");
		}
		if (this.readTechnicalSetting("RSI2_ENABLED") > 0) {
			description.addValue(this.getColorSettings().get(1).color);
			description.addLabel(this.getColorSettings().get(1).lineName + "(" + Integer.toString(this.getLengthSettings().get(1).value) + ")");
		}
		if (this.readTechnicalSetting("RSI3_ENABLED") > 0) {
			description.addValue(this.getColorSettings().get(2).color);
			description.addLabel(this.getColorSettings().get(2).lineName + "(" + Integer.toString(this.getLengthSettings().get(2).value) + ")");
		}
		return description;
	}

	/**
	 * Replaces all three series on each call and registers only the enabled ones, under keys 1 to
	 * 3.
	 */
	@Override
	public final void updateForPlot(ChartResource config) {
		float lineWidth = (float) config.getDouble("COMMON_LINE_WIDTH");
		rsi1Series = new LineSeries("RSI1");
		rsi2Series = new LineSeries("RSI2");
		rsi3Series = new LineSeries("RSI3");
		rsi1Series.setLineColor(config.getColor("RSI1_COLOR"));
		rsi1Series.setLineWidth(lineWidth);
		rsi2Series.setLineColor(config.getColor("RSI2_COLOR"));
		rsi2Series.setLineWidth(lineWidth);
		rsi3Series.setLineColor(config.getColor("RSI3_COLOR"));
		rsi3Series.setLineWidth(lineWidth);
		if (this.readTechnicalSetting("RSI1_ENABLED") > 0) {
			putItem(1, rsi1Series);
		}
		if (this.readTechnicalSetting("RSI2_ENABLED") > 0) {
			putItem(2, rsi2Series);
		}
		if (this.readTechnicalSetting("RSI3_ENABLED") > 0) {
			putItem(3, rsi3Series);
		}
	}

	/**
	 * Clearing happens only here. updateForDatasetItem does not clear, so calling it alone adds
	 * points without removing earlier ones.
	 */
	@Override
	public final void updateForDataset(AbstractTimeDataset dataset) {
		rsi1Series.clearItems();
		rsi2Series.clearItems();
		rsi3Series.clearItems();
		this.updateForDatasetItem(dataset, 0);
	}

	/**
	 * itemIndex is ignored and each enabled line is recomputed over the whole dataset. A disabled
	 * line's series and record field are left untouched.
	 */
	@Override
	public final void updateForDatasetItem(AbstractTimeDataset dataset, int itemIndex) {
		if (readTechnicalSetting("RSI1_ENABLED") > 0) {
			computeRsi(dataset, rsi1Series, "RSI1_LENGTH", 1);
		}
		if (readTechnicalSetting("RSI2_ENABLED") > 0) {
			computeRsi(dataset, rsi2Series, "RSI2_LENGTH", 2);
		}
		if (readTechnicalSetting("RSI3_ENABLED") > 0) {
			computeRsi(dataset, rsi3Series, "RSI3_LENGTH", 3);
		}
	}
}
