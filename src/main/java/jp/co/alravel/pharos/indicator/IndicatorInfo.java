package jp.co.alravel.pharos.indicator;

import java.util.ArrayList;
import java.util.List;

/**
 * インジケータの設定( =プロット済みライン種別 )を表す構造体
 */
public final class IndicatorInfo {

  /** インジケータ名 */
  public String name;
  /** ライン属性(色) */
  public List<Integer> values = new ArrayList<Integer>();
  /** ライン名( = ラベル表示名) */
  public List<String> labels = new ArrayList<String>();

  /**
   * インジケータの属性値（色）を設定.
   *
   * @param value 属性値（色）
   */
  public final void addValue(int value) {
    // Each value added must be followed by its label so that index i of values and labels describe
    // the same line.
    this.values.add(value);
  }

  /**
   * インジケータのライン名を設定.
   *
   * @param label ライン名
   */
  public final void addLabel(String label) {
    // Labels pair with values by position, so add them in the same order as addValue.
    this.labels.add(label);
  }

}
