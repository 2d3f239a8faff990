/*
 * Implements a chart view on top of ChartView: setupChart builds the plots, range and time axes,
 * news placement and last-rate labels from a ChartResource. It then creates the ChartController
 * and the horizontal and vertical slider overlays that share this view's settings. setBars and
 * loadDataset feed bar data into the "Main" plot, converting it to Heikin-Ashi bars when the
 * settings ask for it. setBars and setChartSetting rebuild axes and indicators for the "Main",
 * "Sub1" and "Sub2" plots. onDraw draws the chart, re-syncs the sliders (using pending flags that
 * setBars raises) and draws indicator labels. setupChart must run before any other public method,
 * because it creates chartController and both sliders.
 */
package jp.co.alravel.pharos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.alravel.pharos.axis.AutoScaleAxis;
import jp.co.alravel.pharos.axis.DateAxisFormat;
import jp.co.alravel.pharos.axis.DmiAxis;
import jp.co.alravel.pharos.axis.FixedRangeAxis;
import jp.co.alravel.pharos.axis.IndicatorAxis;
import jp.co.alravel.pharos.axis.NonNegativeAxis;
import jp.co.alravel.pharos.axis.RciAxis;
import jp.co.alravel.pharos.axis.RsiAxis;
import jp.co.alravel.pharos.axis.ScaledTickAxis;
import jp.co.alravel.pharos.axis.StochasticsAxis;
import jp.co.alravel.pharos.enums.BarPresentationType;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.indicator.Indicator;
import jp.co.alravel.pharos.indicator.IndicatorInfo;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pharos.models.IndicatorRecord;
import jp.co.alravel.pharos.object.ChartDataWindow;
import jp.co.alravel.pharos.object.ChartHorizontalSliderImpl;
import jp.co.alravel.pharos.object.ChartHorizontalSliderVer2Impl;
import jp.co.alravel.pharos.object.ChartSlider;
import jp.co.alravel.pharos.object.ChartVerticalSliderImpl;
import jp.co.alravel.pharos.object.ChartVerticalSliderWideImpl;
import jp.co.alravel.pharos.object.VerticalSlider;

import simplex.macaron.chart.AxisSettings;
import simplex.macaron.chart.ChartDefaults;
import simplex.macaron.chart.ChartEnumParser;
import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.ChartResourceException;
import simplex.macaron.chart.ChartView;
import simplex.macaron.chart.NewsManager;
import simplex.macaron.chart.NumericTickCalculator;
import simplex.macaron.chart.ShadowTextRenderer;
import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.axis.NumberAxis;
import simplex.macaron.chart.axis.RangeScale;
import simplex.macaron.chart.axis.TimeDomainAxis;
import simplex.macaron.chart.annotation.AxisAnnotation;
import simplex.macaron.chart.annotation.ValueMarker;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.BoxDataset;
import simplex.macaron.chart.data.DateItem;
import simplex.macaron.chart.data.ItemRegistry;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.data.renderer.RendererType;
import simplex.macaron.chart.plot.CompositePlot;
import simplex.macaron.chart.plot.MultiAxisPlot;
import simplex.macaron.chart.util.TextUtility;

/**
 * チャートビュー
 */
public class PharosChartView extends ChartView {

	/**
	 * Fallback label color, used when the resource has no INDICATOR_NAME_COLOR entry.
	 */
	private static final int defaultIndicatorNameColor = Color.parseColor("#99FFFFFF");
	/** 親コントローラ */
	protected ChartController chartController;
	/** 左右のスライダー */
	protected ChartSlider horizontalSlider;
	/** 上下のスライダー */
	protected VerticalSlider verticalSlider;

	/** データウィンドウ */
	protected ChartDataWindow dataWindow;
	/** 左右のスライダー更新を保留中 */
	private boolean hSliderSyncPending;
	/** 上下のスライダー更新を保留中 */
	private boolean vSliderSyncPending;

	/**
	 * Shared by every drawLabelLines call, which resets its text size and color each time;
	 * anti-aliasing is turned on once in initialize.
	 */
	private Paint labelPaint;
	/**
	 * Display density, multiplied into every dp-style size below (text 12/10, line step 14, gap
	 * 5).
	 */
	private float density;

	/**
	 * One entry per main indicator slot, in settings order; a NONE slot holds null so it is
	 * skipped when drawing. Rebuilt by resetIndicators.
	 */
	private List<IndicatorInfo> mainLabels;
	/**
	 * Index 0 belongs to "Sub1" and index 1 to "Sub2"; null marks a NONE slot.
	 */
	private List<IndicatorInfo> subLabels;
	
	/** dataset のデータだけ更新されていて、描画に反映されていない (LINE <-> HEIKIN_ASHI 切替時) */
	protected boolean barsStale;

	public PharosChartView(Context context) {
		super(context);
		// Inflating the layout here also makes the data window findable before setupChart wires it
		// to the controller.
		initialize(context);
	}
	
