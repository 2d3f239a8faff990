/*
 * Wires the others menu screen once its view exists. onCreate registers the fragment with its own
 * notifier. onCreateView takes the superclass view or inflates the others_menu layout.
 * onViewCreated then fires the notifier so onViewChanged() can look up the back button and ten
 * menu entries, attach a click listener to each one found, and finally call initDialog(). Each
 * listener only forwards to one method, so what a tap does is decided by those methods, not here.
 */
package jp.co.alravel.pisa.controllers.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * This subclass binds every entry of the others menu to its OthersMenuFragment action.
 */
public final class OthersMenuFragment_
    extends OthersMenuFragment
    implements HasViews, OnViewChangedListener {

  private View contentView;

  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    // Null before onCreateView and after onDestroyView, so lookups outside that window find
    // nothing.
    return (contentView == null ? null : ((T) contentView.findViewById(id)));
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The notifier swap makes init_ register this fragment with viewNotifier; the old notifier is
    // restored after super.onCreate.
    OnViewChangedNotifier oldViewNotifier =
        OnViewChangedNotifier.replaceNotifier(viewNotifier);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(oldViewNotifier);
  }

  @Override
  public final View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView == null) {
      // Fallback used only when the superclass returns no view; the container is not attached
      // here.
      contentView = inflater.inflate(R.layout.others_menu, container, false);
    }
    return contentView;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Cleared so that lookups after the view is destroyed return null.
    contentView = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged() after the superclass has finished its own view setup.
    viewNotifier.notifyViewChanged(this);
  }

  public static OthersMenuFragment_.FragmentBuilder_ builder() {
    return new OthersMenuFragment_.FragmentBuilder_();
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    // All eleven lookups happen before any listener is set. An id missing from the layout gives
    // null, and that entry is simply skipped below.
    View view_back = hasViews.internalFindViewById(R.id.back);
    View view_others_menu_setting = hasViews.internalFindViewById(R.id.others_menu_setting);
    View view_others_menu_view_account = hasViews.internalFindViewById(R.id.others_menu_view_account);
    View view_others_menu_stock_alert = hasViews.internalFindViewById(R.id.others_menu_stock_alert);
    View view_others_menu_information = hasViews.internalFindViewById(R.id.others_menu_information);
    View view_others_menu_alerts = hasViews.internalFindViewById(R.id.others_menu_alerts);
    View view_others_menu_web = hasViews.internalFindViewById(R.id.others_menu_web);
    View view_others_menu_deposits_and_withdrawal = hasViews.internalFindViewById(R.id.others_menu_deposits_and_withdrawal);
    View view_others_menu_open_margin_account = hasViews.internalFindViewById(R.id.others_menu_open_margin_account);
    View view_others_menu_launch_fx_app = hasViews.internalFindViewById(R.id.others_menu_launch_fx_app);
    View view_others_menu_launch_future_app = hasViews.internalFindViewById(R.id.others_menu_launch_future_app);
    // The back entry returns through toMenu(), as in the other fragments of this package.
    if (view_back != null) {
      view_back.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          toMenu();
        }
      });
    }
    if (view_others_menu_setting != null) {
      view_others_menu_setting.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          settings();
        }
      });
    }
    if (view_others_menu_view_account != null) {
      view_others_menu_view_account.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          viewAccount();
        }
      });
    }
    if (view_others_menu_stock_alert != null) {
      view_others_menu_stock_alert.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          stockAlert();
        }
      });
    }
    if (view_others_menu_information != null) {
      view_others_menu_information.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          information();
        }
      });
    }
    if (view_others_menu_alerts != null) {
      view_others_menu_alerts.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          alerts();
        }
      });
    }
    if (view_others_menu_web != null) {
      view_others_menu_web.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          web();
        }
      });
    }
    if (view_others_menu_deposits_and_withdrawal != null) {
      view_others_menu_deposits_and_withdrawal.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          depositsAndWithdrawal();
        }
      });
    }
    if (view_others_menu_open_margin_account != null) {
      view_others_menu_open_margin_account.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          // openMarginAccount(), launchFxApp() and launchFutureApp() are reached the same way,
          // each from its own entry id.
          openMarginAccount();
        }
      });
    }
    if (view_others_menu_launch_fx_app != null) {
      view_others_menu_launch_fx_app.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          launchFxApp();
        }
      });
    }
    if (view_others_menu_launch_future_app != null) {
      view_others_menu_launch_future_app.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          launchFutureApp();
        }
      });
    }
    // Clicks can only be handled after this method returns, so initDialog() has already run by the
    // time any listener above fires.
    initDialog();
  }

  private void init_(Bundle savedInstanceState) {
    // Called from onCreate while viewNotifier is the current notifier, so this registration is
    // tied to this fragment alone.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, OthersMenuFragment> {

    @Override
    public OthersMenuFragment build() {
      // Creates the concrete fragment and hands it the collected arguments; callers receive it
      // typed as OthersMenuFragment.
      OthersMenuFragment_ fragment_ = new OthersMenuFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
