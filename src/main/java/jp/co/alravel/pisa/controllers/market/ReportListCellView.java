/*
 * Row view for one report article, showing its category name, publish time and title. updateView
 * relies on the three view fields having been bound, which the generated subclass does after
 * inflating its layout.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.pisa.models.Report;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;

public class ReportListCellView
  extends LinearLayout
{
  protected TextView categoryView;
  protected DateTextView publishDatetimeView;
  protected TextView titleView;
  
  public ReportListCellView(Context paramContext)
  {
    super(paramContext);
  }
  
  public ReportListCellView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  /**
   * The fields are null until binding, so this must only run on a view that has finished
   * inflating.
   */
  public void updateView(Report.Article paramArticle)
  {
    this.categoryView.setText(paramArticle.getCategoryName());
    this.publishDatetimeView.setDate(paramArticle.getPublishDatetime());
    this.titleView.setText(paramArticle.getTitle());
  }
}
