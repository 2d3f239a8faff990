package jp.co.alravel.pharos.indicator;

/**
 * インディケータを表す
 * 
 *
 */
public interface Indicator {

  /**
   * インディケータの説明を取得する
   * 
   * @return インディケータの説明
   * @see IndicatorInfo
   */
  IndicatorInfo getDescription();

}
