/*
 * Slide menu whose tab uses the option tab layout; all list behaviour comes from SlideMenu.
 */
package jp.co.alravel.pharos.object;

import jp.co.alravel.pharos.R;

/**
 * オプションリストを表示するスライドメニュー
 */
public class OptionSlideMenu extends SlideMenu {

  @Override
  protected int getTabLayoutId() {
    return R.layout.chart_slide_menu_tab_option;
  }
}
