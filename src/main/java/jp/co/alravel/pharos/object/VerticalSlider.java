package jp.co.alravel.pharos.object;

import jp.co.alravel.pharos.ChartController;

/**
 * チャート上の縦スライダー（指示線とデータウィンドウ）のインターフェース
 */
public interface VerticalSlider {

  /** スライダーの移動を受け取るリスナー */
  interface OnSlideListener {
  }

  /** スライダーの制御対象インスタンスを設定 */
  void setHost(ChartController host);

  /** スライダーの表示/非表示を設定 */
  void setShown(boolean visible);

  /** スライダーが表示中かどうかを返す */
  boolean isSliderVisible();

  /** 指示線とデータウィンドウを表示する */
  void show();

  /** 指示線とデータウィンドウを隠す */
  void hide();

  /** 指示線の位置をX座標で返す */
  float getLinePosition();

  /** 指示線を直前に選択していた足の位置に戻す */
  void restoreLinePosition();

  /** データウィンドウの位置を指示線に合わせる */
  void updateWindowPosition();

  /** データウィンドウの内容を指示線の位置の足で更新する */
  void updateDataWindow();

  /** データウィンドウを隠す */
  void hideDataWindow();

  /** データウィンドウの表示内容を更新する */
  void resetDataWindow();

  /** スライダー移動のリスナーを設定 */
  void setOnVerticalSliderSlideListener(OnSlideListener listener);
}
