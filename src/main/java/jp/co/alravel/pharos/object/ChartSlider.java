package jp.co.alravel.pharos.object;

import jp.co.alravel.pharos.ChartController;

/**
 * チャート上のスライダーのインターフェース
 */
public interface ChartSlider {

  /** スライダーの制御対象インスタンスを設定 */
  void setHost(ChartController host);

  /** スライダーの表示/非表示を設定 */
  void setShown(boolean visible);

  /** スライダーが表示中かどうかを返す */
  boolean isSliderVisible();

  /** レートの再描画 */
  void updateRate();

  /** レート入力内容を指示線の位置に反映する */
  void applyRateInput();

  /** 指示線の位置をY座標で返す */
  float getLinePosition();

  /** 指示線の位置のレートを返す */
  double getRate();

  /** 指示線を指定位置に移動する */
  void setLinePosition(float y);

  /** 指定レートまでスライダーを移動する */
  void setRate(double r);
}
