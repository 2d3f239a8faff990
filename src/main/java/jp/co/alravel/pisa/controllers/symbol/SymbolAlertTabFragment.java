/*
 * Symbol-tab version of the stock alert register screen: it reports the symbol tab id, and after a
 * registration succeeds it pops this screen, then pushes the others menu followed by the alert
 * list.
 */
package jp.co.alravel.pisa.controllers.symbol;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.controllers.others.OthersMenuFragment_;
import jp.co.alravel.pisa.controllers.others.StockAlertListFragment_;
import jp.co.alravel.pisa.controllers.others.StockAlertRegisterFragment;

/**
 * Symbol(銘柄)アラートタブのフラグメント
 *
 */
public class SymbolAlertTabFragment extends StockAlertRegisterFragment {

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTaskId() {

    return R.id.tab_symbol;
  }

  @Override
  protected void onRegisterExecuted() {
    backStackFragment();
    pushFragments(OthersMenuFragment_.class,
        StockAlertListFragment_.class);
  }
}
