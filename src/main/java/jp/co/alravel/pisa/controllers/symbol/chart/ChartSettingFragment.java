/*
 * Hosts the chart settings screen, where three radio tabs swap a chart, index or option child
 * fragment into one container, and all of them edit the single ChartSetting held here. The setting
 * is loaded when the activity is created, persisted by saveSetting, and reloaded without saving by
 * gotoChartFragment. While resumed the screen may rotate with the sensor, and on pause it is
 * forced back to portrait. Each resume or orientation change reports a screen view named for the
 * current orientation.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * チャート設定のフラグメントクラス
 *
 *
 */
public class ChartSettingFragment extends BaseTabFragment {

  /**
   * 設定パラメータ
   */
  private ChartSetting chartSetting;

  /**
   * 画面回転モード
   */
  private int orientation;

  /**
   * チャート設定表示内容
   */
  protected RadioGroup radioGroup;

  protected RadioButton chartAreaButton;

  protected RadioButton indexAreaButton;

  protected RadioButton optionAreaButton;

  /**
   * デフォルトボタン
   */
  protected Button resetButton;

  /**
   * 保存ボタン
   */
  protected Button saveButton;


  /**
   * 中にコンテンツがロード済みかチェック
   */
  private boolean isContentIsLoaded() {

    // Returns true as soon as any of the three tab fragments, matched by its class-name tag, is
    // attached; other child fragments are ignored, and a null list counts as nothing loaded.
    List<Fragment> childFragList = this.getChildFragmentManager().getFragments();
    if (childFragList != null) {
      for (Fragment f : childFragList) {
        if (f.getTag().equals(ChartAreaFragment_.class.getName())) {
          if (f.isAdded()) {
            return true;
          }
        } else if (f.getTag().equals(ChartIndexFragment_.class.getName())) {
          if (f.isAdded()) {
            return true;
          }
        } else if (f.getTag().equals(ChartOptionAreaFragment_.class.getName())) {
          if (f.isAdded()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * スクリーンビューを送信します
   * 
   * @param orientation 画面回転モード、縦１、横２
   */
  private void sendScreen(int orientation) {
    String useScreenView = "";
    // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE and gets the landscape screen
    // name; portrait and any other value share the other name.
    if (orientation == 2) {
      useScreenView = "チャート（設定）";
    } else {
      useScreenView =
          "銘柄詳細（チャート設定）";
    }

    jp.co.alravel.pisa.libs.core.Analytics.sendScreenView(useScreenView);
  }

  /**
   * ChartSettingを取得します
   * 
   * @return チャート設定情報
   */
  public ChartSetting getChartSetting() {
    return this.chartSetting;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTaskId() {
    return R.id.tab_symbol;
  }

  /**
   * チャートフラグメントに戻る
   */
  protected void gotoChartFragment() {
    // Replaces the held setting with a fresh ChartSetting.get() result and does not call save, so
    // edits held in the field are not persisted by this path.
    this.chartSetting = ChartSetting.get();
    this.backFragment();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    this.chartSetting = ChartSetting.get();

    // Clicking the chart tab only when no tab fragment is attached opens the first tab on a fresh
    // start, while an already attached child is left in place.
    if (isContentIsLoaded() == false) {
      this.chartAreaButton.performClick();
    }
  }

  /**
   * チャートエリアボタンをクリックする
   */
  protected void onClickChartAreaTab() {
    this.pushFragmentToChildContainer(R.id.chart_setting_container, ChartAreaFragment_.class);
  }

  /**
   * 指標エリアボタンをクリックする
   */
  protected void onClickIndexAreaTab() {
    this.pushFragmentToChildContainer(R.id.chart_setting_container, ChartIndexFragment_.class);
  }

  /**
   * オプションエリアボタンをクリックする
   */
  protected void onClickOptionAreaTab() {
    this.pushFragmentToChildContainer(R.id.chart_setting_container, ChartOptionAreaFragment_.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only an actual orientation change sends a screen view, so other configuration changes do not
    // report a duplicate.
    if (this.orientation != newConfig.orientation) {
      this.orientation = newConfig.orientation;
      sendScreen(this.orientation);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onPause() {
    // Portraitにする
    super.getActivity().setRequestedOrientation(1);
    super.onPause();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onResume() {
    super.onResume();
    // センサーに従って回転させる
    super.getActivity().setRequestedOrientation(4);
    // The current orientation is stored so that onConfigurationChanged can tell a later rotation
    // from an unchanged one.
    this.orientation = getResources().getConfiguration().orientation;
    sendScreen(this.orientation);
  }

  /**
   * 設定内容を保存する
   */
  protected void saveSetting() {
    // Persists the shared setting before navigating back; within this class, this is the only call
    // to save.
    this.chartSetting.save();
    this.backFragment();
  }

  /**
   * デフォルト値に戻る
   */
  protected void setDefault() {
    // Only the bar-type part of the shared setting is reset; the other settings keep their values.
    this.chartSetting.resetBarTypeSetting();

    Fragment fragment = null;
    switch (this.radioGroup.getCheckedRadioButtonId()) {
    case R.id.chart_area:
      fragment =
          getChildFragmentManager().findFragmentByTag(
              ChartAreaFragment_.class.getName());
      break;

    case R.id.index_area:
      fragment =
          getChildFragmentManager().findFragmentByTag(
              ChartIndexFragment_.class.getName());
      break;

    case R.id.option_area:
      fragment =
          getChildFragmentManager().findFragmentByTag(
              ChartOptionAreaFragment_.class.getName());
      break;

    default:
      break;
    }

    // Only the fragment for the checked tab is refreshed, and it must implement Refreshable; if no
    // fragment is found under that tag, nothing is redrawn.
    if (fragment != null) {
      ((Refreshable) fragment).refresh();
    }
  }
}
