/*
 * Connects InformationWebFragment to its layout through the fragment lifecycle. onCreate registers
 * this object with a per-instance notifier. onCreateView uses the superclass view or falls back to
 * the information layout. onViewCreated fires the notifier, which binds webView, wires the back
 * button to toMenu() and then calls createView(). onDestroyView drops the view references.
 */
package jp.co.alravel.pisa.controllers.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InformationFragment_
    extends InformationWebFragment
    implements HasViews, OnViewChangedListener {

  private View contentView;

  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    // Returns null when there is no content view, that is, before onCreateView or after
    // onDestroyView.
    return (contentView == null ? null : ((T) contentView.findViewById(id)));
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Registration in init_ goes to this instance's notifier because that notifier is swapped in
    // first; the previous one is restored after super.onCreate.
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
      // Used only when the superclass returns no view. attachToRoot is false because the fragment
      // manager adds the returned view to the container.
      contentView = inflater.inflate(R.layout.information, container, false);
    }
    return contentView;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    contentView = null;
    // webView is cleared along with contentView, so no reference to the destroyed view tree is
    // kept.
    webView = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewNotifier.notifyViewChanged(this);
  }

  public static InformationFragment_.FragmentBuilder_ builder() {
    return new InformationFragment_.FragmentBuilder_();
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    webView = ((WebView) hasViews.internalFindViewById(R.id.others_information_web_view));
    View view_back = hasViews.internalFindViewById(R.id.back);
    if (view_back != null) {
      view_back.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          toMenu();
        }
      });
    }
    // createView() runs last, after webView and the back listener have been set.
    createView();
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, InformationWebFragment> {

    @Override
    public InformationWebFragment build() {
      InformationFragment_ fragment_ = new InformationFragment_();
      // The arguments collected by the builder are set on the new fragment before it is returned.
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
