package jp.co.alravel.pharos.indicator;

/**
 * インジケータの各ラインの設定情報を表す構造体
 */
public final class LineSetting {

  /** 設定識別キー */
  private String colorKey;
  /** ライン名 */
  String lineName;
  /** 設定されている色 */
  int color;

  /**
   * コンストラクタ
   *
   * @param colorKey 設定識別キー
   * @param lineName ライン名
   * @param color 設定されている色
   */
  public LineSetting(String colorKey, String lineName, int color) {
    // colorKey is only stored here; nothing in these files reads it back, while lineName and color
    // are read directly by the indicators.
    this.colorKey = colorKey;
    this.lineName = lineName;
    this.color = color;

  }

}
