/*
 * Reflects the login account's margin-trade status in the open-interest menu item, and on each
 * resume logs the icon-menu screen view, checks the icon radio button and saves ICON as the menu
 * type.
 */
package jp.co.alravel.pisa.controllers.menu;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.enums.MenuType;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.Session;

public class IconMenuBaseFragment
  extends MenuBaseController
{
  public void initListView()
  {
    if (Session.getCurrentSession().getLoginAccount().getMarginTradeStatus() == TradeStatus.UNTRADABLE) {
      this.rootView.setEnabled(false);
    } else {
      this.rootView.setEnabled(true);
    }
  }
  
  @Override
  public void onResume()
  {
    Analytics.sendScreenView("メニュー（アイコン）");
    super.onResume();
    this.radioGroup.check(R.id.menu_icon);
    saveMenuType(MenuType.ICON);
  }
}
