/*
 * A vertical line that the user drags left and right across the Main plot to pick a bar. That bar
 * goes to the controller's data window, which is moved to follow the line. A press on a hidden
 * line fades in the line, and the data window if settings allow, then starts a one-second timer.
 * Each tick raises an idle count that drag moves reset, and once the count passes 3 a hide is
 * posted through a Handler. lastXValue keeps the snapped domain value so restoreLinePosition can
 * place the line back at it. setHost must be called before any touch or data-window call.
 */
package jp.co.alravel.pharos.object;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.alravel.pharos.ChartController;
import jp.co.alravel.pharos.R;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.indicator.IchimokuIndicator;
import jp.co.alravel.pharos.models.IndicatorRecord;

import simplex.macaron.chart.ChartView;
import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.data.ItemRegistry;
import simplex.macaron.chart.data.OHLCItem;
import simplex.macaron.chart.plot.MultiAxisPlot;

/**
 * 垂直方向のスライダー画面表示領域を拡張するためのクラス
 */
public class ChartVerticalSliderImpl extends FrameLayout implements View.OnTouchListener, VerticalSlider {

  /**
   * Created with the view, so a hide posted from the timer thread runs on the constructing
   * thread's looper.
   */
  private Handler handler = new Handler();
  /**
   * Non-null while the idle timer runs; show starts it once, and hide cancels it and clears it.
   */
  private Timer timer = null;
  /**
   * One-second ticks since the last show or drag move; both the timer thread and the UI touch this
   * value.
   */
  private int idleTicks = 0;

  /** コントローラ */
  protected ChartController host;

  private View lineView; // スライダーの指示線

  private FrameLayout touchArea; // スライダーのタッチエリア

  /** 最後のX値 */
  private double lastXValue = Double.NaN;

  private OnSlideListener slideListener;

  /**
   * Holds the line; its left edge plus half its width is the line's position in this view.
   */
  private ViewGroup dragTarget;


  /** スライダーのインスタンスを作成する */
  public ChartVerticalSliderImpl(Context context) {
    super(context);
    // initLayout is overridable so the wide subclass can inflate a different layout through the
    // same initViews.
    initLayout(context);
  }

