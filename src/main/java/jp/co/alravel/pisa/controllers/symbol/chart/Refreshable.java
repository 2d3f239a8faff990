package jp.co.alravel.pisa.controllers.symbol.chart;

/**
 * 更新可能インターフェースクラス
 *
 *
 */
public interface Refreshable {

  /**
   * 更新を行います
   */
  void refresh();
}
