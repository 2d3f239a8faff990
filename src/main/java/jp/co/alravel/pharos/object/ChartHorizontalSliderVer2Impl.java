/*
 * A horizontal slider whose rate always appears in a pointer label, while the base rate text stays
 * hidden except between a press and a release. A press records the Y and calls dragLineTo with
 * zero travel, which only applies the edge clamp and refreshes the labels. A release applies any
 * remaining travel, and every path that changes the rate writes the same formatted string to the
 * pointer label.
 */
package jp.co.alravel.pharos.object;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import jp.co.alravel.pharos.ChartFormatter;
import jp.co.alravel.pharos.R;

import simplex.macaron.chart.ChartView;

/**
 * 水平方向スライダーのレイアウトバージョン2. {@link ChartHorizontalSliderImpl}を参照.
 */
public class ChartHorizontalSliderVer2Impl extends ChartHorizontalSliderImpl {

  /**
   * Found under slider_pointer and assigned inside initViews, during the base constructor.
   */
  private TextView pointerText;

  public ChartHorizontalSliderVer2Impl(Context context) {
    super(context);
  }

  @Override
  protected final void initViews(Context context, int layoutId) {
    super.initViews(context, layoutId);
    pointerText = (TextView) findViewById(R.id.slider_pointer);

    // The rate text starts hidden and is shown only while a touch is in progress.
    rateText.setVisibility(View.GONE);
  }

  @Override
  public final void updateRate() {
    // Only the pointer label is written; getRate throws when the dataset is empty.
    String rate = ChartFormatter.format2(getRate(), host.getSettings().getDisplayDigit());
    pointerText.setText(rate);
  }

  @Override
  protected final void refreshRate() {
    String rate = "";

    ChartView chart = host.getView();
    if (chart.getTimeDataset().getItemCount() > 0) {
      rate = ChartFormatter.format2(getRate(), host.getSettings().getDisplayDigit());
    }
    // The rate text is written only while it is shown. The pointer label gets the value, or an
    // empty string when there is no data, on every call.
    if (rateText.getVisibility() == View.VISIBLE) {
      rateText.setText(rate);
    }

    pointerText.setText(rate);

  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    boolean intercept = false;

    if (v.equals(touchArea)) {
      float y = event.getRawY();

      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Recording the press Y first makes the following dragLineTo travel zero, so it only
        // clamps and refreshes.
        touchY = y;
        rateText.setVisibility(View.VISIBLE);
        // 指示線を移動
        touchY = dragLineTo(y);
        break;

      case MotionEvent.ACTION_UP:
        rateText.setVisibility(View.GONE);
        // The rate text is hidden before this final drag, so refreshRate writes only the pointer
        // label.
        touchY = dragLineTo(y);
        break;

      case MotionEvent.ACTION_MOVE:
        if (touchY != y) {
          // 指示線を移動
          touchY = dragLineTo(y);
        }
        break;

      default:
        break;
      }
      intercept = true;
    }
    return intercept;
  }

  @Override
  public void setRate(double r) {
    super.setRate(r);
    // super.setRate already fills the hidden rate text; the pointer label gets the same formatted
    // value.
    pointerText.setText(ChartFormatter.format2(r, host.getSettings().getDisplayDigit()));
  }
}
