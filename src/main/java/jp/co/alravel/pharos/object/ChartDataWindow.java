/*
 * Builds and fills a chart overlay that shows the open, high, low and close of one bar, plus a
 * list of technical-indicator values for it. A ChartController passed to setChartContext supplies
 * the settings and string resources. It must be set before refresh, setShown(true) or setDataItem
 * with a non-null item, because those paths dereference it; the constructors only inflate the
 * fixed layout and hide the view. refreshRows rebuilds the indicator rows from the current
 * settings and records each value TextView in valueViews under its resource key. setDataItem then
 * writes values by those same keys, so the rows must be rebuilt after settings change for new
 * values to reach the screen.
 */
package jp.co.alravel.pharos.object;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.alravel.pharos.ChartFormatter;
import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.ResourceIds.LayoutIds;
import jp.co.alravel.pharos.ResourceIds.ViewIds;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset.Interval;
import simplex.macaron.chart.data.OHLCItem;

/**
 * ローソク、テクニカルデータ表示レイヤーのViewクラスです。<br>
 */
public class ChartDataWindow extends FrameLayout {

  /**
   * [[標準表示用加工]] 時間(時間足～)設定
   */
  protected static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd - HH:mm:ss", Locale.JAPAN);

  /**
   * [[標準表示用加工]] 時間(日足～)設定
   */
  protected static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);

  /**
   * チャート Context
   */
  protected ChartController chartContext;

  /**
   * TextView ( 日時 )
   */
  protected TextView datetimeView;

  /**
   * TextView ( Open: 始値 )
   */
  protected TextView openView;

  /**
   * TextView ( High : 高値 )
   */
  protected TextView highView;

  /**
   * TextView ( Low: 安値 )
   */
  protected TextView lowView;

  /**
   * TextView ( Close: 終値 )
   */
  protected TextView closeView;

  /**
   * 値表示のTextView
   */
  protected Map<String, TextView> valueViews =  new HashMap<String, TextView>();

  /**
   * constructor.
   * @param context context
   */
  public ChartDataWindow(Context context) {
    super(context);

    // initViews does not touch chartContext, which is still null here, so construction works
    // before setChartContext is called.
    initViews(context);
  }

  /**
   * constructor.
   * @param context context
   * @param attrs Attributes
   */
  public ChartDataWindow(Context context, AttributeSet attrs) {
    super(context, attrs);

    initViews(context);
  }

  /**
   * 明細行を追加します。<br>
   * @param keyName 表示名キー
   * @param border ボーダー有無
   * @return 表示行
   */
  private View addValueRow(String keyName, boolean border) {

    // Inflating with a null root returns a detached row; the caller attaches it to the list with
    // addView.
    View row = inflate(getContext(), LayoutIds.chart_data_window_data, null);
    // Reads chartContext, so rows can only be built after setChartContext; keyName is used both as
    // the resource key for the label and as the valueViews key.
    ChartResource chartResources = chartContext.getView().getChartResources();
    ((TextView)row.findViewById(ViewIds.name)).setText(chartResources.getString(keyName));

    // The separator bar is shown only when requested, which refreshRows does for the first row of
    // each indicator group (and for the second stochastics row), so groups appear visually
    // divided.
    if (border)
      row.findViewById(ViewIds.bar).setVisibility(View.VISIBLE);
    // Registers the value cell so setValueText can find it later; a repeated key replaces the
    // earlier entry, so only the newest row with that key receives values.
    valueViews.put(keyName, (TextView)row.findViewById(ViewIds.value));

    return row;
  }

  /**
   * Viewの初期化を行います。<br>
   * @param context context
   */
  private void initViews(Context context) {
    int chart_data_window = LayoutIds.chart_data_window;
    // Inflating with this as the root attaches the fixed OHLC header and the empty row list
    // directly to the FrameLayout.
    LayoutInflater.from(context).inflate(chart_data_window, this);

    datetimeView = (TextView)findViewById(ViewIds.chart_dw_datetime);
    openView = (TextView)findViewById(ViewIds.chart_dw_open);
    highView = (TextView)findViewById(ViewIds.chart_dw_high);
    lowView = (TextView)findViewById(ViewIds.chart_dw_low);
    closeView = (TextView)findViewById(ViewIds.chart_dw_close);

    // The overlay starts hidden and appears only through setShown(true), which also builds the
    // rows.
    this.setVisibility(View.INVISIBLE);
  }

  /**
   * 値を設定します。<br>
   * @param keyName 表示名キー
   * @param value 表示する値 (nullの場合は空欄)
   * @param digit 小数点以下の桁数
   */
  private void setValueText(String keyName, Number value, int digit) {
    // A key with no registered row is skipped silently, which is how values for disabled or hidden
    // indicators are dropped even though setFullOHLCDataItem computes and passes them.
    TextView valueView = valueViews.get(keyName);
    // A null value clears the cell; otherwise the number is formatted with the given digit count,
    // for example 2 for indicator lines and 0 for volume.
    if (valueView != null)
      valueView.setText((value == null) ? ""
                        : ChartFormatter.format2(value.doubleValue(), digit ));

  }

  /**
   * インジケータ設定が有効か判定する。
   * @param type インジケータ種別
   * @param propertyName プロパティ名
   * @return 有効な場合にtrue
   */
  private boolean isIndicatorEnabled(IndicatorType type, String propertyName) {
    // A setting value above zero counts as enabled, so 0 or any negative value hides the row.
    return chartContext.getSettings().getTechnicalSettingValue(type, propertyName) > 0;
  }

  /**
   * インジケータ設定に合わせてRowを再表示します。<br>
   */
  private void refreshRows() {
    LinearLayout rowList = (LinearLayout)findViewById(ViewIds.chart_dw_list);
    // Old rows and their map entries are cleared together so no stale TextView keeps receiving
    // values after the indicator set changes.
    rowList.removeAllViews();
    valueViews.clear();

    // When full technical data is off, or the bar type is TICK, the list stays empty;
    // setFullOHLCDataItem then finds no keys and writes nothing.
    if (!chartContext.getSettings().isShowAllTechData() || chartContext.getSettings().getBarType() == Interval.TICK)
      return;

    // MainChart
    for (IndicatorType type : chartContext.getSettings().getMainIndicatorTypeList()) {
      // Main-chart rows are added in the order of the settings list; types not handled here add no
      // rows.
      switch (type) {
      case SMA:
        // The first enabled line of a group carries the separator, so if MA1 is disabled the group
        // shows no bar at all, since later rows are created with border false.
        if (isIndicatorEnabled(IndicatorType.SMA, "MA1_ENABLED")) {
          rowList.addView(addValueRow("MA1_LINE_NAME", true));
        }
        if (isIndicatorEnabled(IndicatorType.SMA, "MA2_ENABLED")) {
          rowList.addView(addValueRow("MA2_LINE_NAME",  false));
        }
        if (isIndicatorEnabled(IndicatorType.SMA, "MA3_ENABLED")) {
          rowList.addView(addValueRow("MA3_LINE_NAME",  false));
        }
        break; // 移動平均線
      case BOLLINGER_BANDS:
        // Band rows are laid out from the outermost upper band inward, then the middle line, then
        // the lower bands outward; each band flag controls both its upper and lower rows, as BAND1
        // does here and again below.
        if (isIndicatorEnabled(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_BAND3_ENABLED")) {
          rowList.addView(addValueRow("BOLLINGER_UPPER_BAND3_LINE_NAME", true));
        }
        if (isIndicatorEnabled(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_BAND2_ENABLED")) {
          rowList.addView(addValueRow("BOLLINGER_UPPER_BAND2_LINE_NAME", false));
        }
        if (isIndicatorEnabled(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_BAND1_ENABLED")) {
          rowList.addView(addValueRow("BOLLINGER_UPPER_BAND_LINE_NAME",  false));
        }
        if (isIndicatorEnabled(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_SMA_ENABLED")) {
          rowList.addView(addValueRow("BOLLINGER_MA_LINE_NAME", false));
        }
        if (isIndicatorEnabled(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_BAND1_ENABLED")) {
          rowList.addView(addValueRow("BOLLINGER_LOWER_BAND_LINE_NAME",  false));
        }
        if (isIndicatorEnabled(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_BAND2_ENABLED")) {
          rowList.addView(addValueRow("BOLLINGER_LOWER_BAND2_LINE_NAME", false));
        }
        if (isIndicatorEnabled(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_BAND3_ENABLED")) {
          rowList.addView(addValueRow("BOLLINGER_LOWER_BAND3_LINE_NAME", false));
        }
        break; // ボリンジャーバンド
      case ICHIMOKU:
        // Ichimoku, span model and high/low bands add every row unconditionally, with no per-line
        // setting check.
        rowList.addView(addValueRow("ICHIMOKU_CONVERSION_LINE_NAME", true));
        rowList.addView(addValueRow("ICHIMOKU_BASE_LINE_NAME",  false));
        rowList.addView(addValueRow("ICHIMOKU_SLOW_SPAN_LINE_NAME",  false));
        rowList.addView(addValueRow("ICHIMOKU_EARLY_SPAN1_LINE_NAME",  false));
        rowList.addView(addValueRow("ICHIMOKU_EARLY_SPAN2_LINE_NAME",  false));
        break; // 一目均衡表
      case SPAN_MODEL:
        rowList.addView(addValueRow("SPAN_MODEL_SLOW_SPAN_LINE_NAME", true));
        rowList.addView(addValueRow("SPAN_MODEL_EARLY_SPAN1_LINE_NAME",  false));
        rowList.addView(addValueRow("SPAN_MODEL_EARLY_SPAN2_LINE_NAME",  false));
        break; // スパンモデル
      case EMA:
        if (isIndicatorEnabled(IndicatorType.EMA, "EMA1_ENABLED")) {
          rowList.addView(addValueRow("EMA1_LINE_NAME", true));
        }
        if (isIndicatorEnabled(IndicatorType.EMA, "EMA2_ENABLED")) {
          rowList.addView(addValueRow("EMA2_LINE_NAME",  false));
        }
        if (isIndicatorEnabled(IndicatorType.EMA, "EMA3_ENABLED")) {
          rowList.addView(addValueRow("EMA3_LINE_NAME",  false));
        }
        break; // 指数平滑移動平均線
      case HL_BANDS:
        rowList.addView(addValueRow("HIGH_BAND_LINE_NAME", true));
        rowList.addView(addValueRow("LOW_BAND_LINE_NAME",  false));
        rowList.addView(addValueRow("AVERAGE_BAND_LINE_NAME",  false));
        break; // 高値安値バンド
      case SUPER_BOLLINGER_BANDS:
        if (isIndicatorEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_BAND3_ENABLED")) {
          rowList.addView(addValueRow("SUPER_BOLLINGER_UPPER_BAND3_LINE_NAME", true));
        }
        if (isIndicatorEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_BAND2_ENABLED")) {
          rowList.addView(addValueRow("SUPER_BOLLINGER_UPPER_BAND2_LINE_NAME", false));
        }
        if (isIndicatorEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_BAND1_ENABLED")) {
          rowList.addView(addValueRow("SUPER_BOLLINGER_UPPER_BAND_LINE_NAME",  false));
        }
        if (isIndicatorEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_SMA_ENABLED")) {
          rowList.addView(addValueRow("SUPER_BOLLINGER_MA_LINE_NAME", false));
        }
        if (isIndicatorEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_BAND1_ENABLED")) {
          rowList.addView(addValueRow("SUPER_BOLLINGER_LOWER_BAND_LINE_NAME",  false));
        }
        if (isIndicatorEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_BAND2_ENABLED")) {
          rowList.addView(addValueRow("SUPER_BOLLINGER_LOWER_BAND2_LINE_NAME", false));
        }
        if (isIndicatorEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_BAND3_ENABLED")) {
          rowList.addView(addValueRow("SUPER_BOLLINGER_LOWER_BAND3_LINE_NAME", false));
        }
        if (isIndicatorEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_DELAYED_SPAN_ENABLED")) {
          rowList.addView(addValueRow("SUPER_BOLLINGER_DELAYED_SPAN_LINE_NAME",  false));
        }
        break; // スーパーボリンジャー
      }
    }

    // SubChart
    for (IndicatorType type : chartContext.getSettings().getSubIndicatorTypeList()) {
      // Sub-chart rows follow the main-chart rows in the same list, in the order of the
      // sub-indicator settings.
      switch (type) {
      case PSYCHOLOGICAL_LINE:
        rowList.addView(addValueRow("PSYCHOLOGICAL_LINE_NAME",  true));
        break; // サイコロジカルライン
      case STOCHASTICS:
        if (isIndicatorEnabled(IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_K_ENABLED")) {
          rowList.addView(addValueRow("SLOW_STOCHASTICS_K_LINE_NAME", true));
        }
        if (isIndicatorEnabled(IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_SLOWPD_ENABLED")) {
          // Unlike the other groups, the second stochastics row also shows a separator bar.
          rowList.addView(addValueRow("SLOW_STOCHASTICS_SLOWPD_LINE_NAME", true));
        }
        if (isIndicatorEnabled(IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_PD_ENABLED")) {
          rowList.addView(addValueRow("SLOW_STOCHASTICS_PD_LINE_NAME",  false));
        }
        break; // スローストキャステッィクス
      case RSI:
        if (isIndicatorEnabled(IndicatorType.RSI, "RSI1_ENABLED")) {
          rowList.addView(addValueRow("RSI_RSI1_LINE_NAME", true));
        }
        if (isIndicatorEnabled(IndicatorType.RSI, "RSI2_ENABLED")) {
          rowList.addView(addValueRow("RSI_RSI2_LINE_NAME",  false));
        }
        if (isIndicatorEnabled(IndicatorType.RSI, "RSI3_ENABLED")) {
          rowList.addView(addValueRow("RSI_RSI3_LINE_NAME",  false));
        }
        break; // 相対力指数
      case VOLUME:
        chartContext.getView().getChartResources();
        String volumName = "IND_NAME_VOL";
        // The volume key depends on the bar type: WEEK or MONTH uses IND_NAME_VOL_THOUSAND, every
        // other type uses IND_NAME_VOL. setFullOHLCDataItem chooses the key the same way, so the
        // two must stay in step.
        Interval barType = chartContext.getSettings().getBarType();
        if (barType == Interval.WEEK || barType == Interval.MONTH) {
          volumName = "IND_NAME_VOL_THOUSAND";
        }
        rowList.addView(addValueRow(volumName, true));
        break; // 出来高／建玉残
      case RCI:
        if (isIndicatorEnabled(IndicatorType.RCI, "RCI1_ENABLED")) {
          rowList.addView(addValueRow("RCI1_LINE_NAME", true));
        }
        if (isIndicatorEnabled(IndicatorType.RCI, "RCI2_ENABLED")) {
          rowList.addView(addValueRow("RCI2_LINE_NAME",  false));
        }
        if (isIndicatorEnabled(IndicatorType.RCI, "RCI3_ENABLED")) {
          rowList.addView(addValueRow("RCI3_LINE_NAME",  false));
        }
        break; // 順位相関変動指標
      case HV:
        rowList.addView(addValueRow("HV_LINE_NAME",  true));
        break; // ヒストリカルボラテリティ
      case DMI:
        if (isIndicatorEnabled(IndicatorType.DMI, "DMI_DI_ENABLED")) {
          // A single DI flag controls both the plus and minus DI rows.
          rowList.addView(addValueRow("DMI_PLUS_DI_LINE_NAME",  true));
          rowList.addView(addValueRow("DMI_MINUS_DI_LINE_NAME",  false));
        }
        if (isIndicatorEnabled(IndicatorType.DMI, "DMI_ADX_ENABLED")) {
          rowList.addView(addValueRow("DMI_ADX_LINE_NAME",  false));
        }
        break; // ＤＭＩ／ＡＤＸ
      case MACD:
        rowList.addView(addValueRow("MACD_MACD_LINE_NAME", true));
        rowList.addView(addValueRow("MACD_SIGNAL_LINE_NAME",  false));
        rowList.addView(addValueRow("MACD_OSCI_LINE_NAME",  false));
        break; // ＭＡＣＤ
      }
    }
  }

  /**
   * 加工処理済み全データをセット
   * @param item OHLC Row. OHLCDatasetでキャストされたRow
   */
  private void setFullOHLCDataItem(OHLCItem item) {
    // The OHLC header is always filled first; the indicator rows are filled only when full data is
    // shown.
    setOHLCDataItem(item);
    if (chartContext.getSettings().isShowAllTechData()) {
      // When full data is shown, the item must be an IndicatorRecord, or this cast throws
      // ClassCastException.
      IndicatorRecord row = (IndicatorRecord)item;
      // MainChart
      for (IndicatorType type : chartContext.getSettings().getMainIndicatorTypeList()) {
        switch (type) {
        case SMA:
          setValueText("MA1_LINE_NAME", row.smaFirst, 2);
          setValueText("MA2_LINE_NAME", row.smaSecond, 2);
          setValueText("MA3_LINE_NAME", row.smaThird, 2);
          break; // 移動平均線
        case BOLLINGER_BANDS:
          // The record fields do not follow display order: the middle line is bollingerFirst,
          // band1 upper/lower are Second/Third, band2 are Fourth/Fifth and band3 are
          // Sixth/Seventh.
          setValueText("BOLLINGER_UPPER_BAND3_LINE_NAME", row.bollingerSixth, 2);
          setValueText("BOLLINGER_UPPER_BAND2_LINE_NAME", row.bollingerFourth, 2);
          setValueText("BOLLINGER_UPPER_BAND_LINE_NAME", row.bollingerSecond, 2);
          setValueText("BOLLINGER_MA_LINE_NAME", row.bollingerFirst, 2);
          setValueText("BOLLINGER_LOWER_BAND_LINE_NAME", row.bollingerThird, 2);
          setValueText("BOLLINGER_LOWER_BAND2_LINE_NAME", row.bollingerFifth, 2);
          setValueText("BOLLINGER_LOWER_BAND3_LINE_NAME", row.bollingerSeventh, 2);
          break; // ボリンジャーバンド
        case ICHIMOKU:
          // The conversion line reads ichimokuSecond and the base line reads ichimokuFirst,
          // crossing the field order.
          setValueText("ICHIMOKU_CONVERSION_LINE_NAME", row.ichimokuSecond, 2);
          setValueText("ICHIMOKU_BASE_LINE_NAME", row.ichimokuFirst, 2);
          setValueText("ICHIMOKU_SLOW_SPAN_LINE_NAME", row.ichimokuThird, 2);
          setValueText("ICHIMOKU_EARLY_SPAN1_LINE_NAME", row.ichimokuFourth, 2);
          setValueText("ICHIMOKU_EARLY_SPAN2_LINE_NAME", row.ichimokuFifth, 2);
          break; // 一目均衡表
        case SPAN_MODEL:
         setValueText("SPAN_MODEL_SLOW_SPAN_LINE_NAME", row.spanModelThird, 2);
         setValueText("SPAN_MODEL_EARLY_SPAN1_LINE_NAME", row.spanModelFourth, 2);
         setValueText("SPAN_MODEL_EARLY_SPAN2_LINE_NAME", row.spanModelFifth, 2);
          break; // スパンモデル
        case EMA:
          setValueText("EMA1_LINE_NAME", row.emaFirst, 2);
          setValueText("EMA2_LINE_NAME", row.emaSecond, 2);
          setValueText("EMA3_LINE_NAME", row.emaThird, 2);
          break; // 指数平滑移動平均線
        case HL_BANDS:
          setValueText("HIGH_BAND_LINE_NAME", row.hlBandsFirst, 2);
          setValueText("LOW_BAND_LINE_NAME", row.hlBandsSecond, 2);
          setValueText("AVERAGE_BAND_LINE_NAME", row.hlBandsThird, 2);
          break; // 高値安値バンド
        case SUPER_BOLLINGER_BANDS:
          setValueText("SUPER_BOLLINGER_UPPER_BAND3_LINE_NAME", row.superBollingerSixth, 2);
          setValueText("SUPER_BOLLINGER_UPPER_BAND2_LINE_NAME", row.superBollingerFourth, 2);
          setValueText("SUPER_BOLLINGER_UPPER_BAND_LINE_NAME", row.superBollingerSecond, 2);
          setValueText("SUPER_BOLLINGER_MA_LINE_NAME", row.superBollingerFirst, 2);
          setValueText("SUPER_BOLLINGER_LOWER_BAND_LINE_NAME", row.superBollingerThird, 2);
          setValueText("SUPER_BOLLINGER_LOWER_BAND2_LINE_NAME", row.superBollingerFifth, 2);
          setValueText("SUPER_BOLLINGER_LOWER_BAND3_LINE_NAME", row.superBollingerSeventh, 2);
          setValueText("SUPER_BOLLINGER_DELAYED_SPAN_LINE_NAME", row.superBollingerEighth, 2);
          break; // スーパーボリンジャー
        }
      }
      // SubChart
      for (IndicatorType type : chartContext.getSettings().getSubIndicatorTypeList()) {
        switch (type) {
        case PSYCHOLOGICAL_LINE:
          setValueText("PSYCHOLOGICAL_LINE_NAME", row.psychologicalFirst, 2);
          break; // サイコロジカルライン
        case STOCHASTICS:
          // The slow %D row reads stochasticsSecond while the %D row reads stochasticsFirst.
          setValueText("SLOW_STOCHASTICS_K_LINE_NAME", row.stochasticsK, 2);
          setValueText("SLOW_STOCHASTICS_SLOWPD_LINE_NAME", row.stochasticsSecond, 2);
          setValueText("SLOW_STOCHASTICS_PD_LINE_NAME", row.stochasticsFirst, 2);
          break; // スローストキャステッィクス
        case RSI:
          setValueText("RSI_RSI1_LINE_NAME", row.rsiFirst, 2);
          setValueText("RSI_RSI2_LINE_NAME", row.rsiSecond, 2);
          setValueText("RSI_RSI3_LINE_NAME", row.rsiThird, 2);
          break; // 相対力指数
        case VOLUME:
          chartContext.getView().getChartResources();
          String volumName = "IND_NAME_VOL";
          // If the bar type changed since the last refreshRows, the key chosen here can differ
          // from the registered one, and the volume value is then skipped.
          Interval barType = chartContext.getSettings().getBarType();
          if (barType == Interval.WEEK || barType == Interval.MONTH) {
            volumName = "IND_NAME_VOL_THOUSAND";
          }
          // Volume is shown with no decimal places, unlike every indicator line, which uses two.
          setValueText(volumName, row.volume, 0);
          break; // 出来高／建玉残
        case RCI:
          setValueText("RCI1_LINE_NAME", row.rciFirst, 2);
          setValueText("RCI2_LINE_NAME", row.rciSecond, 2);
          setValueText("RCI3_LINE_NAME", row.rciThird, 2);
          break; // 順位相関変動指標
        case HV:
          setValueText("HV_LINE_NAME", row.hvFirst, 2);
          break; // ヒストリカルボラテリティ
        case DMI:
          setValueText("DMI_PLUS_DI_LINE_NAME", row.dmiFirst, 2);
          setValueText("DMI_MINUS_DI_LINE_NAME", row.dmiSecond, 2);
          setValueText("DMI_ADX_LINE_NAME", row.dmiThird, 2);
          break; // ＤＭＩ／ＡＤＸ
        case MACD:
          setValueText("MACD_MACD_LINE_NAME", row.macdFirst, 2);
          setValueText("MACD_SIGNAL_LINE_NAME", row.macdSecond, 2);
          setValueText("MACD_OSCI_LINE_NAME", row.macdThird, 2);
          break; // ＭＡＣＤ
        }
      }
    }

  }

  /**
   * 表示を刷新します。<br>
   */
  public final void refresh() {

    // Rebuilds the rows only; values remain blank until the next setDataItem call.
    refreshRows();
  }

  /**
   * このViewのレイアウト位置を更新します。<br>
   * 幅を保ったまま左座標を更新します。<br>
   * @param xOrigin 左座標
   */
  public final void setLeftPosition(int xOrigin) {
    // Keeps the current width and vertical bounds; for example, with width 200 and xOrigin 50 the
    // view spans left 50 to right 250.
    super.layout(xOrigin, getTop(), getWidth() + xOrigin, getBottom());
  }

  /**
   * チャートコンテキストを設定します。<br>
   * @param chartContext チャートコンテキスト
   */
  public final void setChartContext(ChartController chartContext) {

    this.chartContext = chartContext;
  }

  /**
   * 表示状態を設定します。<br>
   * @param isShown 表示状態
   */
  public final void setShown(boolean isShown) {
    // Rows are rebuilt on every show so they match the current settings; hiding leaves the rows
    // and map untouched.
    if (isShown) {
      // 表示切り替え時にリフレッシュ
      refreshRows();
    }

    this.setVisibility(
      isShown ? View.VISIBLE : View.INVISIBLE
    );
  }

  /**
   * 表示データを設定します。<br>
   * @param item 時系列データの項目
   */
  public final void setDataItem(OHLCItem item) {

    // The first else belongs to the inner settings check and the second to the null check, so a
    // null item always takes the clearing branch.
    if (item != null)
      if (chartContext.getSettings().isShowAllTechData())
        setFullOHLCDataItem(item);
      else
        setOHLCDataItem(item);


    else {
      // A null item resets the header to bare labels and leaves the indicator cells holding their
      // previous values.
      datetimeView.setText("");
      openView.setText("O: ");
      highView.setText("H: ");
      lowView.setText("L: ");
      closeView.setText("C: ");
    }

  }

  /**
   * OHLC表示データを設定します。<br>
   * @param item OHLC Dataset または OHLC Dataset に対応する Row Handler
   */
  protected void setOHLCDataItem(OHLCItem item) {

    // A bar whose four prices are all positive infinity is treated as empty and shown with bare
    // labels; any finite price routes it to normal formatting.
    if (item.open == Double.POSITIVE_INFINITY &&
        item.high == Double.POSITIVE_INFINITY &&
        item.low == Double.POSITIVE_INFINITY &&
        item.close == Double.POSITIVE_INFINITY) {

      datetimeView.setText("");
      openView.setText("O: ");
      highView.setText("H: ");
      lowView.setText("L: ");
      closeView.setText("C: ");
    } else {
      // OHLC prices use the display digit from the settings rather than the fixed two digits used
      // for indicator values.
      int displayDigit = chartContext.getSettings().getDisplayDigit();
      openView.setText("O: " + ChartFormatter.format2(item.open, displayDigit));
      highView.setText("H: " + ChartFormatter.format2(item.high, displayDigit));
      lowView.setText("L: " + ChartFormatter.format2(item.low, displayDigit));
      closeView.setText("C: " + ChartFormatter.format2(item.close, displayDigit));

      Interval barType = chartContext.getSettings().getBarType();
      // DAY, WEEK and MONTH bars show only the date, as in yyyy/MM/dd; every other bar type also
      // shows the time of day. Both formats are static and shared by all instances.
      if (barType == Interval.DAY || barType == Interval.WEEK || barType == Interval.MONTH)
        datetimeView.setText(dateFormat.format(item.date));
      else
        datetimeView.setText(dateTimeFormat.format(item.date));
    }
  }


}
