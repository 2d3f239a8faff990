/*
 * Connects the icon-style menu screen to its layout and to its menu actions. onCreate installs
 * this fragment's own view-change notifier while the superclass initializes, so the listener
 * registered in init_ goes to that notifier. onCreateView supplies the content view, inflating
 * icon_menu when the superclass returns none. After onViewCreated, the notifier calls
 * onViewChanged, which looks up views by id, attaches a click listener to each one found, then
 * runs initDialog and initListView. onDestroyView drops the view references, so lookups return
 * null until a new view is created.
 */
package jp.co.alravel.pisa.controllers.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that adds view binding and lifecycle hooks around IconMenuBaseFragment; builder()
 * creates it with arguments attached.
 */
public final class IconMenuFragment_
  extends IconMenuBaseFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * The view returned from onCreateView, kept apart from the inherited rootView, which
   * onViewChanged points at the open-interest item instead; internalFindViewById searches only
   * inside this view.
   */
  private View rootView2;
  /**
   * Per-instance notifier; it holds this fragment as a listener only once onCreate has run,
   * because registration happens while it is installed as the current notifier.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  /**
   * Each call returns a new builder with its own argument set, and each build() yields a new
   * fragment.
   */
  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }
  
  /**
   * Registers this fragment with whichever notifier is current, so it must run between the two
   * replaceNotifier calls in onCreate.
   */
  private void init_(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  /**
   * Lookup used by onViewChanged; before onCreateView or after onDestroyView it yields null, so
   * the null checks there skip every listener.
   */
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    if (this.rootView2 == null) {
      return null;
    }
    return this.rootView2.findViewById(paramInt);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // replaceNotifier returns the previously installed notifier; restoring it after super.onCreate
    // keeps registrations made elsewhere off this fragment's notifier.
    OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // The superclass may already provide a view; only when it returns null is icon_menu inflated,
    // with attachToRoot false because the fragment manager adds the view to the container itself.
    this.rootView2 = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (this.rootView2 == null) {
      this.rootView2 = paramLayoutInflater.inflate(R.layout.icon_menu, paramViewGroup, false);
    }
    return this.rootView2;
  }
  
  @Override
  public void onDestroyView()
  {
    // Clearing these references after super.onDestroyView lets the old view hierarchy be released
    // while the fragment instance lives on; rootView and radioGroup are inherited fields bound
    // again in onViewChanged.
    super.onDestroyView();
    this.rootView2 = null;
    this.rootView = null;
    this.radioGroup = null;
  }
  
  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    // The inherited rootView is bound to the open-interest item, not the whole screen, so
    // initListView and the openInterestList listener both act on that single entry.
    this.rootView = paramHasViews.internalFindViewById(R.id.open_interest_list);
    // The cast throws ClassCastException if the menu_type view is not a PisaRadioGroup; onResume
    // uses this field to check the menu_icon button.
    this.radioGroup = ((PisaRadioGroup)paramHasViews.internalFindViewById(R.id.menu_type));
    View localView1 = paramHasViews.internalFindViewById(R.id.menu_list);
    View localView2 = paramHasViews.internalFindViewById(R.id.menu_icon);
    View localView3 = paramHasViews.internalFindViewById(R.id.index_list);
    View localView4 = paramHasViews.internalFindViewById(R.id.currency_pair_list);
    View localView5 = paramHasViews.internalFindViewById(R.id.ranking);
    View localView6 = paramHasViews.internalFindViewById(R.id.news);
    View localView7 = paramHasViews.internalFindViewById(R.id.report);
    View localView8 = paramHasViews.internalFindViewById(R.id.stock_group_list);
    View localView9 = paramHasViews.internalFindViewById(R.id.stock_balance_list);
    View localView10 = paramHasViews.internalFindViewById(R.id.order_list);
    View localView11 = paramHasViews.internalFindViewById(R.id.price_board);
    View localView12 = paramHasViews.internalFindViewById(R.id.chart);
    View localView13 = paramHasViews.internalFindViewById(R.id.search_symbol);
    View localView14 = paramHasViews.internalFindViewById(R.id.settings);
    View localView15 = paramHasViews.internalFindViewById(R.id.view_account);
    View localView16 = paramHasViews.internalFindViewById(R.id.web);
    View localView17 = paramHasViews.internalFindViewById(R.id.deposits_and_withdrawal);
    View localView18 = paramHasViews.internalFindViewById(R.id.information);
    View localView19 = paramHasViews.internalFindViewById(R.id.alerts);
    View localView20 = paramHasViews.internalFindViewById(R.id.stock_alert);
    View localView21 = paramHasViews.internalFindViewById(R.id.logout);
    // Any lookup may return null when the layout lacks that id; the check then skips it, so the
    // layout can omit a menu entry and that entry gets no listener.
    if (localView1 != null) {
      localView1.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.gotoListMenu();
        }
      });
    }
    // The icon-style button is wired to gotoIconMenu even on this screen, while onResume keeps it
    // checked in the radio group.
    if (localView2 != null) {
      localView2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.gotoIconMenu();
        }
      });
    }
    if (localView3 != null) {
      localView3.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.indexList();
        }
      });
    }
    if (localView4 != null) {
      localView4.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.currencyPairList();
        }
      });
    }
    if (localView5 != null) {
      localView5.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.ranking();
        }
      });
    }
    if (localView6 != null) {
      localView6.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.news();
        }
      });
    }
    if (localView7 != null) {
      localView7.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.report();
        }
      });
    }
    if (localView8 != null) {
      localView8.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.stocGroupList();
        }
      });
    }
    if (localView9 != null) {
      localView9.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.stockBalanceList();
        }
      });
    }
    if (localView10 != null) {
      localView10.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.orderList();
        }
      });
    }
    // This listener sits on the open-interest item; initListView, run after all bindings, disables
    // that item when margin trading is UNTRADABLE, and a disabled view does not act on taps, so
    // openInterestList is then not reached by tapping it.
    if (this.rootView != null) {
      this.rootView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.openInterestList();
        }
      });
    }
    if (localView11 != null) {
      localView11.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.priceBoard();
        }
      });
    }
    if (localView12 != null) {
      localView12.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.chart();
        }
      });
    }
    if (localView13 != null) {
      localView13.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.searchSymbol();
        }
      });
    }
    if (localView14 != null) {
      localView14.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.settings();
        }
      });
    }
    if (localView15 != null) {
      localView15.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.viewAccount();
        }
      });
    }
    if (localView16 != null) {
      localView16.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.web();
        }
      });
    }
    if (localView17 != null) {
      localView17.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.depositsAndWithdrawal();
        }
      });
    }
    if (localView18 != null) {
      localView18.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.information();
        }
      });
    }
    if (localView19 != null) {
      localView19.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.alerts();
        }
      });
    }
    if (localView20 != null) {
      localView20.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.stockAlert();
        }
      });
    }
    if (localView21 != null) {
      localView21.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          IconMenuFragment_.this.logout();
        }
      });
    }
    // Runs only after every listener is attached; initListView reads rootView and the Session's
    // login account without null checks, so both must exist by this point.
    initDialog();
    initListView();
  }
  
  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // The notification is sent after super.onViewCreated, when rootView2 already holds the content
    // view, so the lookups in onViewChanged can find the menu entries.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  /**
   * build() is typed to return the base class, so callers hold an IconMenuBaseFragment while the
   * instance is this subclass with its bindings.
   */
  public static class FragmentBuilder_
    extends FragmentBuilder<IconMenuFragment_.FragmentBuilder_, IconMenuBaseFragment>
  {
    @Override
    public IconMenuBaseFragment build()
    {
      IconMenuFragment_ localIconMenuFragment_ = new IconMenuFragment_();
      // Arguments gathered on the builder are attached before the fragment is returned, so they
      // are available once it is added.
      localIconMenuFragment_.setArguments(this.args);
      return localIconMenuFragment_;
    }
  }
}
