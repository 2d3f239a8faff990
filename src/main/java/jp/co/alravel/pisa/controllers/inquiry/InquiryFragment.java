/*
 * Hosts the inquiry tab's pages in a ViewPager and keeps the menu radio group, the page index and
 * the login account's margin-trade status in step. InquiryPagerAdapter orders the pages as symbol
 * list, then stock balance list, then open interest list (only when margin trading is not
 * UNTRADABLE), then order list. That puts the order list at index 2 or 3, and the goto methods,
 * syncMenuState and getItem all follow this layout. A back bundle from onBackFragment is held in
 * pendingBack and pendingBackData until the view is restored or shown, and is then passed to the
 * current page.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Iterator;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.libs.core.AppPrefs;
import jp.co.alravel.pisa.models.Account;
import jp.co.alravel.pisa.models.Session;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment2;
import jp.co.alravel.pisa.viewcomponents.tabs.TabPagerAdapter;

public class InquiryFragment extends BaseTabFragment
{
  /**
   * Set by onBackFragment and cleared once the bundle reaches the current page, from
   * onViewStateRestored or from onHiddenChanged when the fragment is shown.
   */
  private boolean pendingBack = false;
  private Bundle pendingBackData = null;

  protected PisaRadioGroup menuGroup;

  protected ViewPager viewPager;

  protected TextView titleText;

  protected ImageButton symbolListButton;

  protected Button symbolListExtraButton;

  protected Button addButton;

  /**
   * Finds the child fragment for a page by its tag suffix: position 1 matches the first fragment
   * whose tag ends with ":1". Returns null when the manager has no fragment list or no tag
   * matches, and the callers then skip their work.
   */
  private Fragment findFragment(int paramInt)
  {
    if (getChildFragmentManager().getFragments() != null)
    {
      Iterator localIterator = getChildFragmentManager().getFragments().iterator();
      while (localIterator.hasNext())
      {
        Fragment localFragment = (Fragment)localIterator.next();
        if ((localFragment != null) && (localFragment.getTag().endsWith(":" + paramInt)))
          return localFragment;
      }
    }
    return null;
  }

  /**
   * Sends the back bundle to whichever page is current; nothing happens if that page's fragment
   * isn't found.
   */
  private void notifyBack(Bundle paramBundle)
  {
    Fragment localFragment = findFragment(this.viewPager.getCurrentItem());
    if (localFragment != null)
      ((BaseTabFragment)localFragment).onBackFragment(paramBundle);
  }

  /**
   * Maps the current index to a menu value. Example: with margin trading UNTRADABLE, index 2 falls
   * into the next case and checks ORDER_LIST; otherwise it checks OPEN_INTEREST_LIST. Indexes
   * above 3 leave the menu as it is.
   */
  private void syncMenuState()
  {
    switch (this.viewPager.getCurrentItem())
    {
    default:
      return;
    case 0:
      this.menuGroup.checkByValue("SYMBOL_LIST");
      return;
    case 1:
      this.menuGroup.checkByValue("STOCK_BALANCE_LIST");
      return;
    case 2:
      if (Session.getCurrentSession().getLoginAccount().getMarginTradeStatus()!=TradeStatus.UNTRADABLE)
      {
        this.menuGroup.checkByValue("OPEN_INTEREST_LIST");
        return;
      }
      // without margin trading, page 2 is the order list
    case 3:
      this.menuGroup.checkByValue("ORDER_LIST");
      return;
    }
  }

  @Override
  public int getTaskId()
  {
    return R.id.tab_inquiry;
  }

  void gotoOpenInterestList()
  {
    this.viewPager.setCurrentItem(2);
  }

  /**
   * The index follows getItem: with margin trading UNTRADABLE there are three pages and the order
   * list is at 2, otherwise it is at 3.
   */
  void gotoOrderList()
  {
    if(Session.getCurrentSession().getLoginAccount().getMarginTradeStatus()==TradeStatus.UNTRADABLE){
      this.viewPager.setCurrentItem(2);
    }else{
      this.viewPager.setCurrentItem(3);
    }
  }

  void gotoStockBalanceList()
  {
    this.viewPager.setCurrentItem(1);
  }

  void gotoSymbolList()
  {
    this.viewPager.setCurrentItem(0); 
  }

  /**
   * 8 is View.GONE, so both symbol list buttons are hidden together; showSymbolListButton reverses
   * this with 0, which is View.VISIBLE.
   */
  public void hideSymbolListButton()
  {
    this.symbolListButton.setVisibility(8);
    this.symbolListExtraButton.setVisibility(8);
  }

  /**
   * The add button is enabled only when margin trading is not UNTRADABLE.
   */
  void initInquiryMenu()
  {
    if(Session.getCurrentSession().getLoginAccount().getMarginTradeStatus()==TradeStatus.UNTRADABLE){
    	addButton.setEnabled(false);
    }else{
    	addButton.setEnabled(true);
    }
  }

  /**
   * Installs the adapter, selects page 0 and checks SYMBOL_LIST directly. The page-change listener
   * is added only on a later pass of the main loop, so it isn't registered while page 0 is set
   * here. The runnable checks viewPager again because the view may be gone by then.
   */
  void initViews()
  {
    if (this.viewPager != null)
    {
      this.viewPager.setAdapter(new InquiryPagerAdapter(getChildFragmentManager()));
      this.viewPager.setCurrentItem(0);
      this.menuGroup.checkByValue("SYMBOL_LIST");
      new Handler().post(new Runnable()
      {
        public void run()
        {
          if (InquiryFragment.this.viewPager != null)
            InquiryFragment.this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
              public void onPageSelected(int paramInt)
              {
                InquiryFragment.this.syncMenuState();
              }

              public void onPageScrolled(int paramInt, float paramFloat, int paramInt2)
              {
              }

              public void onPageScrollStateChanged(int paramInt)
              {
              }
            });
        }
      });
    }
  }

  /**
   * Doesn't pass the bundle on right away; it is kept until the view is restored or the fragment
   * is shown again.
   */
  @Override
  public void onBackFragment(Bundle paramBundle)
  {
    this.pendingBack = true;
    this.pendingBackData = paramBundle;
  }

  /**
   * Acts only on page 0, which is the symbol list in both page layouts, so the cast to
   * SymbolListFragment holds there; clicks on other pages are ignored.
   */
  protected void onClickEdit()
  {
    Fragment localFragment;
    int i = this.viewPager.getCurrentItem();
    localFragment = findFragment(i);
    if (localFragment != null)
    {
      if (i != 0) {
        return;
      }
      ((SymbolListFragment)localFragment).gotoSymbolGroupListEditer();
    }
  }

  /**
   * Same page-0 rule as onClickEdit, but opens the up/down screen instead.
   */
  protected void onClickUpdown()
  {
    Fragment localFragment;
    int i = this.viewPager.getCurrentItem();
    localFragment = findFragment(i);
    if (localFragment != null)
    {
      if (i != 0) {
        return;
      }
      ((SymbolListFragment)localFragment).gotoUpDown();
    }
  }

  /**
   * Hidden while another screen of the tab is pushed over it, shown again when that screen goes
   * back: the current page is unselected, then gets the back bundle and is selected again.
   */
  @Override
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    Fragment localFragment = this.viewPager == null ? null : findFragment(this.viewPager.getCurrentItem());
    if (localFragment instanceof BaseTabFragment2)
    {
      // The pending bundle goes out before setPageSelected(true), so the page already has it when
      // it is selected again; clearing the flag makes it go out only once.
      if (!hidden && this.pendingBack)
      {
        notifyBack(this.pendingBackData);
        this.pendingBack = false;
        this.pendingBackData = null;
      }
      ((BaseTabFragment2)localFragment).setPageSelected(!hidden);
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Reads a one-shot page request, and any value above 0 picks a page. For example,
    // R.id.order_list goes through gotoOrderList to index 2 or 3.
    int nextId = AppPrefs.getInstance().getInquiryNextPageId();
    if(nextId>0){
      switch (nextId) {
      case R.id.symbol_list:
        this.viewPager.setCurrentItem(0);
        break;
      case R.id.stock_balance_list:
        this.viewPager.setCurrentItem(1);
        break;
      case R.id.open_interest_list:
        this.viewPager.setCurrentItem(2);
        break;
      case R.id.order_list:
        this.gotoOrderList();
        break;
      default:
        break;
      }
      // The menu is synced here as well, so it matches even if selecting the page fires no
      // page-change callback.
      syncMenuState();
    }
    // Resetting to -1 consumes the request, so later resumes keep whatever page is current.
    AppPrefs.getInstance().setInquiryNextPageId(-1);
  }

  @Override
  protected void onTabChanged()
  {
    // Every page that getItem creates is a BaseTabFragment2, which this cast relies on.
    Fragment localFragment = findFragment(this.viewPager.getCurrentItem());
    if (localFragment != null)
      ((BaseTabFragment2)localFragment).onPageTabChanged();
  }

  @Override
  public void onViewStateRestored(Bundle paramBundle)
  {
    super.onViewStateRestored(paramBundle);
    // Covers a back bundle that arrived while the view was torn down; it is delivered once and
    // then cleared.
    if (this.pendingBack)
    {
      notifyBack(this.pendingBackData);
      this.pendingBack = false;
      this.pendingBackData = null;
    }
  }

  public void showSymbolListButton()
  {
    this.symbolListButton.setVisibility(0);
    this.symbolListExtraButton.setVisibility(0);
  }

  public void updateTitle(int paramInt)
  {
    this.titleText.setText(paramInt);
  }

  /**
   * Builds the page fragments; the count and order depend on the login account's margin-trade
   * status at the time of each call.
   */
  private final class InquiryPagerAdapter extends TabPagerAdapter
  {
    InquiryPagerAdapter(FragmentManager fragmentManager)
    {
      super(fragmentManager);
    }

    @Override
    public final int getCount()
    {
      // No login account gives 0 pages. Otherwise there are 3 pages when margin trading is
      // UNTRADABLE and 4 when it isn't.
      Account localAccount = Session.getCurrentSession().getLoginAccount();
      if (localAccount == null)
        return 0;
      return localAccount.getMarginTradeStatus() == TradeStatus.UNTRADABLE ? 3 : 4;
    }

    @Override
    public final Fragment getItem(int position)
    {
    	// Both branches put the symbol list at 0 and the stock balance list at 1, so handling of
    	// pages 0 and 1 elsewhere doesn't depend on margin status.
    	BaseTabFragment2 localObject = null;
        if(Session.getCurrentSession().getLoginAccount().getMarginTradeStatus()==TradeStatus.UNTRADABLE){
          switch (position)
          {
          default:
            break;
          case 0:
            localObject = new SymbolListFragment_();
            break;
          case 1:
            localObject = new StockBalanceListFragment_();
            break;
          case 2:
            localObject = new OrderListFragment_();
            break;
          }
        }else{
          switch (position)
          {
          default:
            break;
          case 0:
        	localObject = new SymbolListFragment_();
            break;
          case 1:
        	localObject = new StockBalanceListFragment_();
            break;
          case 2:
        	localObject = new OpenInterestListFragment_();
            break;
          case 3:
        	localObject = new OrderListFragment_();
            break;
          }
        }
        return localObject;
    }

    @Override
    public final CharSequence getPageTitle(int paramInt)
    {
      // Titles carry only the index: position 2 gives "Page 2".
      return "Page " + paramInt;
    }
  }
}
