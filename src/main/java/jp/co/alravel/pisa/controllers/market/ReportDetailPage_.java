/*
 * Builds a ReportDetailPage that inflates its layout into itself and binds its view fields once
 * that layout exists. The constructor registers the instance with its own OnViewChangedNotifier.
 * onFinishInflate inflates report_detail_page on the first call only, then notifies, which runs
 * onViewChanged to look up the category, date, title and content views.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;

public final class ReportDetailPage_
  extends ReportDetailPage
  implements HasViews, OnViewChangedListener
{
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public ReportDetailPage_(Context paramContext)
  {
    super(paramContext);
    init_();
  }
  
  /**
   * Calls onFinishInflate directly, because a view created in code is not inflated from XML, so
   * the framework would not call it.
   */
  public static ReportDetailPage build(Context paramContext)
  {
    ReportDetailPage_ localReportDetailPage_ = new ReportDetailPage_(paramContext);
    localReportDetailPage_.onFinishInflate();
    return localReportDetailPage_;
  }
  
  private void init_()
  {
    // Makes this instance's notifier current only for the registration, then restores the previous
    // notifier, so the listener is registered on this notifier.
    OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
  }
  
  public final <T extends View> T internalFindViewById(int paramInt)
  {
    return findViewById(paramInt);
  }
  
  public final void onFinishInflate()
  {
    // The flag stops any later call from inflating the layout a second time and re-binding the
    // fields.
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.report_detail_page, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
  
  public final void onViewChanged(HasViews paramHasViews)
  {
    this.categoryView = ((TextView)paramHasViews.internalFindViewById(R.id.category_name));
    this.dateView = ((DateTextView)paramHasViews.internalFindViewById(R.id.publish_datetime));
    this.titleView = ((TextView)paramHasViews.internalFindViewById(R.id.title));
    this.contentView = ((ReportDetailContentView)paramHasViews.internalFindViewById(R.id.content));
  }
}
