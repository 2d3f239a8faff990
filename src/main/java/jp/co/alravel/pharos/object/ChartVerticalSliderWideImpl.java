/*
 * A vertical slider with a label showing the time or date of the bar under the line. After each
 * drag, data-window update or changed snapped move, it looks up the item the way the base class
 * does. It formats the date as HH:mm for tick through eight-hour bars or as MM/dd for day, week
 * and month bars, and clears the label when no item is found.
 */
package jp.co.alravel.pharos.object;

import android.content.Context;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import jp.co.alravel.pharos.R;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartView;
import simplex.macaron.chart.data.OHLCItem;

/**
 * 垂直方向のスライダー. レイアウトバージョン2.
 *
 */
public class ChartVerticalSliderWideImpl extends ChartVerticalSliderImpl {

  private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.JAPAN);
  private static final DateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.JAPAN);

  /**
   * Found under slider_pointer in initLayout, which runs from the base constructor.
   */
  private TextView labelText; // テキスト表示欄

  public ChartVerticalSliderWideImpl(Context context) {
    super(context);
  }

  private void updateLabel(OHLCItem item) {
    if (item == null) {
      labelText.setText("");
    } else {
      // Bar types not listed fall to default and keep the previous text.
      switch (host.getSettings().getBarType()) {
      case TICK:
      case MINUTE:
      case FIVE_MINUTES:
      case FIFTEEN_MINUTES:
      case THIRTY_MINUTES:
      case HOUR:
      case FOUR_HOUR:
      case EIGHT_HOUR:
        labelText.setText(timeFormat.format(item.date));
        break;

      case DAY:
      case WEEK:
      case MONTH:
        labelText.setText(dateFormat.format(item.date));
        break;

      default:
        break;
      }
    }
  }

  @Override
  protected final void dragLineTo(float x) {
    // The base drag fills the data window; the same lookup is repeated here to fill the label.
    super.dragLineTo(x);

    ChartView chart = host.getView();
    OHLCItem item = null;
    if (chart.getTimeDataset().getItemCount() > 0) {
      float y = getLinePosition();

      item = (IndicatorRecord) chart.getDataItemAt(y);
      if (item == null) {
        item = findDataItemAt(x);
      }
    }
    updateLabel(item);
  }

  @Override
  protected final void initLayout(Context context) {
    initViews(context, R.layout.chart_slider_v_2);
    // The label is looked up here, after inflation, because the base constructor calls initLayout
    // before this class's constructor body runs.
    this.labelText = (TextView) findViewById(R.id.slider_pointer);
  }

  /** データウィンドウを更新する */
  @Override
  public final void updateDataWindow() {
    super.updateDataWindow();

    float y = this.getLinePosition();
    ChartView chart = host.getView();
    OHLCItem item = (OHLCItem) chart.getDataItemAt(y);

    if (item == null) {
      item = findDataItemAt(y);
    }

    updateLabel(item);
  }

  /** スライダーを移動する */
  @Override
  protected final void moveLineTo(float x) {
    // スライダーが移動したかどうかを判断
    // oldXValueとgetXValueの位置が変わると再描画
    double oldXValue = getXValue();

    super.moveLineTo(x);
    // The label changes only when the snapped value moved. With snapping off, NaN never equals
    // itself, so the label updates on every call.
    if (getXValue() != oldXValue) {
      ChartView chart = host.getView();
      OHLCItem item = null;

      if (chart.getTimeDataset().getItemCount() > 0) {
        float y = getLinePosition();

        item = (IndicatorRecord) chart.getDataItemAt(y);
        if (item == null) {
          item = findDataItemAt(x);
        }
      }

      updateLabel(item);
    }
  }

}
