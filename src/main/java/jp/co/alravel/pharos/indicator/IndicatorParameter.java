package jp.co.alravel.pharos.indicator;

/**
 * インジケータの計算パラメータ（名称・現在値・最小値・最大値）を表す構造体
 */
public final class IndicatorParameter {

  /** パラメータ名 */
  String name;
  /** 設定されている値 */
  int value;
  /** 最小値 */
  int min;
  /** 最大値 */
  int max;

  /**
   * コンストラクタ
   *
   * @param name パラメータ名
   * @param value 設定されている値
   * @param min 最小値
   * @param max 最大値
   */
  public IndicatorParameter(String name, int value, int min, int max) {
    this.name = name;
    this.value = value;
    this.min = min;
    this.max = max;
  }

}
