/*
 * Slide menu whose tab uses the indicator tab layout; all list behaviour comes from SlideMenu.
 */
package jp.co.alravel.pharos.object;

import jp.co.alravel.pharos.R;

/**
 * インジケータリストを表示するスライドメニュー
 */
public class IndicatorSlideMenu extends SlideMenu {

  @Override
  protected int getTabLayoutId() {
    return R.layout.chart_slide_menu_tab_indicator;
  }
}
