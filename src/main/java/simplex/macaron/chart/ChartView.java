/*
 * Draws a time-series chart as an Android layout view, built from a CompositePlot of named
 * MultiAxisPlot areas that share one time domain axis, and turns touch input into horizontal
 * scrolling and pinch zoom of that axis. Setup reads tuning values from chartResources, with a
 * fallback for each missing key. setTimeDatasetToPlot installs the main dataset, and
 * addIndicator/removeIndicator attach or detach ItemRegistry indicators, optionally through an
 * Animation2 whose AddListener or RemoveListener finishes the change. Touch handlers only record
 * state (pinchDelta, scrollDelta, debugPending) and call invalidate. onDraw consumes that state in
 * a fixed order: zoom, clamp bounds, follow new data, scroll with friction, draw, animation
 * overlay, child view layout, axis caption. Plot names map to layout indices through the
 * PLOT_NAMES resource, and a name absent from it maps to -1.
 */
package simplex.macaron.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import simplex.macaron.chart.animation.AnimationListener;
import simplex.macaron.chart.animation.BurnAnimation;
import simplex.macaron.chart.animation.Animation2;
import simplex.macaron.chart.animation.FadeAnimation;
import simplex.macaron.chart.animation.SlideAnimation;
import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.axis.AxisFormatter;
import simplex.macaron.chart.axis.NumberAxis;
import simplex.macaron.chart.axis.TimeDomainAxis;
import simplex.macaron.chart.binding.Renderable;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.BoxDataset;
import simplex.macaron.chart.data.DateItem;
import simplex.macaron.chart.data.Dataset;
import simplex.macaron.chart.data.ItemRegistry;
import simplex.macaron.chart.data.ScalableDatasetCollection;
import simplex.macaron.chart.data.TimeSeriesDataset;
import simplex.macaron.chart.data.detail.Marker;
import simplex.macaron.chart.data.renderer.BoxRenderer;
import simplex.macaron.chart.event.DatasetConsumer;
import simplex.macaron.chart.event.DatasetProvider;
import simplex.macaron.chart.event.Placement;
import simplex.macaron.chart.plot.CompositePlot;
import simplex.macaron.chart.plot.MultiAxisPlot;
import simplex.macaron.chart.util.TextUtility;

/**
 * Acts as a GestureDetector listener for scroll and tap handling, and as a DatasetConsumer so that
 * dataset changes can trigger a redraw.
 */
