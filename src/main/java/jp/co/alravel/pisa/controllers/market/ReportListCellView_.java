/*
 * Builds ReportListCellView rows that inflate their layout into themselves and then bind the
 * category, date and title fields. Either constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate inflates report_list_cell_view on the first call only and
 * then notifies, which runs onViewChanged. The build factories call onFinishInflate themselves for
 * views created in code.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;

public final class ReportListCellView_
  extends ReportListCellView
  implements HasViews, OnViewChangedListener
{
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public ReportListCellView_(Context paramContext)
  {
    super(paramContext);
    init_();
  }
  
  /**
   * Used when the view is inflated from XML. In that case the framework calls onFinishInflate, and
   * the same inflate-and-bind path runs.
   */
  public ReportListCellView_(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init_();
  }
  
  public static ReportListCellView build(Context paramContext)
  {
    ReportListCellView_ localReportListCellView_ = new ReportListCellView_(paramContext);
    localReportListCellView_.onFinishInflate();
    return localReportListCellView_;
  }
  
  /**
   * Even with attributes supplied, this factory calls onFinishInflate itself. The alreadyInflated_
   * flag keeps any later call from inflating again.
   */
  public static ReportListCellView build(Context paramContext, AttributeSet paramAttributeSet)
  {
    ReportListCellView_ localReportListCellView_ = new ReportListCellView_(paramContext, paramAttributeSet);
    localReportListCellView_.onFinishInflate();
    return localReportListCellView_;
  }
  
  private void init_()
  {
    // Registration goes to this instance's notifier, and the previously current notifier is
    // restored right after.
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
    // Guards against inflating the layout twice when onFinishInflate is called both by a build
    // factory and again later.
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.report_list_cell_view, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
  
  public final void onViewChanged(HasViews paramHasViews)
  {
    this.categoryView = ((TextView)paramHasViews.internalFindViewById(R.id.category));
    this.publishDatetimeView = ((DateTextView)paramHasViews.internalFindViewById(R.id.publish_datetime));
    this.titleView = ((TextView)paramHasViews.internalFindViewById(R.id.title));
  }
}
