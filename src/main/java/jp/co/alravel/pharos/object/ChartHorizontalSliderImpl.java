/*
 * A horizontal line that the user drags up and down over the chart's Main plot, with a text view
 * showing the rate at the line's height. A press on the touch area records the raw screen Y. Each
 * move shifts the line by the change since that Y through dragLineTo, which clamps the line's
 * centre to the plot's top and bottom and returns the Y to record next. getRate and setRate
 * convert between the line's centre and a value on the plot's primary range axis, and both throw
 * when the chart's time dataset is missing or empty. setHost must be called before any drag or
 * rate call, and onLayout keeps the line's vertical position across parent layouts.
 */
package jp.co.alravel.pharos.object;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.ChartFormatter;
import jp.co.alravel.pharos.R;

import simplex.macaron.chart.ChartView;
import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.plot.MultiAxisPlot;

/**
 * 水平方向のスライダー画面表示領域を拡張するためのクラス
 */
public class ChartHorizontalSliderImpl extends FrameLayout implements View.OnTouchListener, ChartSlider {

  /**
   * Chart controller that supplies the chart view and settings; it is null until setHost, and
   * every drag and rate method dereferences it.
   */
  protected ChartController host;


  /** スライダーの指示線 */
  protected ViewGroup dragTarget;

  /** スライダーのタッチエリア */
  protected FrameLayout touchArea;


  /** スライダーのレート表示テキスト */
  protected TextView rateText;

  /** タッチ時点の座標 */
  protected float touchY;


  /** スライダーのインスタンスを作成する */
  public ChartHorizontalSliderImpl(Context context) {
    super(context);
    // A subclass override of initViews runs from this call, before the subclass constructor body.
    initViews(context, R.layout.chart_slider_h);
  }

  // 指示線のローカル座標を返す
  private float getLineLocalPosition() {
    // Half the target height is taken by integer division before rounding, so an odd height such
    // as 41 gives 20; this is the line's offset from the drag target's top.
    return Math.round(dragTarget.getHeight() / 2);
  }

  /** 指示線を指定ピクセルだけを移動する */
  protected final float dragLineTo(float y) {

    // The target moves by the finger's travel since touchY, and only that difference matters
    // because y is a raw screen Y; e.g. top 100, touchY 500 and y 520 give a new top of 120.
    int left = dragTarget.getLeft();
    int right = dragTarget.getRight();
    int top = (int) (dragTarget.getTop() + (y - touchY));
    int bottom = top + dragTarget.getHeight();

    // 指示線移動範囲の取得
    RectF rect = host.getView().getPlotBounds("Main");
    // max holds the plot's top edge and min its bottom edge, both in chart-view coordinates.
    int max = (int) rect.top;
    int min = (int) rect.bottom;

    // 画面座標を取得
    Rect globalRect = new Rect();
    // The chart's screen rectangle turns a clamped edge back into the raw screen Y that onTouch
    // compares with getRawY.
    host.getView().getGlobalVisibleRect(globalRect);

    // はみ出る場合は補正
    if (max - getLineLocalPosition() > top) {
      top = max - (int) getLineLocalPosition();
      bottom = top + dragTarget.getHeight();
      y = globalRect.top + max;
    } else if (min + getLineLocalPosition() < bottom) {
      bottom = min + (int) getLineLocalPosition();
      top = bottom - dragTarget.getHeight();
      y = min + globalRect.top;
    }


    dragTarget.layout(left, top, right, bottom);
    // The text and the chart are refreshed after every move; when no clamp applied, the returned y
    // is the finger's raw Y unchanged.
    refreshRate();
    host.getView().invalidate();

    return y;
  }

  protected void initViews(Context context, int layoutId) {
    LayoutInflater.from(context).inflate(layoutId, this);

    dragTarget = (ViewGroup) findViewById(R.id.drag_target);

    // スライダーのタッチエリアの設定
    touchArea = (FrameLayout) findViewById(R.id.slider_touch_area);
    // Only touches on this area reach onTouch, and onTouch ignores any other view.
    touchArea.setOnTouchListener(this);

    // スライダーのUIの設定
    rateText = (TextView) findViewById(R.id.slider_rate);
  }

  @Override
  public final void setHost(ChartController host) {
    this.host = host;
  }

