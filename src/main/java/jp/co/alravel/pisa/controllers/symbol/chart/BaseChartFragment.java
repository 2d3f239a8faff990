/*
 * Base fragment for a symbol's chart tab. It prepares the chart view from a resource directory and
 * the stored ChartSetting, keeps the bar-type radio group in step with the saved bar type, and
 * loads bars for the symbol passed in the arguments. The init methods expect chartView,
 * barTypeGroup and symbolNameView to be assigned before they run. Selecting a bar type saves it
 * and reloads; opening the settings screen sets a flag so that, on return, the new settings are
 * applied and bars reloaded once. A new load or onPause cancels the task held in loadTask.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pharos.PharosChartView;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.ChartData;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

import simplex.macaron.chart.data.AbstractTimeDataset.Interval;

/**
 * 銘柄チャート画面のフラグメント基底クラス（チャートの初期化・足種の切替・設定画面への遷移）
 */
public class BaseChartFragment extends BaseTabFragment {

  /** チャートのリソース(JSON)がコピーされるディレクトリ名 */
  private static final String CHART_SETTINGS_DIR = "chart_settings";

  /** チャート */
  protected PharosChartView chartView;

  /** 足種の選択 */
  protected PisaRadioGroup barTypeGroup;

  /** 設定ボタン */
  protected Button settingButton;

  /** 銘柄名 */
  protected TextView symbolNameView;

  /** 足データの読込タスク */
  private ProgressTask<Void, ChartData> loadTask;

  /** 設定画面から戻ったときに設定を反映するためのフラグ */
  private boolean settingsOpened;

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTaskId() {
    return R.id.tab_symbol;
  }

  /**
   * 表示する銘柄を取得します
   */
  private Symbol getSymbol() {
    // Reads the Symbol stored under the key "symbol" in the fragment arguments on each call,
    // without caching it; the arguments must hold a Symbol there.
    return (Symbol) this.getArguments().getSerializable("symbol");
  }

  /**
   * 保存されているチャート設定を、銘柄の価格の小数点以下桁数とともに取得します
   */
  private ChartSetting loadSetting() {
    // The digit count is written into the object returned by ChartSetting.get() before it reaches
    // the chart. Any symbol that is neither an index nor a future gets 1, so a price such as
    // 1234.5 shows one decimal place.
    ChartSetting setting = ChartSetting.get();
    Symbol symbol = getSymbol();
    if (symbol instanceof StockIndex) {
      setting.setDisplayDigit(((StockIndex) symbol).getDisplayDigit());
    } else if (symbol instanceof Future) {
      setting.setDisplayDigit(((Future) symbol).getDisplayDigit());
    } else {
      // 株価は0.1円単位
      setting.setDisplayDigit(1);
    }
    return setting;
  }

  /**
   * チャートを初期化します
   */
  protected void initChartView() {
    // Path of the chart_settings folder inside the app's internal files directory, so this must be
    // called while getActivity() is non-null.
    String resourceDir = getActivity().getFilesDir().getAbsolutePath() + File.separator + CHART_SETTINGS_DIR;
    ChartSetting setting = loadSetting();
    this.chartView.setupChart(resourceDir, setting);
    // スライダー・データウィンドウの表示を設定に合わせる
    this.chartView.setChartSetting(setting);
  }

  /**
   * 足種の選択を設定の値に合わせ、その足を読み込みます
   */
  protected void initBarTypeSelect() {
    Interval barType = ChartSetting.get().getBarType();
    // The button is checked before loading so the shown selection matches the requested bars; an
    // interval without its own button falls back to the day button.
    this.barTypeGroup.check(toButtonId(barType));
    loadBars(barType);
  }

  /**
   * 銘柄名を表示します
   */
  protected void initSymbolName() {
    this.symbolNameView.setText(getSymbol().getNameShort());
  }

  /**
   * 足種ボタンが押されたとき、選択された足種を保存して読み込みます
   */
  protected void onSelectBarType() {
    // The bar type is saved before loading, so the next initBarTypeSelect starts from this choice.
    Interval barType = toBarType(this.barTypeGroup.getCheckedRadioButtonId());
    ChartSetting setting = ChartSetting.get();
    setting.setBarType(barType);
    setting.save();
    loadBars(barType);
  }

  /**
   * チャート設定画面を開きます
   */
  protected void gotoChartSettings() {
    // Set before pushing so that onBackFragment can tell a return from the settings screen apart
    // from other returns.
    this.settingsOpened = true;
    pushFragment(ChartSettingFragment_.class);
  }

  /**
   * {@inheritDoc}<br>
   * 設定画面から戻ったとき(銘柄画面が表示中のページに伝える)に呼ばれます
   */
  @Override
  public void onBackFragment(Bundle args) {
    super.onBackFragment(args);
    // 設定画面で保存された内容をチャートに反映し、足を読み直す
    if (this.settingsOpened && this.chartView != null) {
      // Cleared first so that later returns from other screens don't apply settings and reload
      // again.
      this.settingsOpened = false;
      ChartSetting setting = loadSetting();
      this.chartView.setChartSetting(setting);
      loadBars(setting.getBarType());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onPause() {
    super.onPause();
    // Cancels an in-flight load when the fragment pauses; no load is restarted here on resume.
    if (this.loadTask != null) {
      this.loadTask.cancelTask();
    }
  }

  /**
   * 指定した足種の足データを読み込み、チャートに設定します
   */
  private void loadBars(final Interval barType) {
    // Cancels any earlier request before a new task replaces it in loadTask.
    if (this.loadTask != null) {
      this.loadTask.cancelTask();
    }
    // Symbol and bar type are captured as finals by the anonymous task, so a later change does not
    // alter this request.
    final Symbol symbol = getSymbol();
    this.loadTask = new ProgressTask<Void, ChartData>(getActivity()) {
      @Override
      public ChartData doWork(Void[] params) {
        return ChartData.find(symbol, barType);
      }

      @Override
      public void onResult(ChartData data) {
        // The chart view may be gone by the time the result arrives, and a null result leaves the
        // current bars on screen.
        if (chartView != null && data != null) {
          chartView.setBars(data.getBars());
        }
      }
    };
    this.loadTask.execute();
  }

  /**
   * 足種に対応するボタンのIDを返します
   */
  private static int toButtonId(Interval barType) {
    // DAY and any interval without a button of its own map to the day button, so toBarType turns
    // such an interval back into DAY.
    switch (barType) {
    case MINUTE:
      return R.id.bar_type_one_minute;
    case FIVE_MINUTES:
      return R.id.bar_type_five_minute;
    case WEEK:
      return R.id.bar_type_week;
    case MONTH:
      return R.id.bar_type_month;
    case DAY:
    default:
      return R.id.bar_type_day;
    }
  }

  /**
   * ボタンのIDに対応する足種を返します
   */
  private static Interval toBarType(int buttonId) {
    if (buttonId == R.id.bar_type_one_minute) {
      return Interval.MINUTE;
    } else if (buttonId == R.id.bar_type_five_minute) {
      return Interval.FIVE_MINUTES;
    } else if (buttonId == R.id.bar_type_week) {
      return Interval.WEEK;
    } else if (buttonId == R.id.bar_type_month) {
      return Interval.MONTH;
    }
    // Any id that matches none of the four other bar buttons gives DAY.
    return Interval.DAY;
  }
}
