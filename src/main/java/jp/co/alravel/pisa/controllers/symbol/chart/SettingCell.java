package jp.co.alravel.pisa.controllers.symbol.chart;

import android.widget.Checkable;

import jp.co.alravel.pisa.viewcomponents.PisaRadioButton;

/**
 * チャート設定リストセルインターフェースクラス
 * 
 *
 */
public interface SettingCell extends Checkable {

  /**
   * Radioボタンを取得します
   * 
   * @return Radioボタン
   */
  PisaRadioButton getRadioButton();

}
