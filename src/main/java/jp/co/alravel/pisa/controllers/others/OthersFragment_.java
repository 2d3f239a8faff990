/*
 * Ties OthersTabFragment to its view in three steps: it registers in onCreate, fires the notifier
 * in onViewCreated, and binds in onViewChanged, where only the back button is wired to toMenu().
 * Unlike the other fragments here it has no fallback layout, so the view comes only from the
 * superclass.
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

public final class OthersFragment_
    extends OthersTabFragment
    implements HasViews, OnViewChangedListener {

  private View contentView;

  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    return (contentView == null ? null : ((T) contentView.findViewById(id)));
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Swapping viewNotifier in around init_ and super.onCreate makes the registration apply to
    // this instance only.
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
    // If the superclass returns null, contentView stays null, every lookup returns null and no
    // back listener is set.
    return contentView;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Cleared so that lookups after the view is destroyed return null instead of stale children.
    contentView = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewNotifier.notifyViewChanged(this);
  }

  public static OthersFragment_.FragmentBuilder_ builder() {
    return new OthersFragment_.FragmentBuilder_();
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    View view_back = hasViews.internalFindViewById(R.id.back);
    // The listener is set only when the layout has a view with the back id.
    if (view_back != null) {
      view_back.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          toMenu();
        }
      });
    }
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, OthersTabFragment> {

    @Override
    public OthersTabFragment build() {
      // The builder's arguments are attached before the fragment is returned, typed as
      // OthersTabFragment.
      OthersFragment_ fragment_ = new OthersFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
