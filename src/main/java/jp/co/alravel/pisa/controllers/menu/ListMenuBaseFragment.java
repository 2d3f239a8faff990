/*
 * Hides or shows the open-interest menu item and its border by the login account's margin-trade
 * status, and on each resume logs the list-menu screen view, checks the list radio button and
 * saves LIST.
 */
package jp.co.alravel.pisa.controllers.menu;

import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.enums.MenuType;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.Session;

public class ListMenuBaseFragment
  extends MenuBaseController
{
  View border;
  
  public void initListView()
  {
    if (Session.getCurrentSession().getLoginAccount().getMarginTradeStatus() == TradeStatus.UNTRADABLE)
    {
      // 8 is View.GONE, so the item and its border take no space; 0 below is View.VISIBLE.
      this.rootView.setVisibility(8);
      this.border.setVisibility(8);
    }
    else
    {
      this.rootView.setVisibility(0);
      this.border.setVisibility(0);
    }
  }
  
  @Override
  public void onResume()
  {
    Analytics.sendScreenView("メニュー（一覧）");
    super.onResume();
    this.radioGroup.check(R.id.menu_list);
    saveMenuType(MenuType.LIST);
  }
}
