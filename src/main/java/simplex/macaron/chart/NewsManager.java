/*
 * Holds news display settings for a ChartView: where news markers sit, how news times round for
 * each bar interval, and offset, spacing and margin values. A new manager starts with the
 * CANDLESTICK_LOWER position, a shared DefaultMarker layout and a shared rounding map.
 * parseRounding turns configuration text into a NewsRounding.
 */
package simplex.macaron.chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.plot.MultiAxisPlot;

public final class NewsManager {

	public static enum NewsRounding {

		BACKWARD, FORWARD
	}

	public static enum NewsPosition {
		CANDLESTICK_UPPER, CANDLESTICK_LOWER, X_AXIS_UPPER
	}

	/**
	 * Default positon of news items.
	 */
	private static final NewsPosition defaultPosition = NewsPosition.CANDLESTICK_LOWER;

	private static final ChartMarker defaultLayout = new DefaultMarker();

	/**
	 * Built once in the static block, with FORWARD for seven intervals. Intervals that are not
	 * listed, such as TICK or FOUR_HOUR, have no entry, so looking them up returns null.
	 */
	private static final Map<AbstractTimeDataset.Interval, NewsRounding> defaultRoundings;

	static {
		Map<AbstractTimeDataset.Interval, NewsRounding> m = new HashMap<AbstractTimeDataset.Interval, NewsRounding>();
		m.put(AbstractTimeDataset.Interval.MINUTE, NewsRounding.FORWARD);
		m.put(AbstractTimeDataset.Interval.FIVE_MINUTES, NewsRounding.FORWARD);
		m.put(AbstractTimeDataset.Interval.THIRTY_MINUTES, NewsRounding.FORWARD);
		m.put(AbstractTimeDataset.Interval.HOUR, NewsRounding.FORWARD);
		m.put(AbstractTimeDataset.Interval.DAY, NewsRounding.FORWARD);
		m.put(AbstractTimeDataset.Interval.WEEK, NewsRounding.FORWARD);
		m.put(AbstractTimeDataset.Interval.MONTH, NewsRounding.FORWARD);
		defaultRoundings = m;
	}

	public NewsPosition position;

	public Map<AbstractTimeDataset.Interval, NewsRounding> rounding;

	NewsListener listener;

	public int newsOffset;

	public int newsSpacing;

	public int newsMargin;

	private ChartMarker layout;

	private List<ItemsProvider> newsItems;

	MultiAxisPlot painter;

	private ChartView chartView;

	public NewsManager(ChartView chartView) {
		// A null view throws immediately, before any field is set.
		if (chartView == null)
			throw new IllegalArgumentException("Null is not permitted. : 'chartView'");
		this.chartView = chartView;
		newsItems = new ArrayList<ItemsProvider>();
		position = defaultPosition;
		layout = defaultLayout;
		// This assigns the shared static map itself, not a copy. A put through the public rounding
		// field therefore changes the defaults seen by every manager.
		rounding = defaultRoundings;
	}

	/**
	 * Exact, case-sensitive match. Any other text throws IllegalStateException, and a null
	 * argument throws NullPointerException.
	 */
	public static NewsRounding parseRounding(String newsRoundingString) {
		if (newsRoundingString.equals("FORWARD"))
			return NewsRounding.FORWARD;
		else if (newsRoundingString.equals("BACKWARD"))
			return NewsRounding.BACKWARD;
		else
			throw new IllegalStateException("Illegal newsRoundingString value.");
	}
}