  @Override
  public final void setShown(boolean visible) {
    this.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public final boolean isSliderVisible() {
    return this.getVisibility() == View.VISIBLE;
  }

  /** レート表示の更新 */
  @Override
  public void updateRate() {
    // Only the rate text is written here; with an empty dataset getRate throws
    // IllegalStateException.
    String rate = ChartFormatter.format2(getRate(), host.getSettings().getDisplayDigit());
    rateText.setText(rate);
  }

  /** レート入力内容を指示線の位置に反映する */
  @Override
  public final void applyRateInput() {
    // Commas are stripped, so input such as "1,234.5" parses as 1234.5. An empty field leaves the
    // line where it is, and non-numeric text makes Float.parseFloat throw NumberFormatException.
    String inputText = rateText.getText().toString().replaceAll(",", "");
    if (!TextUtils.isEmpty(inputText)) {
      setRate(Float.parseFloat(inputText));
    }
  }

  /** レート表示の更新 */
  protected void refreshRate() {
    ChartView chart = host.getView();

    // With no data the text is cleared instead of calling getRate, which would throw.
    if (chart.getTimeDataset().getItemCount() > 0) {
      rateText.setText(ChartFormatter.format2(getRate(), host.getSettings().getDisplayDigit()));
    } else {
      rateText.setText("");
    }

  }

  @Override
  public float getLinePosition() {
    return dragTarget.getTop() + getLineLocalPosition();
  }

  @Override
  public double getRate() {
    ChartView chart = host.getView();
    float y = getLinePosition();

    // The dataset check comes first, so a missing Main plot yields NaN only when data exists.
    if (chart.timeDataset == null || chart.timeDataset.getItemCount() == 0) {
      throw new IllegalStateException("TimeDataset size is zero.");
    }

    MultiAxisPlot plot = chart.plots.get("Main");
    if (plot == null) {
      return Double.NaN;
    } else {
      AbstractAxis rangeAxis = plot.getPrimaryRangeAxis();
      // Subtracting the chart view's top turns the line position into a chart-relative Y. The axis
      // then maps it against the Main plot's bounds computed for the whole chart size.
      float y1 = (float) (y - chart.getTop());
      int rangePlotId = chart.getPlotIndex("Main");
      return rangeAxis.toValue(y1, chart.rootPlot
          .getPlotBounds(rangePlotId, new RectF(0, 0, chart.width, chart.height)));
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // super.onLayout()の前の指示線の縦位置を復元する
    {
      // Bounds are read before super.onLayout repositions the child. They are reapplied afterwards
      // unless all four are zero, as they are before the first layout.
      int l = dragTarget.getLeft();
      int t = dragTarget.getTop();
      int r = dragTarget.getRight();
      int b = dragTarget.getBottom();
      super.onLayout(changed, left, top, right, bottom);
      if (l != 0 || t != 0 || r != 0 || b != 0) {
        // The horizontal extent comes from this view's new left and right, and the vertical extent
        // from the saved top and bottom.
        dragTarget.layout(left, t, right, b);
      }
    }
  }

  /** タッチイベント */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    boolean intercept = false;

    if (v.equals(touchArea)) {
      // The raw screen Y stays comparable between events even after the target has moved.
      float y = event.getRawY();

      switch (event.getAction()) {
      // A press only records the start Y; nothing moves until a move event.
      case MotionEvent.ACTION_DOWN:
        // タッチ位置を記録
        touchY = y;
        break;

      case MotionEvent.ACTION_UP:
        break;

      case MotionEvent.ACTION_MOVE:
        // Moves with no change in Y are skipped. Otherwise touchY becomes the clamped Y returned
        // by dragLineTo.
        if (touchY != y) {
          // 指示線を移動
          touchY = dragLineTo(y);
        }
        break;

      default:
        break;
      }
      // Every event on the touch area is consumed, including up and cancel.
      intercept = true;
    }
    return intercept;
  }

  @Override
  public void setLinePosition(float y) {
    int left = dragTarget.getLeft();
    // y is the wanted centre, so the top is y minus the half-height. No plot clamp is applied
    // here, and updateRate needs a non-empty dataset.
    int top = (int) (y - getLineLocalPosition());
    int right = dragTarget.getRight();
    int bottom = top + dragTarget.getHeight();

    dragTarget.layout(left, top, right, bottom);
    updateRate();
  }

  @Override
  public void setRate(double r) {
    ChartView chart = host.getView();

    if (chart.timeDataset == null || chart.timeDataset.getItemCount() == 0) {
      throw new IllegalStateException("TimeDataset size is zero.");
    }

    MultiAxisPlot plot = chart.plots.get("Main");
    float y = 0;
    if (plot == null) {
      // Without a Main plot y is NaN, and casting NaN minus the offset to int gives a top of 0.
      y = Float.NaN;
    } else {
      AbstractAxis rangeAxis = plot.getPrimaryRangeAxis();
      int rangePlotId = chart.getPlotIndex("Main");
      // The inverse of getRate: the axis turns the value into a chart-relative Y, and
      // chart.getTop() moves it back into this view's coordinates.
      y = (float) (rangeAxis.toCoordinate(r, chart.rootPlot
          .getPlotBounds(rangePlotId, new RectF(0, 0, chart.width, chart.height))) + chart.getTop());
    }

    int top = (int) ((double) y - getLineLocalPosition());
    dragTarget.layout(dragTarget.getLeft(), top,
        dragTarget.getRight(), top + dragTarget.getHeight());
    // The text shows the requested value r, not one read back from the new position.
    rateText.setText(ChartFormatter.format2(r, host.getSettings().getDisplayDigit()));
  }
}
