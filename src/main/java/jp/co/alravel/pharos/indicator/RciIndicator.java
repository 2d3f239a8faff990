/*
 * Computes up to three rank correlation index lines over the bars of a time dataset and feeds them
 * into chart line series. updateForPlot must run first: it creates the three series, styles them
 * from the resource and registers the enabled ones through putItem. updateForDataset or
 * updateForDatasetItem then clears all three series and recomputes each enabled line over the
 * whole dataset. Each line's period and enabled flag are read from the controller's technical
 * settings on every call, and each computed value is also written onto the dataset's records.
 * getDescription builds the legend from the lazily built color and length settings.
 */
package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.calculator.IndexedBarCalculator.IndexedBar;
import jp.co.alravel.pharos.calculator.IndexedBarCalculator.IndexedBarResult;
import jp.co.alravel.pharos.calculator.IndexedBarComparator;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.LineSeries;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.ValueItem;

/**
 * RCIインジケータを表わすクラスです。
 */
public final class RciIndicator extends IndicatorBase implements Indicator {

	/**
	 * Created anew by each updateForPlot call. The update methods call clearItems on all three, so
	 * they must not run before updateForPlot has assigned them.
	 */
	public LineSeries rci1Series;
	public LineSeries rci2Series;
	public LineSeries rci3Series;
	/**
	 * Five parameters in fixed order: the three line lengths, then the TOO_SELL and TOO_BUY
	 * values. The list is filled on first use by getLengthSettings.
	 */
	private List<IndicatorParameter> lengthSettings = new ArrayList<IndicatorParameter>();
	/**
	 * Six entries in fixed order: the three lines, then the TOO_SELL, TOO_BUY and STANDOFF lines.
	 */
	private List<LineSetting> colorSettings = new ArrayList<LineSetting>();
	private ChartResource config;
	private ChartController context;

	/**
	 * RCIインジケータのインスタンスを生成します。
	 * 
	 * @param config コンフィグ情報を読み取るためのReader
	 * @param context コントローラーの参照
	 */
	public RciIndicator(ChartResource config, ChartController context) {
		this.config = config;
		this.context = context;
	}

	/**
	 * Reads the named RCI setting from the controller's current settings on each call, so a
	 * changed setting applies on the next call without rebuilding this object.
	 */
	private int readTechnicalSetting(String settingName) {
		return context.getSettings().getTechnicalSettingValue(IndicatorType.RCI,
				settingName);
	}

