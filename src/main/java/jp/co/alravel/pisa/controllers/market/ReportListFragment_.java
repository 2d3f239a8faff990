/*
 * Binds the report list fragment's views and wires row clicks once its content view exists.
 * onCreate registers the fragment with its own notifier around the superclass onCreate.
 * onCreateView keeps the superclass view or inflates report_list. onViewCreated then notifies,
 * which runs onViewChanged to look up the list and the swipe-refresh layout, set the click handler
 * and call initViews. onDestroyView clears the stored views so the next onCreateView starts fresh,
 * and FragmentBuilder_ creates instances carrying the builder's arguments.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.Report;

public final class ReportListFragment_
  extends ReportListFragment
  implements HasViews, OnViewChangedListener
{
  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }
  
  private void init_(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  /**
   * Returns null before onCreateView and after onDestroyView, since no content view is held at
   * those times.
   */
  public final <T extends View> T internalFindViewById(int paramInt)
  {
    if (this.contentView_ == null) {
      return null;
    }
    return this.contentView_.findViewById(paramInt);
  }
  
  public final void onCreate(Bundle paramBundle)
  {
    // Makes the fragment's notifier current across init_ and the superclass onCreate, then
    // restores the previous notifier.
    OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
  }
  
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // A view returned by the superclass takes precedence. The report_list layout is inflated only
    // when the superclass returns null.
    this.contentView_ = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (this.contentView_ == null) {
      this.contentView_ = paramLayoutInflater.inflate(R.layout.report_list, paramViewGroup, false);
    }
    return this.contentView_;
  }
  
  public final void onDestroyView()
  {
    super.onDestroyView();
    this.contentView_ = null;
    this.listView = null;
    this.refreshLayout = null;
  }
  
  public final void onViewChanged(HasViews paramHasViews)
  {
    this.listView = ((ListView)paramHasViews.internalFindViewById(R.id.report_list_view));
    this.refreshLayout = ((SwipeRefreshLayout)paramHasViews.internalFindViewById(R.id.swipe_refresh));
    // The click handler is attached only when the list view was found. It casts the tapped item to
    // Report.Article, so the list's adapter has to hold articles.
    if (this.listView != null) {
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
        {
          ReportListFragment_.this.onListClicked((Report.Article)parent.getAdapter().getItem(position));
        }
      });
    }
    initViews();
  }
  
  public final void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, ReportListFragment>
  {
    /**
     * Creates the generated subclass rather than ReportListFragment, so the view binding above
     * applies, and attaches the arguments collected by the builder.
     */
    public ReportListFragment build()
    {
      ReportListFragment_ localReportListFragment_ = new ReportListFragment_();
      localReportListFragment_.setArguments(this.args);
      return localReportListFragment_;
    }
  }
}