  // View のアニメーション処理.
  private static void animateVisibility(boolean visible, View targetView) {

    // Nothing happens when the view is already in the wanted state, so repeated show or hide calls
    // do not restart the 400 ms fade.
    boolean targetViewVisible = (targetView.getVisibility() == View.VISIBLE);
    if (targetViewVisible == visible) {
      return;
    }

    float start = visible ? 0.0f : 1.0f;
    float end = visible ? 1.0f : 0.0f;
    AlphaAnimation anim = new AlphaAnimation(start, end);
    anim.setInterpolator(new LinearInterpolator());
    anim.setDuration(400);

    // A data window is toggled through its own setShown; other views get VISIBLE or INVISIBLE
    // directly.
    if (targetView instanceof ChartDataWindow) {
      ((ChartDataWindow) targetView).setShown(visible);
    } else {
      targetView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    targetView.startAnimation(anim);
  }

  // 指示線のローカル座標を返す
  private float getLineLocalPosition() {
    // Half the target width by integer division; e.g. a width of 31 gives 15.
    return Math.round(dragTarget.getWidth() / 2);
  }

  /** タイマーを起動する. 操作のない状態が続くとスライダーを非表示にする */
  private synchronized void startIdleTimer() {
    // The synchronized null check makes repeated show calls reuse one timer. The daemon timer
    // fires at once and then every second.
    if (timer == null) {
      TimerTask task = new TimerTask() {
        @Override
        public final void run() {
          // A freshly started timer first sees a count above 3 on its fifth tick, about four
          // seconds in. It keeps posting a hide on each later tick until hide cancels it.
          if (idleTicks > 3) {
            handler.post(new Runnable() {
              @Override
              public final void run() {
                hide();
              }
            });
          }
          idleTicks++;
        }
      };
      timer = new Timer(true);
      timer.schedule(task, 0, 1000);
    }
  }

  @Override
  public final void hideDataWindow() {
    ChartDataWindow window = host.getDataWindow();
    window.setShown(false);
  }

  /** 指示線を指定ピクセルだけを移動する */
  protected void dragLineTo(float x) {
    // The target shifts by x minus half its width; e.g. left 100, width 40 and x 30 give left 110,
    // so a touch at x equal to half the width leaves it still.
    int left = (int) (dragTarget.getLeft() + (x - dragTarget.getWidth() / 2));
    int right = left + dragTarget.getWidth();

    RectF rect = host.getView().getPlotBounds("Main");
    int min = (int) rect.left;
    int max = (int) rect.right;
    // The clamp keeps the centre inside the Main plot's left and right edges; e.g. min 50 with a
    // half-width of 20 gives a smallest left of 30.
    if (min - getLineLocalPosition() > left) {
      left = min - (int) getLineLocalPosition();
    } else if (max + getLineLocalPosition() < right) {
      // At the right edge the target's right edge becomes max plus the half-width, which puts the
      // centre on max when the width is even.
      left = max + (int) getLineLocalPosition() - dragTarget.getWidth();
    }
    right = left + dragTarget.getWidth();
    dragTarget.layout(left, dragTarget.getTop(), right, dragTarget.getBottom());
    updateWindowPosition();
    // The snapped value is stored for restoreLinePosition; it is NaN when snapping is off.
    lastXValue = getXValue();

    ChartView chart = host.getView();
    if (chart.getTimeDataset().getItemCount() > 0) {
      float y = getLinePosition();

      // When the chart returns no item for the line position, findDataItemAt covers positions at
      // or past the last bar.
      OHLCItem ohlc = (IndicatorRecord) chart.getDataItemAt(y);
      if (ohlc == null) {
        ohlc = findDataItemAt(x);
      }
      // The window receives the item even when both lookups give null.
      host.getDataWindow().setDataItem(ohlc);
    }

  }

  protected void initLayout(Context context) {
    initViews(context, R.layout.chart_slider_v);
  }

  protected final void initViews(Context context, int layoutId) {
    LayoutInflater.from(context).inflate(layoutId, this);

    dragTarget = (ViewGroup) findViewById(R.id.drag_target);

    // スライダーのタッチエリアの設定
    touchArea = (FrameLayout) findViewById(R.id.slider_touch_area);
    touchArea.setOnTouchListener(this);

    // スライダーのUIの設定
    lineView = findViewById(R.id.slider_line);
    // The line starts hidden; the first press shows it through show().
    lineView.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void setHost(ChartController host) {
    this.host = host;
  }

  @Override
  public final void setShown(boolean visible) {
    this.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    // The line is toggled directly here, without the fade that show and hide use.
    lineView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  /** データウィンドウを更新する */
  @Override
  public void updateDataWindow() {
    ChartView chart = host.getView();
    OHLCItem item = (OHLCItem) chart.getDataItemAt(getLinePosition());

    ChartDataWindow window = host.getDataWindow();

    getLinePosition();
    window.setDataItem(item);

    // Records the current snapped value for a later restoreLinePosition.
    lastXValue = getXValue();
  }

  /** スライダーを移動する */
  protected void moveLineTo(float x) {
    // スライダーが移動したかどうかを判断
    // oldXValueとgetXValueの位置が変わると再描画
    double oldXValue = getXValue();

    // No plot clamp is applied here, and lastXValue is left unchanged.
    int left = (int) (dragTarget.getLeft() + (x - dragTarget.getWidth() / 2));
    int right = left + dragTarget.getWidth();

    dragTarget.layout(left, dragTarget.getTop(), right, dragTarget.getBottom());

    updateWindowPosition();

    // The data window refreshes only when the snapped value changes. With snapping off both values
    // are NaN, and NaN != NaN is true, so it refreshes on every call.
    if (getXValue() != oldXValue) {
      ChartView chart = host.getView();

      if (chart.getTimeDataset().getItemCount() > 0) {
        float y = getLinePosition();

        OHLCItem ohlc = (IndicatorRecord) chart.getDataItemAt(y);
        if (ohlc == null) {
          ohlc = findDataItemAt(x);
        }
        host.getDataWindow().setDataItem(ohlc);
      }
    }
  }

  /**
   * 指定のX座標のデータアイテムを取得する
   *
   * @param x X座標
   */
  protected final OHLCItem findDataItemAt(float x) {
    List<IndicatorType> list = host.getSettings().getMainIndicatorTypeList();
    OHLCItem item = null;

    ChartView chart = host.getView();
    int tickSize = chart.getTimeDataset().getItemCount();
    double value = chart.getDomainValue(x, "Main");
    // With Ichimoku shown, positions from the last bar up to 25 beyond it map into the indicator's
    // shiftedBars.
    if (list.contains(IndicatorType.ICHIMOKU)) {
      // 一目均衡表の場合
      ItemRegistry indicator = host.getIndicator(IndicatorType.ICHIMOKU);

      // データ範囲内の場合のみ取得
      if (value >= tickSize - 1 && value < tickSize + 25) {
        // index is the rounded distance past the item count. With tickSize 100, a value of 99.4
        // gives -1, which the bounds check rejects, 123.6 gives 24, and 124.9 rounds to 25 and is
        // capped at 24.
        int index = (int) Math.round(value - tickSize);
        if (index >= 25) {
          index = 24;
        }

        IndicatorRecord[] bars = ((IchimokuIndicator) indicator).shiftedBars;
        if (bars != null && (index >= 0 && index < bars.length)) {
          item = bars[index];
        }
      }

    } else if (value >= tickSize - 1) {
      // 一目均衡表以外場合
      item = (OHLCItem) chart.getTimeDataset().getItem(tickSize - 1);
    }

    // Without Ichimoku, any position at or past the last bar gives the last item; any earlier
    // position gives null.
    return item;
  }

  @Override
  public final void show() {
    // Resetting the count restarts the hide countdown even when the timer is already running.
    idleTicks = 0;

    animateVisibility(true, lineView);


    // The data window fades in only when settings enable it; the line always fades in.
    if (host.getSettings().isShowDataWindow()) {
      animateVisibility(true, host.getDataWindow());
    }

    startIdleTimer();
  }

  @Override
  public final void hide() {
    // The timer is cancelled first, so it stops posting hides. The line and the data window then
    // fade out whatever the settings say.
    idleTicks = 0;
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    animateVisibility(false, lineView);
    animateVisibility(false, host.getDataWindow());
  }

  @Override
  public final boolean isSliderVisible() {
    return this.getVisibility() == View.VISIBLE;
  }

  @Override
  public final void updateWindowPosition() {
    // 画面座標を取得
    Rect globalRect = new Rect();
    host.getView().getGlobalVisibleRect(globalRect);

    int left = (int) getLinePosition();
    if (left < 0) {
      left = 0;
    } else {

      ChartDataWindow dataWindow = host.getDataWindow();
      int ww = dataWindow.getWidth();

      int xr = (int) host.getView().getPlotBounds("Main").right;

      if (left + ww > xr) {
        left = xr - ww;
      }

    }

    host.getDataWindow().setLeftPosition(left);
  }

  @Override
  public final void restoreLinePosition() {
    // Nothing happens until a snapped value has been stored.
    if (!Double.isNaN(lastXValue)) {
      ChartView chart = host.getView();

      double x = lastXValue;

      if (chart.timeDataset == null || chart.timeDataset.getItemCount() == 0) {
        throw new IllegalStateException("TimeDataset size is zero.");
      }

      MultiAxisPlot plot = chart.plots.get("Main");
      float px;
      if (plot == null) {
        px = Float.NaN;
      } else {
        AbstractAxis domainAxis = plot.getDomainAxis();
        int domainPlotId = chart.getPlotIndex("Main");
        // The domain axis maps the stored value back to a chart-relative X, and chart.getLeft()
        // moves it into this view's coordinates.
        px = (float) (domainAxis.toCoordinate(x, chart.rootPlot
            .getPlotBounds(domainPlotId, new RectF(0, 0, chart.width, chart.height))) + chart.getLeft());
      }
      if (!Float.isNaN(px)) {
        // Subtracting the current left suits moveLineTo, which adds the left back and subtracts
        // half the width, so the centre lands on px.
        px -= (float) dragTarget.getLeft();
        moveLineTo(px);
      }
    }
  }

  @Override
  public float getLinePosition() {
    return dragTarget.getLeft() + getLineLocalPosition();
  }

  /** 指示線位置のX値を取得する */
  protected double getXValue() {
    ChartView chart = host.getView();
    // A value is returned only with snapping on, rounded to the nearest whole domain value;
    // otherwise the result is NaN.
    if (host.getSettings().isSliderSnapValue()) {
      float px = getLinePosition();
      return Math.round(chart.getDomainValue(px, "Main"));
    }
    return Double.NaN;
  }

  @Override
  public final void resetDataWindow() {

    ChartDataWindow window = host.getDataWindow();
    window.refresh();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // super.onLayout()の前の指示線の横位置を復元する
    {
      // Bounds are saved around super.onLayout and restored unless all four were zero, as they are
      // before the first layout.
      int l = dragTarget.getLeft();
      int t = dragTarget.getTop();
      int r = dragTarget.getRight();
      int b = dragTarget.getBottom();
      super.onLayout(changed, left, top, right, bottom);
      if (l != 0 || t != 0 || r != 0 || b != 0) {
        // Left and right come from the saved bounds, and top and bottom from this view's new
        // bounds.
        dragTarget.layout(l, top, r, bottom);
      }
    }
  }

  /** タッチイベント */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    boolean intercept = false;

    if (v.equals(touchArea)) {
      // getX is relative to the touch area, and dragLineTo treats it as an offset from half the
      // target's width.
      float x = event.getX();

      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:

        // A press on a hidden line shows it and starts the idle timer before moving it.
        if (lineView.getVisibility() != View.VISIBLE) {
          show();
        }

        dragLineTo(x);
        break;

      case MotionEvent.ACTION_UP:
        break;

      case MotionEvent.ACTION_MOVE:
        dragLineTo(x);
        // Each move resets the idle count; a press resets it only through show, when the line was
        // hidden.
        idleTicks = 0;
        break;

      default:
        break;
      }
      // Every event on the touch area is consumed.
      intercept = true;
    }
    return intercept;
  }

  @Override
  public void setOnVerticalSliderSlideListener(OnSlideListener listener) {
    this.slideListener = listener;
  }
}