	public PharosChartView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.initialize(context);
	}

	/**
	 * Reads the resource on every call; a ChartResourceException falls back to the default color
	 * instead of failing the draw.
	 */
	protected int getIndicatorNameColor() {
		int color;
		try {
			color = getChartResources().getColor("INDICATOR_NAME_COLOR");
		} catch (ChartResourceException e) {
			color = defaultIndicatorNameColor;
		}
		return color;
	}
	
	private int drawLabelLines(Canvas canvas, RectF clipBounds, 
			IndicatorInfo info, int nameColor, RectF initRect) {
		if (clipBounds == null || info == null)
			return 0;

		float curX = clipBounds.left + initRect.left * density;
		float curY = clipBounds.top + initRect.top * density;
		labelPaint.setTextSize(12.0f * density);
		labelPaint.setColor(nameColor);
		TextUtility.drawAnchoredText(canvas, info.name, curX, curY, (short) 1, labelPaint);
		curX += TextUtility.measureTextWidth(info.name, labelPaint) + 5.0f * density;

		float lineX = curX;
		int lines = 1;
		for (int i = 0; i < info.labels.size(); i++) {
			// info.values runs parallel to info.labels; a value of 0 keeps the previous color, so
			// such a label inherits the color before it.
			int color = info.values.get(i);
			if (color != 0)
				labelPaint.setColor(color);
			String label = info.labels.get(i);
			float labelWidth = TextUtility.measureTextWidth(label, labelPaint);
			// The wrap test compares the running x against the width of the bounds.
			if (clipBounds.width() < curX + labelWidth) {
				curX = lineX;
				curY += 14.0f * density;
				lines++;
			}
			TextUtility.drawAnchoredText(canvas, label, curX, curY, (short) 1, labelPaint);
			curX += labelWidth + 5.0f * density;
		}
		return lines;
	}

	/**
	 * ハイキンアシ変換
	 */
	private static IndicatorRecord[] convertToHeikinAshi(BoxDataset ds) {
		// Copies every OHLC item out first, so the conversion works on a plain array.
		OHLCItem[] ps = new OHLCItem[ds.getItemCount()];
		for (int i = 0; i < ps.length; i++) {
			ps[i] = ds.getOHLCItem(i);
		}
		
		IndicatorRecord[] qs = new IndicatorRecord[ps.length];
		// An empty dataset yields an empty array rather than null.
		if (ps.length == 0) {
			return qs;
		}
		// prev carries the last converted record, because each open depends on the bar before it.
		int i = 0; IndicatorRecord prev = null;
		for (OHLCItem p: ps) {
			double open;
			// The first bar keeps its raw open. Later bars open at the midpoint of the previous
			// converted open and close. Example: bar 1 O10 H14 L8 C12 gives open 10, close 11; bar
			// 2 O12 H15 L11 C14 gives open 10.5, close 13.
			if (prev == null) {
				open = p.open;
			} else {
				open = (prev.open + prev.close) / 2;
			}
			// Close is the mean of the four raw prices. High and low are passed through unchanged.
			double close = (p.open + p.high + p.low + p.close) / 4;
			prev = new IndicatorRecord(p.date,
				open, p.high, p.low, close, 0L, false);
			qs[i++] = prev;
		}
		return qs;
	}
	
	/**
	 * データ点に対するレンダラを取得する (内部実装)
	 */
	private RendererType resolveRendererType(AbstractTimeDataset ds) {
		// Tick-interval box data always draws as a line, whatever the bar presentation setting.
		// Other box data maps its presentation type through ChartFormatter. Any non-box dataset
		// gets the box renderer.
		if (ds instanceof BoxDataset) {
			BoxDataset box = (BoxDataset)ds;
			if (box.getInterval() == AbstractTimeDataset.Interval.TICK) {
				return RendererType.LINE_RENDERER;
			}
			BarPresentationType barPresentation =
				chartController.getSettings().getBarPresentationType();
			return ChartFormatter.rendererFor(barPresentation);
		}
		return RendererType.BOX_RENDERER;
	}

	/**
	 * インジケータをリセット
	 */
	private void resetIndicators(){
		// Fresh lists on each call, so labels from the previous settings never survive.
		mainLabels = new ArrayList<IndicatorInfo>();
		subLabels = new ArrayList<IndicatorInfo>();
		// Tick charts carry no indicators: all three plots are cleared and both label lists stay
		// empty.
		if(chartController.getSettings().getBarType() == AbstractTimeDataset.Interval.TICK){
			clearIndicators("Main");
			clearIndicators("Sub1");
			clearIndicators("Sub2");
		}else{
			// メイン
			clearIndicators("Main");
			List<IndicatorType> indicators = chartController.getSettings().getMainIndicatorTypeList();
			for(IndicatorType it : indicators){
				if(it == IndicatorType.NONE){
					mainLabels.add(null);
					continue;
				}else{
					// The registry is cast to Indicator to read its description, so getIndicator
					// must return an Indicator here.
					ItemRegistry registry = chartController.getIndicator(it);
					addIndicator(registry, "Main");
					mainLabels.add(((Indicator)registry).getDescription());
				}
			}
			clearIndicators("Sub1");
			clearIndicators("Sub2");
			indicators = chartController.getSettings().getSubIndicatorTypeList();
			String[] subPlotNames = new String[] { "Sub1", "Sub2" };
			// Only the first two sub types are used, one per sub plot; extra entries are ignored.
			for (int i = 0, size = indicators.size(); i < size && i < 2; i++) {
				IndicatorType it = indicators.get(i);
				if (it == IndicatorType.NONE) {
					subLabels.add(null);
				} else {
					ItemRegistry indicator = chartController.getIndicator(it);
					addIndicator(indicator, subPlotNames[i]);
					subLabels.add(((Indicator)indicator).getDescription());
				}
			}
		}
	}

	/**
	 * 軸を設定
	 */
	private void configureAxes() {

		// X軸
		TimeDomainAxis xaxis = (TimeDomainAxis)getDomainAxis();
		// The domain axis from getDomainAxis must be a TimeDomainAxis, or this cast throws.
		xaxis.configure(new DateAxisFormat());
		xaxis.setTickLabelTextSize(10.0f * density);
		
		// Y軸：メイン
		AxisSettings plot = getPlot("Main");
		ScaledTickAxis scaledAxis = new ScaledTickAxis();
		// The main axis tick calculator and number format both follow the display digit setting,
		// so price labels and ticks agree in precision.
		scaledAxis.decimals = chartController.getSettings().getDisplayDigit();
		plot.setTickCalculator(scaledAxis);
		NumberAxis axis = (NumberAxis)getPlotRenderer("Main");
		axis.setTickLabelTextSize(10.0f * density);
		String pattern = ChartFormatter.decimalPattern(chartController.getSettings().getDisplayDigit());
		plot.setNumberFormat(new DecimalFormat(pattern));
		plot.setFormatPattern(pattern);
		
		// Y軸の設定：サブ
		if (chartController.getSettings().getBarType() != AbstractTimeDataset.Interval.TICK) {
			String[] names = new String[] { "Sub1", "Sub2" };
			List<IndicatorType> indicators = chartController.getSettings().getSubIndicatorTypeList();
			for (int i = 0, size = indicators.size(); i < size && i < 2; i++) {
				setupIndicator(indicators.get(i), names[i]);
			}
		}
		
	}

	private void initialize(Context context) {
		
		int id = ResourceIds.LayoutIds.chart_view;
		// Inflates the chart layout into this view itself, so findViewById below finds the
		// layout's children.
		LayoutInflater.from(context).inflate(id, this);

		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		dataWindow = (ChartDataWindow) findViewById(ResourceIds.ViewIds.chart_data_window);
		density = context.getResources().getDisplayMetrics().density;
		
	}
	
	private void setupIndicator(IndicatorType indicatorType, String plotName) {
		// No indicator for this type means the plot's axis, annotations and tick calculator are
		// left as they were.
		if (chartController.getIndicator(indicatorType) == null) {
			return;
		}
		RangeScale axis;
		// Picks the tick calculator or range for the plot by indicator type; types without a case
		// get the generic NumericTickCalculator.
		switch(indicatorType){
		case VOLUME:
			axis = new AutoScaleAxis();
			break;
		case RSI:
			axis = new RsiAxis(getChartResources(), chartController);
			break;
		case STOCHASTICS:
			axis = new StochasticsAxis(getChartResources(), chartController);
			break;
		case MACD:
			axis = new NonNegativeAxis();
			break;
		case DMI:
			axis = new DmiAxis(getChartResources(), chartController);
			break;
		case RCI:
			axis = new RciAxis(getChartResources(), chartController);
			break;
		case PSYCHOLOGICAL_LINE:
			axis = new FixedRangeAxis();
			break;
		default:
			axis = new NumericTickCalculator();
		}

		NumberAxis ya = (NumberAxis)getPlotRenderer(plotName);
		ya.setTickMarkVisible(true);
		ya.setGridLineVisible(true);
		ya.setTickLabelVisibility(AbstractAxis.Visibility.VISIBLE);
		ya.setTickLabelTextSize(10.0f*density);
		
		// Old annotations are detached from the axis before the list is cleared, so markers from a
		// previous indicator no longer point at this axis.
		for(AxisAnnotation a : ya.annotations){
			a.setAxis(null);
		}
		ya.annotations.clear();
		// Indicator axes supply fixed reference lines, which are attached as value markers. A null
		// marker throws instead of being skipped.
		if (axis instanceof IndicatorAxis) {
			for (ValueMarker marker : ((IndicatorAxis)axis).getLines()) {
				if (marker == null) {
		            throw new IllegalArgumentException("Null is not permitted. : 'marker'");
		        }
				marker.setAxis(ya);
				ya.annotations.add(marker);
			}
		}
		getPlot(plotName).setTickCalculator(axis);
	}

	private boolean useHeikinAshi(AbstractTimeDataset ds) {
		// Heikin-Ashi needs box data that is not tick data and has at least one item, plus the
		// HEIKIN_ASHI presentation setting.
		return (ds instanceof BoxDataset)
			&& ds.getInterval() != AbstractTimeDataset.Interval.TICK
			&& ds.getItemCount() > 0
			&& chartController.getSettings().getBarPresentationType() == BarPresentationType.HEIKIN_ASHI;
	}

	/**
	 * Moves the horizontal slider to the close of the selected bar. Nothing happens without a
	 * dataset or a selection. The selected item must be an IndicatorRecord for the cast to work.
	 */
	private void syncHSliderRate() {
		AbstractTimeDataset dataset = getTimeDataset();
		if (dataset != null) {
			DateItem selected = dataset.getSelectedItem();
			if (selected != null) {
				IndicatorRecord record = (IndicatorRecord)selected;
				horizontalSlider.setRate(record.close);
			}
		}
	}
	
	/**
	 * スライダーなどの各種オブジェクト生成
	 */
	public final void setupChart(String arg_baseUrl, ChartSetting arg_setting) {
		// Resources must be loaded from the base URL before any of the lookups below; each lookup
		// falls back to a default on ChartResourceException.
		chartResources = new ChartResource(arg_baseUrl);
		super.loadResources();
		
		// ニュースナンバーの設定
		NewsManager manager = newsManager;
		ChartResource resources = chartResources;
		try {
			manager.newsSpacing = resources.getInt("PLOT_MAX_DATA_NUM");
		} catch (ChartResourceException e) {
			manager.newsSpacing = 180;
		}
		
		try {
			String newsPositionString = resources.getString("NEWS_Y_POSITION");
			NewsManager.NewsPosition position;
			// Only these three strings are accepted. Any other value throws IllegalStateException,
			// which the ChartResourceException handler does not catch, so setupChart fails.
			if (newsPositionString.equals("CANDLESTICK_UPPER")) {
				position = NewsManager.NewsPosition.CANDLESTICK_UPPER;
			} else if (newsPositionString.equals("CANDLESTICK_LOWER")) {
				position = NewsManager.NewsPosition.CANDLESTICK_LOWER;
			} else if (newsPositionString.equals("X_AXIS_UPPER")) {
				position = NewsManager.NewsPosition.X_AXIS_UPPER;
			} else {
				throw new IllegalStateException("Illegal newsPositionString value.");
			}
			manager.position = position;
		} catch (ChartResourceException e) {
			manager.position = ChartDefaults.defaultPosition;
		}
		
		try {
			manager.newsMargin = resources.getInt("MAX_NEWS_NUM_OF_ALL");
		} catch (ChartResourceException e) {
			manager.newsMargin = 2000;
		}
		
		try {
			manager.newsOffset = resources.getInt("MAX_NEWS_NUM_OF_ONE_ITEM");
		} catch (ChartResourceException e) {			
			manager.newsOffset = 10;
		}

		// A rounding spec is read for each interval from minute to month; each missing key falls
		// back to the default rounding on its own.
		NewsManager.NewsRounding roundingSpec;
		try {
			roundingSpec = NewsManager.parseRounding(
				resources.getString("NEWS_ROUNDING_MINUTE"));
		} catch (ChartResourceException e) {
			roundingSpec = ChartDefaults.defaultRounding;
		}
		manager.rounding.put(AbstractTimeDataset.Interval.MINUTE, roundingSpec);

		try {
			roundingSpec = NewsManager.parseRounding(
				resources.getString("NEWS_ROUNDING_FIVE_MINUTE"));
		} catch (ChartResourceException e) {
			roundingSpec = ChartDefaults.defaultRounding;
		}
		manager.rounding.put(AbstractTimeDataset.Interval.FIVE_MINUTES, roundingSpec);

		try {
			roundingSpec = NewsManager.parseRounding(
				resources.getString("NEWS_ROUNDING_THIRTY_MINUTE"));
		} catch (ChartResourceException e) {
			roundingSpec = ChartDefaults.defaultRounding;
		}
		manager.rounding.put(AbstractTimeDataset.Interval.THIRTY_MINUTES, roundingSpec);

		try {
			roundingSpec = NewsManager.parseRounding(
				resources.getString("NEWS_ROUNDING_HOUR"));
		} catch (ChartResourceException e) {
			roundingSpec = ChartDefaults.defaultRounding;
		}
		manager.rounding.put(AbstractTimeDataset.Interval.HOUR, roundingSpec);

		try {
			roundingSpec = NewsManager.parseRounding(
				resources.getString("NEWS_ROUNDING_DAY"));
		} catch (ChartResourceException e) {
			roundingSpec = ChartDefaults.defaultRounding;
		}
		manager.rounding.put(AbstractTimeDataset.Interval.DAY, roundingSpec);

		try {
			roundingSpec = NewsManager.parseRounding(
				resources.getString("NEWS_ROUNDING_WEEK"));
		} catch (ChartResourceException e) {
			roundingSpec = ChartDefaults.defaultRounding;
		}
		manager.rounding.put(AbstractTimeDataset.Interval.WEEK, roundingSpec);
		
		try {
			roundingSpec = NewsManager.parseRounding(
				resources.getString("NEWS_ROUNDING_MONTH"));
		} catch (ChartResourceException e) {
			roundingSpec = ChartDefaults.defaultRounding;
		}
		manager.rounding.put(AbstractTimeDataset.Interval.MONTH, roundingSpec);

		// New maps replace any plots and axes the base class held. The indicators map is not
		// recreated, so entries are put into the existing one.
		plots = new HashMap<>();
		domainAxes = new HashMap<>();
		rangeAxes = new HashMap<>();
		this.rootPlot = new CompositePlot();
		int color;
		this.rootPlot.setTopPadding(0.0F);
		CompositePlot root = this.rootPlot;
		try {
			color = resources.getColor("CHART_BACKGROUND_COLOR");
		} catch (ChartResourceException e) {
			color = ChartDefaults.transparent;
		}
		root.setColor(color);
		boolean boolValue;
		try {
			boolValue = resources.getBoolean("CHART_SEPARATOR_VISIBLE");
		} catch (ChartResourceException e) {
			boolValue = true;
		}
		root.showSeparators = boolValue;
		float dblValue;
		// Separator color and width are read only when separators are shown.
		if (boolValue) {
			try {
				color = resources.getColor("CHART_SEPARATOR_COLOR");
			} catch (ChartResourceException e) {
				color = ChartDefaults.white;
			}
			root.separatorPaint.setColor(color);
			try {
				dblValue = (float)resources.getDouble("CHART_SEPARATOR_WIDTH");
			} catch (ChartResourceException e) {
				dblValue = 1.0F;
			}
			root.separatorPaint.setStrokeWidth(dblValue);
		}
		int intValue;
		try {
			// PLOT_NUM defaults to 2. PLOT_NAMES must have at least that many entries, or the
			// index below throws.
			intValue = chartResources.getInt("PLOT_NUM");
		} catch (ChartResourceException e) {
			intValue = 2;
		}
		for (int i = 0; i < intValue; i += 1){
			String plotname = chartResources.getStringArray("PLOT_NAMES")[i];
			// Each plot's range axis is keyed by its name plus "_RANGEAXIS", for example
			// "Main_RANGEAXIS".
			String rangeAxisName = plotname + "_RANGEAXIS";
			MultiAxisPlot plot = new MultiAxisPlot();
			plot.setTopPadding(0.0F);
			plot.setFormatPattern("##0.00");
			NumberAxis rangeY = new NumberAxis();
			rangeY.resetPadding();
			plots.put(plotname, plot);
			indicators.put(plotname, new ArrayList<>());
			rangeAxes.put(rangeAxisName, rangeY);
			plot = this.plots.get(plotname);
			try {
				boolValue = resources.getBoolean(plotname + "_LAST_RATE_VISIBLE");
			} catch (ChartResourceException e) {
				boolValue = false;
			}
			plot.drawMarkers = boolValue;
			String string;
			try {
				string = resources.getString(plotname + "_LAST_RATE_POSITION");
			} catch (ChartResourceException e) {
				string = "RIGHT";
			}
			// The last-rate position must parse to direction 1 or 3 (left or right, per the
			// message); anything else throws.
			short shortValue = ChartEnumParser.parseDirection(string);
			if ((shortValue != 1)
				&& (shortValue != 3)) {
                throw new IllegalArgumentException("position of rate must be left or right");
            }
			plot.orientation = shortValue;
			try {
				color = resources.getColor(plotname + "_LAST_RATE_TEXT_COLOR");
			} catch (ChartResourceException e1) {
				color = ChartDefaults.magentaFill;
			}
			plot.textPaint2.setColor(color);
			try {
				color = resources.getColor(plotname + "_LAST_RATE_LINE_COLOR");
			} catch (ChartResourceException e1) {
				color = ChartDefaults.magentaStroke;
			}
			plot.markerPaint.setColor(color);
			try {
				string = resources.getString(plotname + "_LAST_RATE_ALIGN");
			} catch (ChartResourceException e) {
				string = "RIGHT";
			}
			TextUtility.HorizontalAlignment horizontalAlignment = 
					ChartEnumParser.parseHorizontalAlignment(string);
			if (horizontalAlignment == null) {
	            throw new IllegalArgumentException(
		                "Null is not permitted. : 'horizontalAlignment'");
	        }
			plot.alignment = horizontalAlignment;
			try {
				color = resources.getColor(plotname + "_BACKGROUND_COLOR");
			} catch (ChartResourceException e) {
				color = ChartDefaults.transparentFill;
			}
			plot.setColor(color);
			// The same _BACKGROUND_COLOR key sets both the fill and the background paint; only
			// their fallbacks differ.
			try {
				color = resources.getColor(plotname + "_BACKGROUND_COLOR");
			} catch (ChartResourceException e) {
				color = ChartDefaults.transparentStroke;
			}
			plot.backgroundPaint.setColor(color);
			try {
				boolValue = resources.getBoolean(plotname + "_Y_AXIS_AUTO_RANGE");
			} catch (ChartResourceException e) {
				boolValue = true;
			}
			plot.autoRange = boolValue;
			try {
				boolValue = resources.getBoolean(plotname + "_RANGE_LABEL_CLIP_WITH_PLOT_AREA");
			} catch (ChartResourceException e) {
				boolValue = true;
			}
			plot.setClipToArea(boolValue);
			try {
				dblValue = (float)resources.getDouble(plotname + "_TOP_MARGIN");
			} catch (ChartResourceException e) {
				dblValue = 0.0F;
			}
			plot.setTopPadding(dblValue);
			ShadowTextRenderer labelRenderer = 
					new ShadowTextRenderer();
			// Each shadow key is optional, and a missing key leaves the renderer's own default.
			// The shadow details are read only when the shadow is enabled.
			try {
				labelRenderer.enabled =
					resources.getBoolean(plotname + "_LAST_RATE_SHADOW_VISIBLE");
			} catch (ChartResourceException e) {}
			try {
				labelRenderer.strokeWidth = (float)
					resources.getDouble(plotname + "_LAST_RATE_TEXT_STROKE_WIDTH");
			} catch (ChartResourceException e) {}
			if (labelRenderer.enabled) {
				try {
					labelRenderer.shadowStrokeWidth = (float)
						resources.getDouble(plotname + "_LAST_RATE_SHADOW_STROKE_WIDTH");
				} catch (ChartResourceException e) {}
				try {
					labelRenderer.shadowColor =
						resources.getColor(plotname + "_LAST_RATE_SHADOW_COLOR");
				} catch (ChartResourceException e) {}
				try {
					labelRenderer.shadowRadius = (float)
						resources.getDouble(plotname + "_LAST_RATE_SHADOW_RADIUS");
				} catch (ChartResourceException e) {}
				try {
					labelRenderer.shadowDx = (float)
						resources.getDouble(plotname + "_LAST_RATE_SHADOW_DX");
				} catch (ChartResourceException e) {}
				try {
					labelRenderer.shadowDy = (float)
						resources.getDouble(plotname + "_LAST_RATE_SHADOW_DY");
				} catch (ChartResourceException e) {}
			}
			plot.labelRenderer = labelRenderer;
			super.configureRangeAxis(rangeY, plotname);
			// Set after configureRangeAxis, so this two-decimal format takes precedence over any
			// format that call applies.
			rangeY.setTickLabelFormat(new DecimalFormat("##0.00"));
			rangeY.fixedTickLabel = "##0.00";
		}
		String string;
		// The time axis reads its settings from "DOMAINAXIS_" keys, each with its own fallback.
		TimeDomainAxis timeAxis = new TimeDomainAxis();
		try {
			timeAxis.setTickLabelVisibility(ChartEnumParser.parseVisibility(
				resources.getString("DOMAINAXIS" + "_TICK_LABEL_VISIBILITY")));
		} catch (ChartResourceException e) {
			timeAxis.setTickLabelVisibility(ChartDefaults.defaultVisibility);
		}
		try {
			boolValue = resources.getBoolean("DOMAINAXIS" + "_LINE_VISIBLE");
		} catch (ChartResourceException e) {
			boolValue = true;
		}
		timeAxis.setLineVisible(boolValue);
		try {
			dblValue = (float)resources.getDouble("DOMAINAXIS" + "_LINE_WIDTH");
		} catch (ChartResourceException e) {
			dblValue = 2.0F;
		}
		timeAxis.setLineWidth(dblValue);
		try {
			color = resources.getColor("DOMAINAXIS" + "_LINE_COLOR");
		} catch (ChartResourceException e) {
			color = ChartDefaults.paleYellow;
		}
		timeAxis.setLineColor(color);
		try {
			boolValue = resources.getBoolean("DOMAINAXIS" + "_TICK_MARK_VISIBLE");
		} catch (ChartResourceException e) {
			boolValue = true;
		}
		timeAxis.setTickMarkVisible(boolValue);
		try {
			dblValue = (float) resources.getDouble("DOMAINAXIS" + "_TICK_MARK_LENGTH");
		} catch (ChartResourceException e) {
			dblValue = 3.0F;
		}
		timeAxis.setTickMarkLength(dblValue);
		try {
			dblValue = (float)resources.getDouble("DOMAINAXIS" + "_TICK_LABEL_TEXT_SIZE");
		} catch (ChartResourceException e) {
			dblValue = 14.0F;
		}
		timeAxis.setTickLabelTextSize(dblValue);
		try {
			string = resources.getString("DOMAINAXIS" + "_TICK_LABEL_ALIGN");
		} catch (ChartResourceException e) {
			string = "LEFT";
		}
		TimeDomainAxis axis = (TimeDomainAxis) timeAxis;
		TextUtility.HorizontalAlignment alignment =
				ChartEnumParser.parseHorizontalAlignment(string);
		if (alignment == null) {
			throw new IllegalArgumentException("Null is not permitted. : 'alignment'");
		}
		axis.horizontalAlignment = alignment;
		try {
			boolValue = resources.getBoolean("DOMAINAXIS" + "_GRID_LINE_VISIBLE");
		} catch (ChartResourceException e) {
			boolValue = false;
		}
		timeAxis.setGridLineVisible(boolValue);
		try {
			boolValue = resources.getBoolean("DOMAINAXIS" + "_GRID_LINE_DASHED");
		} catch (ChartResourceException e) {
			boolValue = false;
		}
		timeAxis.setGridLineDashed(boolValue);
		try {
			color = resources.getColor("DOMAINAXIS" + "_GRID_LINE_COLOR");
		} catch (ChartResourceException e) {
			color = ChartDefaults.slateBlue;
		}
		timeAxis.setGridLineColor(color);
		try {
			timeAxis.setLabelTextColor(resources.getColor("DOMAINAXIS" + "_LABEL_TEXT_COLOR"));
		} catch (ChartResourceException e) {}
		try {
			color = resources.getColor("DOMAINAXIS" + "_TICK_LABEL_TEXT_COLOR");
		} catch (ChartResourceException e) {
			color = -1;
		}
		timeAxis.setTickLabelTextColor(color);
		// Flag 1 is Paint.ANTI_ALIAS_FLAG. The paint copies the tick label color and size that
		// were just resolved.
		paint = new Paint(1);
		paint.setColor(timeAxis.getTickLabelTextColor());
		paint.setTextSize(timeAxis.getTickLabelTextSize());
		domainAxes.put("DOMAINAXIS", timeAxis);
		this.rootPlot.setAxis(timeAxis);

		// The view is marked ready once plots and axes exist, and only then is the controller
		// created.
		this.ready = true;
		chartController = new ChartController();
		// The controller gets setting.deepClone(), not the caller's object.
		chartController.init(getChartResources(), arg_setting.deepClone());
		chartController.setView(this);
		chartController.setOverlay(horizontalSlider);
		chartController.setLegend(verticalSlider);
		chartController.setDataWindow(dataWindow);

		// オーバーレイ
		ViewGroup hslider;
		// Unlike the keys above, this lookup has no fallback, so a ChartResourceException here
		// escapes setupChart. "slider2" selects the second implementation.
		if ("slider2".equals(getChartResources().getString("H_SLIDER_TYPE"))) {
			hslider = new ChartHorizontalSliderVer2Impl(getContext());
		} else {
			hslider = new ChartHorizontalSliderImpl(getContext());
		}
		hslider.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) findViewById(ResourceIds.ViewIds.chart_view_root))
			.addView(hslider, 0);
		horizontalSlider = (ChartSlider)hslider;

		ViewGroup vslider;
		if ("slider2".equals(getChartResources().getString("V_SLIDER_TYPE"))) {
			vslider = new ChartVerticalSliderWideImpl(getContext());
		} else {
			vslider = new ChartVerticalSliderImpl(getContext());
		}
		vslider.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) findViewById(ResourceIds.ViewIds.chart_view_root)).addView(vslider, 0);
		verticalSlider = (VerticalSlider)vslider;

		// コンポーネントの初期化
		horizontalSlider.setHost(chartController);
		verticalSlider.setHost(chartController);
		dataWindow.setChartContext(chartController);

		// 表示は後ほど
		horizontalSlider.setShown(false);
		verticalSlider.setShown(false);
		verticalSlider.hide();

		// fix_y_axis ならばオートレンジオフ
		getPlot("Main").setAutoRange(!arg_setting.isFixYAxis());
		getPlot("Sub1").setAutoRange(!arg_setting.isFixYAxis());
		getPlot("Sub2").setAutoRange(arg_setting.isFixYAxis() ? false : true);

		MultiAxisPlot mainPlot = (MultiAxisPlot)getPlot("Main");
		// Replaces the ShadowTextRenderer set for "Main" in the loop with a LastRateLabelRenderer
		// that has its own stroke width.
		LastRateLabelRenderer lastRateLabelRenderer = new LastRateLabelRenderer(getContext());
		lastRateLabelRenderer.loadStrokeWidth("Main", getChartResources());
		mainPlot.labelRenderer = lastRateLabelRenderer;
	}

	public final void loadDataset(AbstractTimeDataset dataset) {
		// Fresh data has just been loaded, so the bars are no longer out of step with the
		// presentation type.
		barsStale = false;
		// Refills the view's existing box dataset in place instead of swapping it; this assumes
		// setBars has already installed a BoxDataset. The startBatch/endBatch pair brackets the
		// whole refill.
		BoxDataset pd = (BoxDataset)getTimeDataset();
		pd.startBatch();
		pd.clear();
		pd.setInterval(dataset.getInterval());
		// Interval and selection are copied before the items so they match the incoming data.
		pd.setSelectedItem(dataset.getSelectedItem());
		// When Heikin-Ashi applies, only converted records are added; otherwise the source items
		// are added in order.
		if (useHeikinAshi(dataset)) { // OHLCデータの変換
			IndicatorRecord[] items = convertToHeikinAshi(
				(BoxDataset)dataset);
			for (IndicatorRecord item: items) {
				pd.addItem(item);
			}
		} else { // OHLCデータのまま設定
			for (int i = 0, count = dataset.getItemCount(); i < count; i++) {
				pd.addItem(dataset.getItem(i));
			}
		}
		pd.endBatch();
	}

	/**
	 * スライダー位置取得
	 */
	public float getHSliderPosition(){
		return horizontalSlider.getLinePosition();
	}

	/**
	 * 水平スライダー数値
	 */
	public double getHSliderValue(){
		return horizontalSlider.getRate();
	}

	@Override
	public void onDraw(Canvas canvas){
		// The base chart draws first; sliders and labels are drawn over it.
		super.onDraw(canvas);
		ChartSetting setting = chartController.getSettings();

		AbstractTimeDataset dataset = chartController.getView().getTimeDataset();
		// With no data there is nothing to align sliders or labels to, so drawing stops after the
		// base chart.
		if (dataset == null || dataset.getItemCount() == 0) {
			return;
		}

		RectF plotBounds0 = getPlotBounds("Main");
		RectF plotBounds1 = getPlotBounds("Sub1");
		RectF plotBounds2 = getPlotBounds("Sub2");

		// まず水平ラインを表示するかどうか
		if (setting.isSliderSnapValue()) {
			if (setting.isShowHSlider()) {
				if (hSliderSyncPending) {
					syncHSliderRate();
					hSliderSyncPending = false;
				} else {
					horizontalSlider.applyRateInput();
					if (plotBounds0.contains(plotBounds0.left, horizontalSlider.getLinePosition())) {
						horizontalSlider.setShown(true);
					} else {
						horizontalSlider.setShown(false);
					}
				}
			}
			if(setting.isShowVSlider()){
				if (vSliderSyncPending) {
					verticalSlider.updateWindowPosition();
					vSliderSyncPending = false;
				} else {
					verticalSlider.restoreLinePosition();
					// The vertical line is shown, and the data window refreshed, only while its x
					// position falls inside the main plot.
					if(plotBounds0.contains(verticalSlider.getLinePosition(), plotBounds0.top)){
						verticalSlider.setShown(true);
						verticalSlider.updateDataWindow();
					}else{
						verticalSlider.setShown(false);
					}
				}
			}
		} else {
			// Without snapping, only sliders that are already visible are updated; the pending
			// horizontal sync still runs once first.
			if (horizontalSlider.isSliderVisible()) {
				if (hSliderSyncPending) {
					syncHSliderRate();
					hSliderSyncPending = false;
				}
				horizontalSlider.updateRate();
			}
			if(verticalSlider.isSliderVisible()){
				verticalSlider.updateWindowPosition();
				verticalSlider.updateDataWindow();
			}
		}

		// Labels are optional; sliders are already handled above either way.
		if(!setting.isShowLabel()) {
			return;
		}

		int nameColor = getIndicatorNameColor();
		{
			RectF initRect = new RectF();
			initRect.left = setting.getMainLabelLeftPadding();
			initRect.top = setting.getMainLabelTopPadding();
			for(IndicatorInfo l : mainLabels){
				if (l != null) {
					// Main labels stack downward: each drawn label moves the main bounds' top by
					// its line count times 14dp. For example, a 2-line label at density 2 moves
					// the next one down 56px.
					int lines = drawLabelLines(canvas,plotBounds0,l, nameColor, initRect);
					plotBounds0.top += lines * (14.0f * density);
				}
			}
		}

		{
			RectF initRect = new RectF();
			initRect.left = setting.getSubLabelLeftPadding();
			initRect.top = setting.getSubLabelTopPadding();
			RectF[] plotBounds = new RectF[]{ plotBounds1, plotBounds2 };
			for (int i = 0, size = subLabels.size(); i < size; i++) {
				IndicatorInfo l = subLabels.get(i);
				if(l != null){
					// Sub labels go one per sub plot, so index 0 draws in Sub1, index 1 in Sub2,
					// and any later entry ends the loop.
					if(i<2) {
						drawLabelLines(canvas, plotBounds[i], l, nameColor, initRect);
					}else{
						break;
					}
				}
			}
		}
	}

	public void setBars(AbstractTimeDataset ds) {
		barsStale = false;
		// The interval must be stored in the settings before configureAxes and resetIndicators,
		// which both branch on the bar type.
		chartController.getSettings().setBarType(ds.getInterval());
		configureAxes();
		((BoxDataset)ds).rendererType = resolveRendererType(ds);
		ds.setSelectedItem(ds.getSelectedItem());
		if (useHeikinAshi(ds)) { // HEIKIN_ASHI変換
			BoxDataset pBoxed = (BoxDataset)ds;
			IndicatorRecord[] heikinAshi = convertToHeikinAshi(pBoxed);
			// The converted records are added to ds itself before it is attached to "Main".
			for (IndicatorRecord pBoxed_ : heikinAshi) {
				pBoxed.addItem(pBoxed_);
			}
		}
		super.setTimeDatasetToPlot(ds, "Main");
		resetIndicators();
		// New bars invalidate both slider positions, so the next onDraw re-syncs them to the
		// selected bar.
		hSliderSyncPending = true;
		vSliderSyncPending = true;
	}

	/**
	 * チャート設定
	 */
	public void setChartSetting(ChartSetting setting) {
		// The old settings are kept so the Heikin-Ashi switch can be detected at the end, after
		// init has replaced them.
		ChartSetting oldSetting = chartController.getSettings();
		chartController.init(getChartResources(), setting.deepClone());

		// 自動レンジを変える
		getPlot("Main").setAutoRange(!setting.isFixYAxis());
		getPlot("Sub1").setAutoRange(!setting.isFixYAxis());
		getPlot("Sub2").setAutoRange(!setting.isFixYAxis());

		// Axes and indicators are rebuilt from the new settings, in the same order setBars uses.
		configureAxes();
		resetIndicators();

		// スライダーを設定
		boolean isShowHSlider = chartController.getSettings().isShowHSlider();
		// The horizontal slider is moved to the selected bar's close before it is shown, so it
		// does not appear at a stale rate.
		if (isShowHSlider) {
			syncHSliderRate();
		}
		horizontalSlider.setShown(isShowHSlider);

		boolean isShowVSlider = chartController.getSettings().isShowVSlider();
		verticalSlider.setShown(isShowVSlider);
		// update datawindow
		if(chartController.getSettings().isShowVSlider() && chartController.getSettings().isShowDataWindow()) {
			verticalSlider.show();
			verticalSlider.resetDataWindow();
		}else{
			verticalSlider.hideDataWindow();
		}

		AbstractTimeDataset ds = getTimeDataset();
		if (ds != null && (ds instanceof BoxDataset)) {
			BoxDataset pd = (BoxDataset)ds;
			RendererType rendererType = resolveRendererType(ds);
			// A redraw is requested only when the renderer actually changes.
			if (pd.rendererType != rendererType) {
				pd.rendererType = rendererType;
				invalidate();
			}
		}
		BarPresentationType prevType = oldSetting.getBarPresentationType();
		BarPresentationType newType = setting.getBarPresentationType();
		// Switching into or out of HEIKIN_ASHI marks the bars stale, because the loaded data still
		// has the old form until loadDataset or setBars runs again. HEIKIN_ASHI to HEIKIN_ASHI, or
		// a switch between two other types, leaves the flag alone.
		if ((prevType == BarPresentationType.HEIKIN_ASHI
			|| newType == BarPresentationType.HEIKIN_ASHI)
			&& prevType != newType) {
			barsStale = true;
		}
	}

	/**
	 * スライダー位置設定
	 * @param arg_position
	 */
	public void setHSliderPosition(float arg_position){
		horizontalSlider.setLinePosition(arg_position);
		// An explicit position cancels any pending sync, so the next draw does not overwrite it
		// with the selected bar's close.
		hSliderSyncPending = false;
	}

	/**
	 * 水平スライダー数値設定
	 * @param value
	 */
	public void setHSliderValue(double value){
		horizontalSlider.setRate(value);
		// An explicit value also cancels the pending sync, for the same reason.
		hSliderSyncPending = false;
	}

	/**
	 * スライダー表示設定
	 * @param shown
	 */
	public void setHSliderVisible(boolean shown){
		// Acts only when visibility actually changes. Showing first syncs the rate to the selected
		// bar, and the setting is stored so onDraw follows it.
		if (horizontalSlider.isSliderVisible() != shown) {
			if (shown) {
				syncHSliderRate();
			}
			horizontalSlider.setShown(shown);
			chartController.getSettings().setShowHSlider(shown);
		}
	}

	public void setOnVerticalSliderSlideListener(VerticalSlider.OnSlideListener onSlideListener) {
		// Passed straight to the vertical slider; setupChart must have created it first.
		verticalSlider.setOnVerticalSliderSlideListener(onSlideListener);
	}
}
