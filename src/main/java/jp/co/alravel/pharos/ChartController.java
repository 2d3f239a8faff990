/*
 * Holds the chart view, its settings and its overlay widgets, and builds one indicator object per
 * indicator type so other code can look them up by type. The setters attach the view, data window,
 * overlay slider and legend slider from outside. init stores the settings and then rebuilds the
 * indicator map, passing the chart resource and this controller to every indicator constructor.
 * Call init before getIndicator: until then the map is empty and every lookup returns null.
 */
package jp.co.alravel.pharos;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.indicator.BollingerBandsIndicator;
import jp.co.alravel.pharos.indicator.DmiIndicator;
import jp.co.alravel.pharos.indicator.EmaIndicator;
import jp.co.alravel.pharos.indicator.HlBandsIndicator;
import jp.co.alravel.pharos.indicator.HvIndicator;
import jp.co.alravel.pharos.indicator.IchimokuIndicator;
import jp.co.alravel.pharos.indicator.MacdIndicator;
import jp.co.alravel.pharos.indicator.MovingAverageIndicator;
import jp.co.alravel.pharos.indicator.PsychologicalLineIndicator;
import jp.co.alravel.pharos.indicator.RciIndicator;
import jp.co.alravel.pharos.indicator.RsiIndicator;
import jp.co.alravel.pharos.indicator.SlowStochasticsIndicator;
import jp.co.alravel.pharos.indicator.SpanModelIndicator;
import jp.co.alravel.pharos.indicator.SuperBollingerIndicator;
import jp.co.alravel.pharos.indicator.VolumeIndicator;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pharos.object.ChartDataWindow;
import jp.co.alravel.pharos.object.ChartSlider;
import jp.co.alravel.pharos.object.VerticalSlider;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.ItemRegistry;

/**
 * チャートコントローラ
 */
public final class ChartController {
    /**
     * チャートビュー
     */
    protected PharosChartView view;
    /**
     * チャートの設定
     */
    protected ChartSetting settings;
    /**
     * Horizontal slider overlay; it is only assigned through setOverlay and is otherwise just held
     * here.
     */
    protected ChartSlider overlay;
    /**
     * Vertical slider used as the legend; it is only assigned through setLegend.
     */
    protected VerticalSlider legend;
    /**
     * Data window handed in through setDataWindow and returned unchanged by getDataWindow.
     */
    protected ChartDataWindow dataWindow;
    /**
     * テクニカル指標を保持
     */
    protected Map<IndicatorType, ItemRegistry> indicators = new HashMap<IndicatorType, ItemRegistry>();

    public final PharosChartView getView() {
        return view;
    }

    public final void setView(PharosChartView view) {
        this.view = view;
    }

    public final void setDataWindow(ChartDataWindow dataWindow) {
        this.dataWindow = dataWindow;
    }

    public final void setOverlay(ChartSlider overlay) {
        this.overlay = overlay;
    }

    public final void setLegend(VerticalSlider legend) {
        this.legend = legend;
    }

    /**
     * Returns the indicator built for this type by the latest init call. Returns null if init has
     * not run or if the type is not registered there.
     */
    public final ItemRegistry getIndicator(IndicatorType type) {
        return indicators.get(type);
    }

    /**
     * チャートの初期化
     */
    public final void init(ChartResource res, ChartSetting settings) {
        // Settings are stored before any indicator is built, so getSettings already returns the
        // new value while the constructors below run.
        this.settings = settings;
        // Clearing first drops every instance from an earlier init call, so the map holds only the
        // objects created below.
        indicators.clear();
        // Fifteen types are registered in two groups. A type left out here makes getIndicator
        // return null for it.
        indicators.put(IndicatorType.SMA, new MovingAverageIndicator(res, this));
        indicators.put(IndicatorType.BOLLINGER_BANDS, new BollingerBandsIndicator(res, this));
        indicators.put(IndicatorType.ICHIMOKU, new IchimokuIndicator(res, this));
        indicators.put(IndicatorType.EMA, new EmaIndicator(res, this));
        indicators.put(IndicatorType.SUPER_BOLLINGER_BANDS, new SuperBollingerIndicator(res, this));
        indicators.put(IndicatorType.SPAN_MODEL, new SpanModelIndicator(res, this));
        indicators.put(IndicatorType.HL_BANDS, new HlBandsIndicator(res, this));

        // Second group of registrations. Note that STOCHASTICS maps to the slow stochastics class.
        indicators.put(IndicatorType.RSI, new RsiIndicator(res, this));
        indicators.put(IndicatorType.MACD, new MacdIndicator(res, this));
        indicators.put(IndicatorType.STOCHASTICS, new SlowStochasticsIndicator(res, this));
        indicators.put(IndicatorType.VOLUME, new VolumeIndicator(res, this));
        indicators.put(IndicatorType.DMI, new DmiIndicator(res, this));
        indicators.put(IndicatorType.RCI, new RciIndicator(res, this));
        indicators.put(IndicatorType.PSYCHOLOGICAL_LINE, new PsychologicalLineIndicator(res, this));
        indicators.put(IndicatorType.HV, new HvIndicator(res, this));
    }

    public final ChartDataWindow getDataWindow() {
        return this.dataWindow;
    }

    public final ChartSetting getSettings() {
        return settings;
    }
}