public class ChartView extends RelativeLayout
		implements
        GestureDetector.OnGestureListener,
		DatasetConsumer {

	/**
	 * アニメーションの種類．
	 */
	public static enum AnimationType {
		/**
		 * アニメーションなし．
		 */
		NONE,
		/**
		 * スライドアニメーション．
		 */
		SLIDE,
		/**
		 * フェードアニメーション．
		 */
		FADE,
		/**
		 * BurnUpアニメーション．
		 */
		BURN;
	}

    protected Paint paint;
	/**
	 * Updated by onSizeChanged; (0, 0, width, height) is the outer rectangle from which every
	 * plot's bounds are computed.
	 */
	public int width;
	public int height;

	/**
	 * 指標を追加/削除する際のアニメーション．
	 */
	private Animation2 currentAnimation;
	/**
	 * Key into plots for the area that onDraw overlays with currentAnimation; RemoveListener sets
	 * it back to null when it finishes.
	 */
	private String animatingPlotName;
	/**
	 * Start index handed to prepareAnimation; onDraw uses it to pick the range axis passed to the
	 * animation, and both listeners reset it to Integer.MIN_VALUE when they finish.
	 */
	private int animatingPlotIndex;
	/**
	 * アニメーション終了時に通知するリスナー．
	 */
	private AnimationListener animationListener;
	/**
	 * Horizontal zoom factor: the visible span is itemNumInDataArea / scaleX items, so 90 items at
	 * scale 1.5 shows 60. onDraw keeps it within [minScaleX, maxScaleX].
	 */
	private double scaleX;
	private double maxScaleX;
	private double minScaleX;
    /**
     * True while two pointers are down; onTouchEvent then stops feeding the gesture detector, so
     * scrolling and pinching never run together.
     */
    private boolean pinching = false;
    private double previousPinchDistance = 0;
    /**
     * Change in finger distance since the last move event, in pixels; onDraw folds it into scaleX
     * once and then zeroes it.
     */
    private double pinchDelta = 0;
	/**
	 * When set, a tap released in the top-left 80x80 pixels sets debugPending, and the next onDraw
	 * attaches this marker to every dataset for that one frame.
	 */
	private Marker debugger = null;
	private boolean debugPending = false;
	/**
	 * 直前にドメインレンジを設定した日．
	 */
	private Date lastDomainRange;
	/**
	 * 直前のデータセットの要素数．
	 */
	private int lastDatasetSize;
	/**
	 * Caption drawn at the bottom-left of the view on every frame; it falls back to an empty
	 * string when the resource key is missing.
	 */
	private String domainAxisText;
	/**
	 * チャート描画をするUIリソース．
	 */
	protected ChartResource chartResources;
	/**
	 * Plot areas keyed by plot name; getPlotIndex turns each name into its position in the root
	 * plot's layout.
	 */
	public Map<String, MultiAxisPlot> plots;
	/**
	 * 連携する目盛軸 (横軸).
	 */
	protected Map<String, AbstractAxis> domainAxes;
	/**
	 * 連携する目盛軸 (縦軸).
	 */
	protected Map<String, AbstractAxis> rangeAxes;
	/**
	 * 指標群．
	 */
	protected Map<String, List<ItemRegistry>> indicators;

	/**
	 * The main dataset that drives the domain axis; while it is null, onDraw draws nothing and
	 * getDomainValue throws.
	 */
	public AbstractTimeDataset timeDataset;
	/**
	 * Gates onDraw: nothing is drawn until this is true.
	 */
	protected boolean ready;
	/**
	 * Child views placed over plot areas; onDraw lays each one out to its plot's bounds, and turns
	 * drawing off for a view whose plot has no bounds.
	 */
	private Map<String, View> plotViews;
	private GestureDetector gestureDetector;
	/**
	 * Pending horizontal scroll in pixels. onScroll sets it and onDraw applies it, shrinking it by
	 * flickFriction on each frame so a flick coasts to a stop.
	 */
	private float scrollDelta;
	private float flickFriction;
	protected NewsManager newsManager;
	private Interpolator animationInterpolator;
	public CompositePlot rootPlot;
	/**
	 * Number of items visible at scale 1; this value, divided by scaleX, sets the domain span.
	 */
	private double itemNumInDataArea;
	/**
	 * Cap passed to setMaxItems on the main dataset and on indicators, and the threshold
	 * setMinMaxDomainRange uses to limit how far back scrolling can go.
	 */
	private double maxDataNum;
	/**
	 * Scroll limits in domain units, recomputed by setMinMaxDomainRange; onDraw clamps the visible
	 * range inside [minDomain, maxDomain] while keeping its width.
	 */
	private double maxDomain;
	private double minDomain;
	/**
	 * Extra empty domain units allowed past the first and last items when scrolling.
	 */
	private double scrollLeftMargin;
	private double scrollRightMargin;
	private boolean scrollable;

    public ChartView(Context context) {
        super(context);
        this.initialize(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context);
    }

    private void initialize(Context context) {
        ready = false;
        scrollable = true;
        // The gesture detector calls back into this view's OnGestureListener methods; onTouchEvent
        // feeds it events only while no pinch is in progress.
        gestureDetector = new GestureDetector(context, this);
        plotViews = new HashMap<String, View>();
        indicators = new HashMap<String, List<ItemRegistry>>();
        // These scale limits are only the starting values; loadResources replaces them, and a
        // missing CHART_MIN_SCALE_X resource there gives 1, not 0.5.
        scaleX = 1;
        maxScaleX = 2;
        minScaleX = 0.5;
        newsManager = new NewsManager(this);
        // ViewGroups skip onDraw by default, so this is needed for the chart to paint itself.
        setWillNotDraw(false);
    }

	/**
	 * アニメーションの準備をする.
	 *
	 * @param item 対象指標
	 * @param startIndex 開始インデックス
	 * @param animationType アニメーションタイプ
	 * @param plotName アニメーション対象の描画領域名
	 * @param add 追加アニメーションかどうか
	 */
	private void prepareAnimation(ItemRegistry item, int startIndex, AnimationType animationType, String plotName, boolean add) {
		// Builds the Animation2 for an indicator change and, when one is made, hooks it into the
		// plot and this view. Every dataset of the indicator is first given startIndex as its
		// dataset index, and that happens even for NONE. A null or NONE type leaves
		// currentAnimation as it was, so callers can test currentAnimation afterwards to learn
		// whether an animation now owns the change.
		ScalableDatasetCollection animationCollection = null;
		Animation2 animation = null;

        for (Dataset d : item.getItems()) {
			d.setDatasetIndex(startIndex);
		}

		if ((animationType != AnimationType.NONE) && (animationType != null)) {
			this.animatingPlotName = plotName;
			animationCollection = new ScalableDatasetCollection();

			// Duration in milliseconds, taken from ANIMATION_DURATION when that key exists (cast
			// from double), and 1000 otherwise.
			long animationDuration = 1000;
			try {
				animationDuration = (long) chartResources.getDouble("ANIMATION_DURATION");
			} catch (ChartResourceException e) {
			}

			if (animationType == AnimationType.SLIDE) {
				animation = new SlideAnimation(animationCollection, animationDuration, add);
			} else if (animationType == AnimationType.FADE) {
				animation = new FadeAnimation(animationCollection, animationDuration, add);
			} else if (animationType == AnimationType.BURN) {
				animation = new BurnAnimation(animationCollection, animationDuration, add);
			} else {
				animation = null;
			}
			// A custom interpolator set through setAnimationInterpolator wins; otherwise the
			// motion eases in and out.
			if (this.animationInterpolator != null) {
                animation.setInterpolator(this.animationInterpolator);
            } else {
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
            }
		}
		if (animation != null) {
			MultiAxisPlot animatingPlot = this.plots.get(plotName);
			// The animation draws from this secondary holder while it runs; the finishing listener
			// sets the holder back to null.
			animatingPlot.setSecondaryHolder(animationCollection, startIndex);
			this.animatingPlotIndex = startIndex;
			this.currentAnimation = animation;

			animation.setIndicator(item);
			// Clears any outer listener that was waiting on an earlier animation, so only the
			// listener attached to this new animation runs when it ends.
			this.animationListener = null;

			// An add defers inserting the datasets until AddListener runs; a remove defers
			// dropping the indicator from its list and the plot from the layout until
			// RemoveListener runs.
			if (add) {
				animation.listener = new AddListener(animatingPlot, startIndex);
			} else {
				animation.listener = new RemoveListener(getPlotIndex(plotName), plotName);
			}
		}
	}

	/**
	 * デバッガーを全データセットから削除する.
	 */
	private void clearDebugger() {
		// Undoes the per-frame debug marker by clearing rendering info on every dataset in every
		// plot.
		List<Dataset> datasets = this.getAllDatasets();
		for (Dataset dataset : datasets) {
			dataset.setRenderingInfo(null);
        }
	}

    /**
     * 描画領域から指標を削除する.
     *
     * @param indicator 指標
     * @param plotName 描画領域名
     */
    private void removeIndicator(ItemRegistry indicator, String plotName) {
        // Takes an indicator's datasets out of the plot straight away. The type is fixed to NONE
        // here, so prepareAnimation only resets dataset indices and currentAnimation stays as it
        // was. An indicator that is not in the plot's list is ignored.
        AnimationType animationType = AnimationType.NONE;
        if (indicator == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'indicator'");
        } else if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        } else if (animationType == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'animationType'");
        }

		List<ItemRegistry> list = this.indicators.get(plotName);
		if ((list != null) && list.contains(indicator)) {
			MultiAxisPlot plot = this.plots.get(plotName);
			if (plot != null) {
				int startIndex = 0;

				// startIndex ends up as the dataset index of the last key the loop visits, and
				// that index is the one handed to prepareAnimation.
				Map<Integer, TimeSeriesDataset> items = indicator.items;
				Set<Integer> keys = items.keySet();

				for (Integer key : keys) {
					plot.removeDatasets(key);
					startIndex = items.get(key).getDatasetIndex();
				}

				this.prepareAnimation(indicator, startIndex, animationType, plotName, false);

				// アニメーション中でなければここで直接削除する．
				if (this.currentAnimation == null) {
					// The indicator stops listening to the main dataset before it leaves the list.
					// If that list then has no datasets left in the primary holder, the whole area
					// is removed from the root layout.
					this.timeDataset.removeChangeListener(indicator);
                    list.remove(indicator);

					int parentPlotIndex = this.getPlotIndex(plotName);
					if (MultiAxisPlot.allDatasetValues(plot.primaryHolder).size() == 0) {
                        this.rootPlot.removePlot(parentPlotIndex);
					}
				}

				this.invalidate();
			}
		}
	}

	/**
	 * 指定描画領域の高さの重みを取得する.
	 *
	 * @param plotName 描画領域名
	 * @return 重み
	 */
	private int getPlotWeight(String plotName) {
		// Height weight of a plot, taken from the PLOT_WEIGHTS int array at the plot's PLOT_NAMES
		// position. For example, weights {3, 1} and a plot at index 1 give 1. The ChartDefaults
		// array is used when the resource is missing.
		int[] weights = ChartDefaults.dashPattern;
		try {
			JsonResource chartResource = ChartResource.findResource(chartResources.resources, "PLOT_WEIGHTS");
			weights = chartResource.getIntArray("PLOT_WEIGHTS");
		} catch (ChartResourceException e) {
		}

		return weights[this.getPlotIndex(plotName)];
	}

	/**
	 * 全描画領域から全データセットを取得する.
	 *
	 * @return 全データセット
	 */
	private List<Dataset> getAllDatasets() {
		// Collects primary-holder datasets across all plots in the map's iteration order; scroll
		// bounds, the debug marker and opacity all use this list.
		List<Dataset> list = new ArrayList<Dataset>();
		for (MultiAxisPlot plot : this.plots.values())
			list.addAll(MultiAxisPlot.allDatasetValues(plot.primaryHolder));

		return list;
	}

	/**
	 * 指定の X 座標に相当する横軸の値を取得する.
	 *
	 * @param x X 座標のピクセル数
	 * @param plotName 表わしたい描画領域名
	 * @return 横軸の値
	 */
	public final double getDomainValue(float x, String plotName) {
		// Turns a view x coordinate into a domain value by subtracting the view's left edge,
		// computing the plot's bounds inside (0, 0, width, height), and asking the plot's domain
		// axis to invert the position. It returns NaN for an unknown plot name and throws when
		// there is no main data yet.
		if (plotName == null) {
			throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
		}

		if ((this.timeDataset == null) || (this.timeDataset.getItemCount() == 0)) {
			throw new IllegalStateException("TimeDataset size is zero.");
		}

		MultiAxisPlot plot = this.plots.get(plotName);
		if (plot == null) {
			return Double.NaN;
		}

		AbstractAxis domainAxis = plot.getDomainAxis();
		float offset = x - this.getLeft();
		int plotIndex = this.getPlotIndex(plotName);
		RectF bounds = this.rootPlot.getPlotBounds(plotIndex, new RectF(0, 0, this.width, this.height));
		return domainAxis.toValue(offset, bounds);
	}

	/**
	 * 指定の X 座標に相当する取引情報を取得する.
	 *
	 * @param x X 座標のピクセル数
	 * @return 該当する取引情報
	 */
	public final DateItem getDataItemAt(float x) {
		// Uses the first plot in PLOT_NAMES and rounds the domain value to an item index, so a
		// value of 41.6 selects item 42.
		double domainValue = this.getDomainValue(x, this.chartResources.getStringArray("PLOT_NAMES")[0]);
		return this.timeDataset.getItem((int) Math.round(domainValue));
	}

	/**
	 * リソースを読み込む.
	 */
	protected final void loadResources() {
        // Loads each tuning value from chartResources, with a hard-coded fallback when the key is
        // missing. Call it before anything that reads these fields, such as setTimeDatasetToPlot
        // or onDraw.
        try
        {
			this.domainAxisText = this.chartResources.getString("DOMAINAXIS_AXIS_TEXT");
		} catch (ChartResourceException e) {
			this.domainAxisText = "";
		}

		try
		{
			// Friction is taken as an absolute value so that a negative setting cannot make the
			// scroll speed grow; 0.1 keeps 90% of the scroll delta on each frame.
			this.flickFriction = Math.abs((float) this.chartResources.getDouble("FLICK_SCROLL_FRICTION"));
		} catch (ChartResourceException e) {
			this.flickFriction = Math.abs((float) 0.1);
		}

		try {
			this.itemNumInDataArea = this.chartResources.getDouble("PLOT_ITEM_NUM_IN_DATAAREA");
		} catch (ChartResourceException e) {
			this.itemNumInDataArea = 90;
		}

		try {
			this.maxDataNum = this.chartResources.getDouble("PLOT_MAX_DATA_NUM");
		} catch (ChartResourceException e) {
			this.maxDataNum = 180;
		}

		try {
			this.scrollLeftMargin = this.chartResources.getDouble("CHART_SCROLL_LEFT_MARGIN");
		} catch (ChartResourceException e) {
			this.scrollLeftMargin = 5;
		}

		try {
			this.scrollRightMargin = this.chartResources.getDouble("CHART_SCROLL_RIGHT_MARGIN");
			// Keeps the right margin below the visible span. With 90 items in view, a configured
			// margin of 95 becomes 89. itemNumInDataArea is loaded above, so this compares against
			// the configured value.
			if (this.itemNumInDataArea <= scrollRightMargin)
				this.scrollRightMargin = this.itemNumInDataArea - 1;
		} catch (ChartResourceException e) {
			this.scrollRightMargin = 5;
		}

		try {
			this.scrollable = this.chartResources.getBoolean("PLOT_DOMAIN_SCROLLABLE");
		} catch (ChartResourceException e) {
			this.scrollable = true;
		}

		TextUtility.TextSizeType type;
		String typeString = "PX";
		try {
			typeString = this.chartResources.getString("CHART_TEXT_SIZE_UNIT");
		} catch (ChartResourceException e) {
		}

		try {
			this.maxScaleX = this.chartResources.getDouble("CHART_MAX_SCALE_X");
		} catch (ChartResourceException e) {
			this.maxScaleX = 2;
		}

		try {
			this.minScaleX = this.chartResources.getDouble("CHART_MIN_SCALE_X");
		} catch (ChartResourceException e) {
			this.minScaleX = 1;
		}

		// Only PX or DP is accepted; any other unit string throws before the text size type is
		// set.
		if (typeString.equals("PX")) {
			type = TextUtility.TextSizeType.PX;
		} else if (typeString.equals("DP")) {
			type = TextUtility.TextSizeType.DP;
		} else {
			throw new IllegalStateException("Illegal TextSizeType value.");
		}

		TextUtility.setTextSizeType(this.getContext(), type);
	}

	/**
	 * 全ての指標をクリアする.
	 *
	 * @param plotName 描画領域名
	 */
	public final void clearIndicators(String plotName) {
		// Iterates over a copy because removeIndicator removes entries from this same list. A
		// missing or empty list does nothing.
		List<ItemRegistry> list = this.indicators.get(plotName);
		if ((list != null) && (list.size() != 0)) {
			for (ItemRegistry item : new ArrayList<ItemRegistry>(list)) {
				this.removeIndicator(item, plotName);
			}

			this.invalidate();
		}
	}

	/**
	 * 指定の描画領域にレンジ軸を設定する.
	 *
	 * @param axis 連携したいレンジ軸
	 * @param plotName 描画領域名
	 */
	protected final void configureRangeAxis(AbstractAxis axis, String plotName) {
		// Every resource key is plotName + "_RANGEAXIS" + a suffix; each setting keeps the default
		// shown when its key is missing.
		String resourcePrefix = plotName + "_RANGEAXIS";
		ChartResource chartResources = this.chartResources;

		try {
			axis.setTickLabelVisibility(ChartEnumParser.parseVisibility(chartResources.getString(resourcePrefix + "_TICK_LABEL_VISIBILITY")));
		} catch (ChartResourceException e) {
			axis.setTickLabelVisibility(ChartDefaults.defaultTickVisibility);
		}

		boolean rangeAxisLineVisible = true;
		try {
			rangeAxisLineVisible = chartResources.getBoolean(resourcePrefix + "_LINE_VISIBLE");
		} catch (ChartResourceException e) {
		}
		axis.setLineVisible(rangeAxisLineVisible);

		float rangeAxisLineWidth = 2;
		try {
			rangeAxisLineWidth = (float) chartResources.getDouble(resourcePrefix + "_LINE_WIDTH");
		} catch (ChartResourceException e) {
		}
		axis.setLineWidth(rangeAxisLineWidth);

		int rangeAxisLineColor = ChartDefaults.paleYellowAlt;
		try {
			rangeAxisLineColor = chartResources.getColor(resourcePrefix + "_LINE_COLOR");
		} catch (ChartResourceException e) {
		}
		axis.setLineColor(rangeAxisLineColor);

		boolean rangeAxisTickMarkVisible = true;
		try {
			rangeAxisTickMarkVisible = chartResources.getBoolean(resourcePrefix + "_TICK_MARK_VISIBLE");
		} catch (ChartResourceException e) {
		}
		axis.setTickMarkVisible(rangeAxisTickMarkVisible);

		float rangeAxisTickMarkLength = 3;
		try {
			rangeAxisTickMarkLength = (float) chartResources.getDouble(resourcePrefix + "_TICK_MARK_LENGTH");
		} catch (ChartResourceException e) {
		}
		axis.setTickMarkLength(rangeAxisTickMarkLength);

		float rangeAxisTickLabelTextSize = 14;
		try {
			rangeAxisTickLabelTextSize = (float) chartResources.getDouble(resourcePrefix + "_TICK_LABEL_TEXT_SIZE");
		} catch (ChartResourceException e) {
		}
		axis.setTickLabelTextSize(rangeAxisTickLabelTextSize);

		boolean rangeAxisGridLineVisible = true;
		try {
			rangeAxisGridLineVisible = chartResources.getBoolean(resourcePrefix + "_GRID_LINE_VISIBLE");
		} catch (ChartResourceException e) {
		}
		axis.setGridLineVisible(rangeAxisGridLineVisible);

		boolean rangeAxisGridLineDashed = false;
		try {
			rangeAxisGridLineDashed = chartResources.getBoolean(resourcePrefix + "_GRID_LINE_DASHED");
		} catch (ChartResourceException e) {
		}
		axis.setGridLineDashed(rangeAxisGridLineDashed);

		int rangeAxisGridLineColor = ChartDefaults.slateBlueAlt;
		try {
			rangeAxisGridLineColor = chartResources.getColor(resourcePrefix + "_GRID_LINE_COLOR");
		} catch (ChartResourceException e) {
		}
		axis.setGridLineColor(rangeAxisGridLineColor);

		try {
			axis.setLabelTextColor(chartResources.getColor(resourcePrefix + "_LABEL_TEXT_COLOR"));
		} catch (ChartResourceException e) {
		}

		int rangeAxisTickLabelTextColor = -1;
		try {
			rangeAxisTickLabelTextColor = chartResources.getColor(resourcePrefix + "_TICK_LABEL_TEXT_COLOR");
		} catch (ChartResourceException e) {
		}
		axis.setTickLabelTextColor(rangeAxisTickLabelTextColor);

		MultiAxisPlot parentPlot = this.plots.get(plotName);

		String direction = "RIGHT";
		try {
			direction = chartResources.getString(resourcePrefix + "_POSITION");
		} catch (ChartResourceException e) {
		}

		// The axis must be a NumberAxis, since the cast throws otherwise. The configured axis
		// replaces whatever sat at key 0 of the plot's range axes.
		NumberAxis rangeAxis = (NumberAxis) axis;
		short position = ChartEnumParser.parseDirection(direction);
		// 解析結果は 1 と 3 のみ許可し，軸の位置 1 と 2 に対応させる
		if ((position == 1) || (position == 3)) {
			rangeAxis.setPosition(position == 1 ? (short) 1 : (short) 2);
		} else {
			throw new IllegalArgumentException("position of range axis must be left or right");
		}

		parentPlot.rangeAxes.put(0, rangeAxis);
	}

	@Override
	public final void accept(DatasetProvider source) {
		// Only changes from a BoxDataset cause a redraw; any other provider is ignored.
		if (source.getDataset() instanceof BoxDataset) {
			this.invalidate();
		}
	}

	/**
	 * 描画領域にデータセットを設定する.
	 *
	 * @param timeDataset データセット
	 * @param plotName 対象描画領域名
	 */
	public final void setTimeDatasetToPlot(AbstractTimeDataset timeDataset, String plotName) {
		// Makes timeDataset the chart's main data in the named plot. A null dataset or the same
		// instance returns at once. A different existing dataset is first removed. The new one is
		// then added to the plot, styled when it is a BoxDataset, bound to the root domain axis,
		// registered for change callbacks, given a starting visible range and capped at maxDataNum
		// items.
		AbstractAxis domainAxis;

		if (timeDataset == null) {
			return;
		}

		// 例外
		if (plotName == null) {
			throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
		}

		if (timeDataset == this.timeDataset) {
			return;
		}

		if ((this.timeDataset != null) && (timeDataset != null)) {
			this.removeTimeDatasetFromPlot(plotName);
		}

		// Layer key for the main dataset inside the plot; unlike removeTimeDatasetFromPlot, there
		// is no fallback here if TIME_DATASET_DEPTH is missing.
		int timeDatasetDepth = this.chartResources.getInt("TIME_DATASET_DEPTH");
		MultiAxisPlot plot = this.plots.get(plotName);
		if (plot != null) {
			if (plot == null) {
				throw new IllegalArgumentException("Illegal value. : 'plot'");
			}
			// Later taps and news drawing go through the plot that holds the main data.
			this.newsManager.painter = plot;
			int plotIndex = getPlotIndex(plotName);

			plot.addDataset(timeDatasetDepth, timeDataset, 0);

			if (timeDataset instanceof BoxDataset) {
				ChartResource chartResource = this.chartResources;
				BoxDataset boxDataset = (BoxDataset) timeDataset;
				// Box styling keys are prefixed with the dataset's own name, such as
				// <name>_BOX_UPPER_COLOR, not with the plot name.
				String plotPrefix = boxDataset.getName();
				BoxRenderer boxRenderer = boxDataset.boxRenderer;

				int boxRenderUpperColor = ChartDefaults.redBright;
				int boxRenderLowerColor = ChartDefaults.blueBright;
				int whiskerRenderUpperColor = ChartDefaults.redBrightAlt;
				int whiskerRenderLowerColor = ChartDefaults.blueBrightAlt;
		        float boxRenderWidth = 0.8f;
		        float whiskerRenderWidth = 1;
		        int lineRenderColor = -1;
				int barRenderUpperColor = ChartDefaults.redBright2;
				int barRenderLowerColor = ChartDefaults.blueBright2;
				float barRenderWidth = 2;
				float barRenderWidth2 = 0.8f;

				try {
					boxRenderUpperColor = chartResource.getColor(plotPrefix + "_" + "BOX_UPPER_COLOR");
				} catch (ChartResourceException e) {
				}

				try {
					boxRenderLowerColor = chartResource.getColor(plotPrefix + "_" + "BOX_LOWER_COLOR");
				} catch (ChartResourceException e) {
				}

				try {
					whiskerRenderUpperColor = chartResource.getColor(plotPrefix + "_" + "WHISKER_UPPER_COLOR");
				} catch (ChartResourceException e) {
				}

				try {
					whiskerRenderLowerColor = chartResource.getColor(plotPrefix + "_" + "WHISKER_LOWER_COLOR");
				} catch (ChartResourceException e) {
				}

				try {
					boxRenderWidth = (float) chartResource.getDouble(plotPrefix + "_" + "BOX_WIDTH");
				} catch (ChartResourceException e) {
				}

				try {
					whiskerRenderWidth = (float) chartResource.getDouble(plotPrefix + "_" + "WHISKER_WIDTH");
				} catch (ChartResourceException e) {
				}

				try {
					lineRenderColor = chartResource.getColor(plotPrefix + "_" + "LINE_STROKE_COLOR");
				} catch (ChartResourceException e) {
				}

				try {
					barRenderUpperColor = chartResource.getColor(plotPrefix + "_" + "BAR_UPPER_COLOR");
				} catch (ChartResourceException e) {
				}

				try {
					barRenderLowerColor = chartResource.getColor(plotPrefix + "_" + "BAR_LOWER_COLOR");
				} catch (ChartResourceException e) {
				}

				try {
					barRenderWidth = (float) chartResource.getDouble(plotPrefix + "_" + "BAR_WIDTH");
				} catch (ChartResourceException e) {
				}

				try {
					barRenderWidth2 = (float) chartResource.getDouble(plotPrefix + "_" + "BAR_OPEN_CLOSE_WIDTH");
				} catch (ChartResourceException e) {
				}

				boxRenderer.upFillColor = boxRenderUpperColor;
				boxRenderer.downFillColor = boxRenderLowerColor;
				boxRenderer.upLineColor = whiskerRenderUpperColor;
				boxRenderer.downLineColor = whiskerRenderLowerColor;
				// A negative or NaN box width throws, after the colors are applied but before the
				// width ratio is set.
				if (boxRenderWidth < 0) {
					throw new IllegalArgumentException("'width < 0' is not permitted.");
				}
				if (Double.isNaN(boxRenderWidth)) {
					throw new IllegalArgumentException("'NaN' is not permitted. : 'width'");
				}
				boxRenderer.barWidthRatio = boxRenderWidth;
				boxRenderer.paint.setStrokeWidth(whiskerRenderWidth);
				boxDataset.lineRenderer.color = lineRenderColor;
				boxDataset.barRenderer.upColor = barRenderUpperColor;
				boxDataset.barRenderer.downColor = barRenderLowerColor;
				boxDataset.barRenderer.lineWidth = barRenderWidth;
				boxDataset.barRenderer.setWidthRatio(barRenderWidth2);
			}

			domainAxis = this.rootPlot.getAxis();
			((TimeDomainAxis) domainAxis).setDataset(timeDataset);
			// The domain axis listens to the dataset so it follows data changes.
			timeDataset.addChangeListener((TimeDomainAxis) domainAxis);

			NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis(0);
			if (rangeAxis == null) {
				rangeAxis = new NumberAxis();
			}

			timeDataset.setDatasetIndex(0);
			// Sets a starting window of itemNumInDataArea / scaleX items above the item count,
			// with a half-item pad on each side. With 200 items at scale 1 and 90 in view, the
			// range is upper 290.5 and lower 199.5; onDraw then recenters and clamps it.
			int relativeIndex = timeDataset.getItemCount();
			((TimeDomainAxis) domainAxis).setRange(this.itemNumInDataArea * (1d / this.scaleX) + relativeIndex + 0.5, relativeIndex - 0.5);
			// The view registers itself on the new dataset so that accept is called when it
			// changes.
			timeDataset.addChangeListener(this);

			if (this.timeDataset!= null)
				this.timeDataset.removeChangeListener(this);

			// Adds the plot to the root layout at its PLOT_NAMES position with its configured
			// height weight.
			this.rootPlot.addPlot(plot, plotIndex, getPlotWeight(plotName));
			this.timeDataset = timeDataset;
			this.timeDataset.setMaxItems((int)this.maxDataNum);
			// Baseline count that onDraw compares against to slide the view when items are added.
			this.lastDatasetSize = this.timeDataset.getItemCount();
			this.invalidate();
		}
	}

	/**
	 * 描画領域からデータセットを削除する.
	 *
	 * @param plotName 対象描画領域
	 */
	private void removeTimeDatasetFromPlot(String plotName) {
		// 例外
        if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        }

		// Removes the main dataset's layer (TIME_DATASET_DEPTH, default 1), stops this view
		// listening, clears timeDataset, and drops the plot from the layout if no primary datasets
		// are left. Nothing happens for an unknown plot name.
		MultiAxisPlot parentPlot = this.plots.get(plotName);
		if (parentPlot != null) {
			int depth = 1;
			try {
				depth = this.chartResources.getInt("TIME_DATASET_DEPTH");
			} catch (ChartResourceException e) {
			}

			parentPlot.removeDatasets(depth);
			this.timeDataset.removeChangeListener(this);
			this.timeDataset = null;

			if (MultiAxisPlot.allDatasetValues(parentPlot.primaryHolder).size() == 0) {
				this.rootPlot.removePlot(this.getPlotIndex(plotName));
			}

			this.invalidate();
		}
	}

	/**
	 * 指定の描画領域に指標を追加する.
	 *
	 * @param item 指標
	 * @param plotName 描画領域名
	 */
	public final void addIndicator(ItemRegistry item, String plotName) {
		// Attaches an indicator only when a list exists for the plot name, the indicator is not
		// already in it, main data is set, and the indicator yields at least one dataset after
		// updateForPlot. A duplicate add is ignored. The type is fixed to NONE here.
		AnimationType animationType = AnimationType.NONE;
		// 例外
        if (item == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'indicator'");
        } else if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        } else if (animationType == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'animationType'");
        }

		List<ItemRegistry> list = this.indicators.get(plotName);
		if ((list != null) && !list.contains(item)) {
			MultiAxisPlot plot = this.plots.get(plotName);
			if ((this.timeDataset != null) && (plot != null)) {
				item.updateForPlot(this.chartResources);
				List<TimeSeriesDataset> itemlist = item.getItems();
				if (itemlist.size() != 0) {
					item.setMaxItems((int) this.maxDataNum);
					this.prepareAnimation(item, 0, animationType, plotName, true);
					TimeDomainAxis domainAxis = (TimeDomainAxis) this.rootPlot.getAxis();

					for (TimeSeriesDataset dataset : itemlist) {
						// Each indicator series is computed from the main dataset and placed on
						// the shared domain axis.
						dataset.setSourceDataset(this.timeDataset);
						dataset.setDomainAxis(domainAxis);
					}

					this.timeDataset.addChangeListener(item);
					list.add(item);

					// While an animation is running, AddListener inserts the datasets when it
					// ends. Otherwise they go into the plot now, at index 0.
					if (this.currentAnimation != null) {
						this.animatingPlotName = plotName;
					} else {
						Map<Integer, TimeSeriesDataset> items = item.items;
						Set<Integer> keys = items.keySet();

						for (Integer key : keys) {
							plot.addDataset(key, items.get(key), 0);
						}
					}

					// The plot is added to the root layout, with its weight, only once it holds
					// datasets.
					if (plot.getAllDatasets().size() > 0) {
						this.rootPlot.addPlot(plot, getPlotIndex(plotName), getPlotWeight(plotName));
					}

					this.invalidate();
				}
			}
		}
	}

	/**
	 * 描画領域の範囲を取得する.
	 *
	 * @param plotName 対象描画領域
	 * @return 描画領域の範囲
	 */
	public final RectF getPlotBounds(String plotName) {
		// 例外
		if (plotName == null) {
			throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
		}

		// Returns null for a name not in PLOT_NAMES; otherwise the rectangle the root plot assigns
		// to that index inside the view.
		int plotIndex = this.getPlotIndex(plotName);
		if (plotIndex == -1) {
			return null;
		} else {
			return this.rootPlot.getPlotBounds(plotIndex, new RectF(0, 0, this.width, this.height));
		}
	}

	/**
	 * Linear search of the PLOT_NAMES resource, so index order there is layout order. For names
	 * {"Main", "Sub"}, "Sub" gives 1 and an unknown name gives -1.
	 */
	public final int getPlotIndex(String plotName) {
		int index = 0;

		String[] names = this.chartResources.getStringArray("PLOT_NAMES");
		for (String name : names) {
			if (plotName.equals(name)) {
				return index;
			}

			++index;
		}

		return -1;
	}

	public final AxisSettings getPlot(String plotName) {
		// 例外
		if (plotName == null) {
			throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
		}

		return this.plots.get(plotName);
	}

	/**
	 * 指定の描画領域の先頭のレンジ軸を取得する.
	 *
	 * @param plotName 描画領域
	 * @return 対応するレンジ軸．描画領域がない場合 null
	 */
	public final AxisOption getPlotRenderer(String plotName) {
		if (plotName == null) {
			throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
		}

		MultiAxisPlot plot = this.plots.get(plotName);
		// Returns the range axis at key 0, where configureRangeAxis stores it, or null when no
		// such plot exists.
		return (plot == null) ? null : (AxisOption) plot.getRangeAxis(0);
	}

	public Interpolator getAnimationInterpolator() {
		return animationInterpolator;
	}

	public ChartResource getChartResources() {
		return chartResources;
	}

	public AxisRenderer getDomainAxis() {
		// Looks up the axis stored under the "DOMAINAXIS" key; it is null if nothing was
		// registered there.
		return (AxisRenderer) this.domainAxes.get("DOMAINAXIS");
	}

	public NewsManager getNewsManager() {
		return newsManager;
	}

	public ChartObserver getRootPlot() {
		return rootPlot;
	}

	public AbstractTimeDataset getTimeDataset() {
		return timeDataset;
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		// A new touch cancels any coasting scroll left over from an earlier flick.
		this.scrollDelta = 0;
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!this.ready || (this.timeDataset == null)) {
			return;
		}

		// The debug marker is attached before drawing and removed at the end of this same frame,
		// so it affects exactly one frame.
		if (debugPending) {
			List<Dataset> datasets = this.getAllDatasets();
			for (Dataset dataset : datasets) {
				dataset.setRenderingInfo(this.debugger);
            }
		}

		RectF bounds = new RectF(0, 0, this.width, this.height);

		AbstractAxis domainAxis = this.rootPlot.getAxis();
		// Zoom only applies once a plot named "Main" has a positive width.
		RectF dataAreaBounds = this.getPlotBounds("Main");

        if (dataAreaBounds != null && domainAxis != null && dataAreaBounds.width() > 0) {
            // Converts the pinch into a relative scale step. With a plot 600 px wide and a 50 px
            // spread, scaleX grows by a factor of 1 + 50 / 600 * 6 = 1.5. The change is then
            // clamped to [minScaleX, maxScaleX].
            this.scaleX *= (1 + pinchDelta / dataAreaBounds.width() * 6);
            pinchDelta = 0;

            if (this.scaleX > this.maxScaleX) {
                this.scaleX = this.maxScaleX;
            } else if (this.scaleX < this.minScaleX) {
                this.scaleX = this.minScaleX;
            }

            List<Dataset> datasets = this.getAllDatasets();

            for (Dataset dataset : datasets) {
                // Each dataset's opacity is set to the current scale value.
                dataset.setOpacity((float)this.scaleX);
            }

			double[] oldRange = domainAxis.getRange();
			double[] newRange;

            if (dataAreaBounds == null) {
                newRange = null;
            } else {
				float axisMin = dataAreaBounds.width();
                if (axisMin <= 0) {
                    newRange = null;
                } else {
                    // Zoom keeps the center of the current range. With median 150, 90 items and
                    // scale 1.5, the half-span is 30, so the new range is 180 down to 120.
                    double median = (oldRange[1] + oldRange[0]) * 0.5;
                    double range = this.itemNumInDataArea * 0.5 * (1d / this.scaleX);

                    newRange = new double[]{median + range, median - range};
                }
            }

			((TimeDomainAxis) domainAxis).setRange(newRange[0], newRange[1]);
        }

		// Scroll limits must be current before the clamping below.
		this.setMinMaxDomainRange(this.timeDataset);

		AbstractTimeDataset dataset = this.timeDataset;
		int currentSize = dataset.getItemCount();
		if (currentSize != lastDatasetSize) {
			TimeDomainAxis axis = (TimeDomainAxis) this.rootPlot.getAxis();
			// Slides the range by the number of newly added items so the view keeps following the
			// latest data. If the count goes from 100 to 102, diff is -2 and both ends move up by
			// 2.
			int diff = this.lastDatasetSize - currentSize;

			if (axis != null) {
				double[] range = axis.getRange();
				range[0] -= diff;
				range[1] -= diff;

				axis.setRange(range[0], range[1]);
				this.lastDatasetSize = dataset.getItemCount();
			}
		}

		TimeDomainAxis axis = (TimeDomainAxis) domainAxis;
		RectF scrollBounds = this.rootPlot.getPlotBounds(0, new RectF(0, 0, this.width, this.height));

		if (scrollBounds != null && scrollBounds.width() > 0) {
			// 押下によるスクロール
			double[] range = axis.getRange();
			// Domain units per pixel of the first plot's width, used to turn the pixel scroll into
			// a domain shift; 90 units over 450 px gives 0.2.
			float ratio = (float) (range[0] - range[1]) / (scrollBounds.right - scrollBounds.left);

			if (this.scrollDelta != 0) {
				// Friction decay runs before applying the delta and keeps requesting frames until
				// the delta settles. With friction 0.1, a delta of 20 becomes 18, then 16.2, and
				// so on.
				this.scrollDelta = (float) (this.scrollDelta * (1.0 - this.flickFriction));
				this.invalidate();
			}

			// Any delta within 4 pixels either way counts as stopped, which ends the invalidate
			// loop.
			if ((this.scrollDelta >= -4) && (this.scrollDelta <= 4)) {
				this.scrollDelta = 0;
			}

			range[0] += this.scrollDelta * ratio;
			range[1] += ratio * this.scrollDelta;

			double rangeWidth = range[0] - range[1];

			// Clamping keeps the range width: pushing past maxDomain pins the upper end and
			// rebuilds the lower end from the width, and minDomain does the same in reverse.
			// Either case stops the coasting scroll.
			if (range[0] > this.maxDomain) {
				range[0] = this.maxDomain;
				range[1] = this.maxDomain -rangeWidth;
				this.scrollDelta = 0;
			}

			if (range[1] < this.minDomain) {
				range[1] = this.minDomain;
				range[0] = rangeWidth + this.minDomain;
				this.scrollDelta = 0;
			}

			axis.setRange(range[0], range[1]);
		}

		// 描画
		this.rootPlot.draw(canvas, bounds);

		// アニメーション描画
		if (this.currentAnimation != null) {
			// The animation draws over the animating plot with that plot's bounds and the range
			// axis at animatingPlotIndex, and it asks for another frame for as long as it runs.
			MultiAxisPlot animatingPlot = this.plots.get(this.animatingPlotName);
			AbstractAxis rangeAxis = animatingPlot.getRangeAxis(this.animatingPlotIndex);
			RectF plotBounds = this.rootPlot.findPlotBounds(animatingPlot, bounds);

			if (plotBounds != null) {
				this.currentAnimation.draw(canvas, plotBounds, domainAxis, rangeAxis);
				this.invalidate();
			}
		}

		// bounds整理・描画
		for (String plotName : this.plotViews.keySet()) {
			// Child views follow their plot's current bounds. A plot that is out of the layout has
			// null bounds, and its view then stops drawing.
			int plotIndex = this.getPlotIndex(plotName);
			RectF chartBounds = this.rootPlot.getPlotBounds(plotIndex, bounds);

			View view = this.plotViews.get(plotName);
			if (chartBounds != null) {
				view.layout((int) chartBounds.left, (int) chartBounds.top, (int) chartBounds.right, (int) chartBounds.bottom);
				view.setWillNotDraw(false);
			} else {
				view.setWillNotDraw(true);
			}
		}

		// 横軸ラベル描画 (余白は 0: 左, 3: 下)
		float[] padding = this.rootPlot.getPadding();
		float labelOffset = padding[3] + domainAxis.getTickLabelInsets()[3];
		TextUtility.drawAnchoredText(canvas, this.domainAxisText, padding[0], height - labelOffset, (short) 4, this.paint);

		if (this.debugPending) {
			this.clearDebugger();
			this.debugPending = false;
		}
	}

	@Override
	public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
		// Flick momentum comes from scrollDelta set in onScroll and decayed in onDraw, so the
		// fling callback only reports the event as handled.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {
	}

	@Override
	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
		if (this.scrollable) {
			// distanceX, the finger's horizontal travel since the last scroll event, becomes the
			// pending shift. A positive value, from a finger moving left, moves the range toward
			// higher domain values once onDraw applies it.
			this.scrollDelta = v;
			this.invalidate();
		}

		return true;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		// Finds the first plot, in map iteration order, whose bounds contain the tap, then the
		// first visible binding in that plot. When a news listener exists and that binding is an
		// ItemsProvider, a ListDataPoint is created from the placement size, the binding and its
		// values. Every path returns true.
		if (this.newsManager != null) {
			float x = motionEvent.getX(0);
			float y = motionEvent.getY(0);

			MultiAxisPlot bounds = null;
			for (String plotName : this.plots.keySet()) {
				RectF r = this.getPlotBounds(plotName);
				if (r != null && r.contains(x, y)) {
					bounds = this.plots.get(plotName);
					break;
				}
			}

			if (bounds != null) {
				Renderable renderable = null;
				for (Renderable r : bounds.axisBindings) {
					if (r.isVisible()) {
						renderable = r;
						break;
					}
				}

				Placement placement = new Placement(x, y, renderable);
				if ((this.newsManager != null) && (renderable != null) && (this.newsManager.listener != null)) {
					Renderable tapped = placement.renderable;

					if (tapped instanceof ItemsProvider) {
						ItemsProvider item = (ItemsProvider) tapped;
						new ListDataPoint(placement.width, placement.height, tapped, item.getValues());
						return true;
					}
				}

				return true;
			}
		}

		return true;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only records the size; plot bounds are recomputed from it on every onDraw.
		this.width = w;
		this.height = h;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Handles pinch tracking itself and passes events on to the gesture detector only when no
		// pinch is in progress. It returns false while pinching.
		boolean flag = true;

		switch (event.getAction())
		{
	        case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
			// These two codes are ACTION_POINTER_UP for pointer index 0 and pointer index 1;
			// together with ACTION_DOWN they end any pinch and reset its distances.
			case (MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)):
				pinching = false;
	            previousPinchDistance = 0;
	            pinchDelta = 0;
				break;

			// Only a second pointer going down, at pointer index 1, starts a pinch. The Euclidean
			// distance between the two pointers becomes the baseline.
			case (MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)):
				if (event.getPointerCount() > 1) {
					pinching = true;
					previousPinchDistance = Math.abs(Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2)));
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (pinching && event.getPointerCount() > 1) {
					double pinchDistance = Math.abs(Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2)));
	                // pinchDelta holds the change since the last move event, not the total. onDraw
	                // applies it to scaleX once.
	                pinchDelta = pinchDistance - previousPinchDistance;
	                previousPinchDistance = pinchDistance;

					invalidate();
				}

				break;

			case MotionEvent.ACTION_UP:
				if (debugger != null) {
					// Releasing inside the top-left 80x80 pixels while a debugger is set queues
					// the one-frame debug overlay.
					if ((event.getX() < 80) && (event.getY() < 80)) {
						debugPending = true;
						invalidate();
					}
				}

				break;

			default:
				break;
		}

		// Without this split, a pinch would also be read as a scroll.
		if (!this.pinching)
			gestureDetector.onTouchEvent(event);
		else
			flag = false;

		return flag;
	}

	public void setAnimationInterpolator(Interpolator animationInterpolator) {
		this.animationInterpolator = animationInterpolator;
	}

	/**
	 * デバッガーを設定する.
	 *
	 * @param debugger デバッガー
	 */
	public void setDebugger(Marker debugger) {
		this.debugger = debugger;
	}

	/**
	 * 横軸レンジ軸のフォーマッター設定する.
	 *
	 * @param rangeAxisFormatter 量軸のフォーマット設定
	 */
	@Deprecated
	public void setDomainAxisFormatter(AxisFormatter rangeAxisFormatter) {
		// 例外
		if (rangeAxisFormatter == null) {
			throw new IllegalArgumentException("Null is not permitted. : 'rangeAxisFormatter'");
		}

		// Despite the parameter name, the formatter is applied to the axis stored under
		// "DOMAINAXIS". Nothing happens if no axis is stored there.
		AxisRenderer rangeAxisRenderer = this.getDomainAxis();

        if (rangeAxisRenderer != null) {
			rangeAxisRenderer.configure(rangeAxisFormatter);
			this.invalidate();
        }
	}

	/**
	 * Rejects NaN, non-positive values and values below the current minimum. To move limits from
	 * [1, 2] to [3, 4], call setMaxScaleX(4) before setMinScaleX(3); the other order throws.
	 */
	public void setMaxScaleX(double maxScaleX) {
		// 例外
		if (Double.isNaN(maxScaleX)) {
			throw new IllegalArgumentException("'NaN' is not permitted. : 'maxScaleX'");
		} else if (maxScaleX <= 0) {
			throw new IllegalArgumentException("'maxScaleX <= 0' is not permitted.");
		} else if (this.minScaleX > maxScaleX) {
			throw new IllegalArgumentException("'mMinScaleX > maxScaleX' is not permitted.");
		}

		this.maxScaleX = maxScaleX;
		this.invalidate();
	}

	protected void setMinMaxDomainRange(AbstractTimeDataset dataset) {
		// Recomputes the scroll limits only when the dataset has a non-null last item that differs
		// from lastDomainRange. The span of every plot's datasets, padded by half an item and the
		// scroll margins, is the starting point.
		DateItem last = dataset.getLastItem(true);

		if ((last != null) && !last.equals(this.lastDomainRange)) {
			double maxValue = Double.NEGATIVE_INFINITY;
			double minValue = Double.POSITIVE_INFINITY;

			List<Dataset> datasets = this.getAllDatasets();
			for (Dataset datase : datasets) {
				double max = datase.getDomainUpperBound();
				if (max > maxValue) {
					maxValue = max;
                }

				double min = datase.getDomainLowerBound();
				if (min < minValue) {
					minValue = min;
                }
			}

			double calcMaxDomain = maxValue + 0.5 + this.scrollRightMargin;
			double calcMinDomain = minValue - 0.5 - this.scrollLeftMargin;
			double range = itemNumInDataArea * (1d / this.scaleX);

			// Three cases, with margins of 5, 90 items in view and scale 1. When the data reaches
			// maxDataNum (max 199, cap 180, 200 items), the limits are 204.5 and 200 - 180 - 0.5 -
			// 5 = 14.5, so only the capped window can be scrolled. When the data fills the view
			// (max 80 or more), the padded span is used. Otherwise (max 50), maxDomain is held at
			// 90 - 0.5 - 5 = 84.5, so a short series still gets a full-width window.
			if (maxValue >= this.maxDataNum) {
				this.maxDomain = calcMaxDomain;
				this.minDomain = dataset.getItemCount() - this.maxDataNum - 0.5 - this.scrollLeftMargin;
			} else if (maxValue >= range - this.scrollLeftMargin - this.scrollRightMargin) {
				this.maxDomain = calcMaxDomain;
				this.minDomain = calcMinDomain;
			} else {
				this.maxDomain = range - 0.5 - this.scrollLeftMargin;
				this.minDomain = calcMinDomain;
			}
		}
	}

	/**
	 * Rejects NaN, non-positive values and values above the current maximum; see setMaxScaleX for
	 * the order in which to widen both limits.
	 */
	public void setMinScaleX(double minScaleX) {
		// 例外
		if (Double.isNaN(minScaleX)) {
			throw new IllegalArgumentException("'NaN' is not permitted. : 'minScaleX'");
		} else if (minScaleX <= 0) {
			throw new IllegalArgumentException("'minScaleX <= 0' is not permitted.");
		} else if (minScaleX > this.maxScaleX) {
			throw new IllegalArgumentException("'minScaleX > mMaxScaleX' is not permitted.");
		}

		this.minScaleX = minScaleX;
		this.invalidate();
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Deprecated
	public void setTimeDataset(AbstractTimeDataset timeDataset) {
		// Sets the dataset on the first plot listed in PLOT_NAMES.
		this.setTimeDatasetToPlot(timeDataset, this.chartResources.getStringArray("PLOT_NAMES")[0]);
	}

	@Deprecated
	public void setYAxisAutoRange(boolean autoRange) {
		// Sets the autoRange flag on every plot, then redraws.
		for (MultiAxisPlot plot : this.plots.values())
			plot.autoRange = autoRange;

		this.invalidate();
	}

    /**
     * アニメーションリスナー(追加系)．
     */
    private final class AddListener implements AnimationListener {
        /**
         * Plot that receives the indicator's datasets and the index to insert them at; both are
         * captured when the animation is prepared.
         */
        private MultiAxisPlot plot;
        private int plotIndex;

		public AddListener(MultiAxisPlot plot, int plotIndex) {
            this.plot = plot;
            this.plotIndex = plotIndex;
        }

        @Override
        public final void onAnimationEnd(Animation2 animation) {
            Map<Integer, TimeSeriesDataset> items = animation.getIndicator().items;
            Set<Integer> keys = items.keySet();

            for (Integer key : keys) {
                plot.addDataset(key, items.get(key), this.plotIndex);
            }

            AnimationListener listener = ChartView.this.animationListener;

            if ((animation == ChartView.this.currentAnimation)) {
                plot.secondaryHolder = null;
                ChartView.this.currentAnimation = null;
                ChartView.this.animationListener = null;
                ChartView.this.animatingPlotIndex = Integer.MIN_VALUE;
            }

            if (listener != null) {
                listener.onAnimationEnd(animation);
            }

            ChartView.this.invalidate();
        }
    }

    /**
     * アニメーションリスナー(削除系)．
     */
    private final class RemoveListener implements AnimationListener {
        /**
         * Layout index of the plot whose removal is animated; the plot is looked up once, when the
         * listener is built.
         */
        private int plotIndex;
        private MultiAxisPlot plot;
        private String plotName;

        public RemoveListener(int plotIndex, String plotName) {
            this.plotIndex = plotIndex;
            this.plot = ChartView.this.plots.get(plotName);
            this.plotName = plotName;
        }

        @Override
        public final void onAnimationEnd(Animation2 animation) {
            ChartView.this.timeDataset.removeChangeListener(animation.getIndicator());
            ChartView.this.indicators.get(this.plotName).remove(animation.getIndicator());

			if (MultiAxisPlot.allDatasetValues(this.plot.primaryHolder).size() == 0) {
                ChartView.this.rootPlot.removePlot(this.plotIndex);
            }

            AnimationListener nextListener = ChartView.this.animationListener;
            if (animation == ChartView.this.currentAnimation) {
				this.plot.secondaryHolder = null;
				ChartView.this.currentAnimation = null;
				ChartView.this.animationListener = null;
				ChartView.this.animatingPlotName = null;
				ChartView.this.animatingPlotIndex = Integer.MIN_VALUE;
            }

            if (nextListener != null) {
                nextListener.onAnimationEnd(animation);
            }

            ChartView.this.invalidate();
        }
    }
}