	/**
	 * For every bar this fills resultSeries and the record field picked by tag: 1, 2 or 3 selects
	 * rciFirst, rciSecond or rciThird. With those tags every dataset item must be an
	 * IndicatorRecord, since each one is cast to it.
	 */
	private void computeRci(AbstractTimeDataset dataset,
			LineSeries resultSeries, String settingName, int tag) {
		OHLCItem[] items = new OHLCItem[dataset.getItemCount()];
		for (int i = 0; i < dataset.getItemCount(); i++) {
			items[i] = (OHLCItem) dataset.getItem(i);
		}

		int period = readTechnicalSetting(settingName);

		IndexedBarResult result = new IndexedBarResult();
		for (int i = 0; i < items.length; i++) {
			double sum;
			// The first period-1 bars lack a full window and get NaN. NaN becomes a null record
			// field and adds no series point.
			if (i < period - 1) {
				sum = Double.NaN;
			} else {
				List<IndexedBar> indexedBars = new ArrayList<IndexedBar>(period);
				// Collects the window from the current bar back to period-1 bars earlier,
				// numbering the bars 1 for the newest up to period for the oldest; these numbers
				// are the time ranks.
				for (int j = i, idx = 1; j > i - period; j--, idx++) {
					IndexedBar bar = new IndexedBar(items[j], idx);
					indexedBars.add(bar);
				}
				// 順位付けのため並び替え
				Collections.sort(indexedBars, new IndexedBarComparator());
				// 順位の差の二乗和を算出
				int count = 1;
				// After sorting, each bar's position counted from 1 is the second rank, and value
				// sums the squared gaps between time rank and position.
				int value = 0;
				for (IndexedBar bar : indexedBars) {
					int diff = bar.index - count;
					value += (bar.index - count) * diff;
					count++;
				}
				sum = value;
			}

			double last;
			if (!Double.isNaN(sum)) {
				// startDate marks the first bar with a value. Values after it are appended one per
				// bar with no gaps, because every later bar also has a full window.
				if (result.startDate == null) {
					result.startDate = items[i].date;
				}
				// Spearman's formula 1 - 6·Σd²/(n(n²-1)), scaled by 100. With period 3, positions
				// that match the time ranks give sum 0 and so 100. Ranks 3,2,1 give 4+0+4=8, then
				// 48/24=2, so the result is -100.
				last = (1 - sum * 6 / ((period * period - 1) * period)) * 100;
				result.values.add(new ValueItem(last));
			} else {
				last = Double.NaN;
			}
			if (tag == 1) {
				IndicatorRecord h = (IndicatorRecord) items[i];
				h.rciFirst = Double.isNaN(last) ? null : last;
			} else if (tag == 2) {
				IndicatorRecord h = (IndicatorRecord) items[i];
				h.rciSecond = Double.isNaN(last) ? null : last;
			} else if (tag == 3) {
				IndicatorRecord h = (IndicatorRecord) items[i];
				h.rciThird = Double.isNaN(last) ? null : last;
			}
		}
		// A dataset shorter than the period produces no value, so nothing is added and the series
		// stays empty.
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
			colorSettings.add(new LineSetting("RCI1_COLOR",
					config.getString("RCI1_LENGTH_NAME"), config
							.getColor("RCI1_COLOR")));
			colorSettings.add(new LineSetting("RCI2_COLOR",
					config.getString("RCI2_LENGTH_NAME"), config
							.getColor("RCI2_COLOR")));
			colorSettings.add(new LineSetting("RCI3_COLOR",
					config.getString("RCI3_LENGTH_NAME"), config
							.getColor("RCI3_COLOR")));
			colorSettings.add(new LineSetting("RCI_TOO_SELL_COLOR",
					config.getString("RCI_TOO_SELL_LINE_NAME"), config
							.getColor("RCI_TOO_SELL_COLOR")));
			colorSettings.add(new LineSetting("RCI_TOO_BUY_COLOR",
					config.getString("RCI_TOO_BUY_LINE_NAME"), config
							.getColor("RCI_TOO_BUY_COLOR")));
			colorSettings.add(new LineSetting("RCI_STANDOFF_COLOR",
					config.getString("RCI_STANDOFF_LINE_NAME"), config
							.getColor("RCI_STANDOFF_COLOR")));
		}
		return colorSettings;
	}

	/**
	 * On the first call the five parameters take their names and min/max from the resource and
	 * their values from settings. Later calls refresh only each value from the current settings
	 * and keep the names and bounds.
	 */
	private List<IndicatorParameter> getLengthSettings() {
		if (lengthSettings.isEmpty()) {
			lengthSettings.add(new IndicatorParameter(config
					.getString("RCI1_LENGTH_NAME"),
					readTechnicalSetting("RCI1_LENGTH"), config
							.getInt("RCI_LENGTH_MIN"), config
							.getInt("RCI_LENGTH_MAX")));
			lengthSettings.add(new IndicatorParameter(config
					.getString("RCI2_LENGTH_NAME"),
					readTechnicalSetting("RCI2_LENGTH"), config
							.getInt("RCI_LENGTH_MIN"), config
							.getInt("RCI_LENGTH_MAX")));
			lengthSettings.add(new IndicatorParameter(config
					.getString("RCI3_LENGTH_NAME"),
					readTechnicalSetting("RCI3_LENGTH"), config
							.getInt("RCI_LENGTH_MIN"), config
							.getInt("RCI_LENGTH_MAX")));
			lengthSettings.add(new IndicatorParameter(config
					.getString("RCI_TOO_SELL_VALUE_NAME"),
					readTechnicalSetting("RCI_TOO_SELL_VALUE"), config
							.getInt("RCI_TOO_SELL_MIN"), config
							.getInt("RCI_TOO_SELL_MAX")));
			lengthSettings.add(new IndicatorParameter(config
					.getString("RCI_TOO_BUY_VALUE_NAME"),
					readTechnicalSetting("RCI_TOO_BUY_VALUE"), config
							.getInt("RCI_TOO_BUY_MIN"), config
							.getInt("RCI_TOO_BUY_MAX")));
		} else {
			lengthSettings.get(0).value = readTechnicalSetting("RCI1_LENGTH");
			lengthSettings.get(1).value = readTechnicalSetting("RCI2_LENGTH");
			lengthSettings.get(2).value = readTechnicalSetting("RCI3_LENGTH");
			lengthSettings.get(3).value = readTechnicalSetting("RCI_TOO_SELL_VALUE");
			lengthSettings.get(4).value = readTechnicalSetting("RCI_TOO_BUY_VALUE");
		}
		return lengthSettings;
	}

	/**
	 * Adds one color and one label per enabled line, in line order. The label is the line name
	 * followed by its current period in parentheses, so a period of 9 ends in "(9)". With no line
	 * enabled, only the name is set.
	 */
	@Override
	public final IndicatorInfo getDescription() {
		IndicatorInfo description = new IndicatorInfo();
		description.name = config.getString("IND_NAME_RCI");
		if (this.readTechnicalSetting("RCI1_ENABLED") > 0) {
			description.addValue(this.getColorSettings().get(0).color);
			description.addLabel(this.getColorSettings().get(0).lineName + "("
					+ Integer.toString(this.getLengthSettings().get(0).value)
					+ ")");
		}
		if (this.readTechnicalSetting("RCI2_ENABLED") > 0) {
			description.addValue(this.getColorSettings().get(1).color);
			description.addLabel(this.getColorSettings().get(1).lineName + "("
					+ Integer.toString(this.getLengthSettings().get(1).value)
					+ ")");
		}
		if (this.readTechnicalSetting("RCI3_ENABLED") > 0) {
			description.addValue(this.getColorSettings().get(2).color);
			description.addLabel(this.getColorSettings().get(2).lineName + "("
					+ Integer.toString(this.getLengthSettings().get(2).value)
					+ ")");
		}
		return description;
	}

	/**
	 * Replaces all three series on each call, so series objects from an earlier call no longer
	 * receive points. Only enabled lines are registered, under keys 1 to 3.
	 */
	@Override
	public final void updateForPlot(ChartResource config) {
		float lineWidth = (float) config.getDouble("COMMON_LINE_WIDTH");
		rci1Series = new LineSeries("RCI1");
		rci2Series = new LineSeries("RCI2");
		rci3Series = new LineSeries("RCI3");
		rci1Series.setLineColor(config.getColor("RCI1_COLOR"));
		rci1Series.setLineWidth(lineWidth);
		rci2Series.setLineColor(config.getColor("RCI2_COLOR"));
		rci2Series.setLineWidth(lineWidth);
		rci3Series.setLineColor(config.getColor("RCI3_COLOR"));
		rci3Series.setLineWidth(lineWidth);
		if (this.readTechnicalSetting("RCI1_ENABLED") > 0) {
			putItem(1, rci1Series);
		}
		if (this.readTechnicalSetting("RCI2_ENABLED") > 0) {
			putItem(2, rci2Series);
		}
		if (this.readTechnicalSetting("RCI3_ENABLED") > 0) {
			putItem(3, rci3Series);
		}
	}

	/**
	 * Same as updateForDatasetItem, which does not use the index.
	 */
	@Override
	public final void updateForDataset(AbstractTimeDataset dataset) {
		this.updateForDatasetItem(dataset, 0);
	}

	/**
	 * itemIndex is ignored: all three series are cleared and each enabled line is recomputed over
	 * the whole dataset. A disabled line's series stays empty and its record field is left as it
	 * was.
	 */
	@Override
	public final void updateForDatasetItem(AbstractTimeDataset dataset,
			int itemIndex) {
		rci1Series.clearItems();
		rci2Series.clearItems();
		rci3Series.clearItems();
		if (readTechnicalSetting("RCI1_ENABLED") > 0) {
			computeRci(dataset, rci1Series, "RCI1_LENGTH", 1);
		}
		if (readTechnicalSetting("RCI2_ENABLED") > 0) {
			computeRci(dataset, rci2Series, "RCI2_LENGTH", 2);
		}
		if (readTechnicalSetting("RCI3_ENABLED") > 0) {
			computeRci(dataset, rci3Series, "RCI3_LENGTH", 3);
		}
	}
}
