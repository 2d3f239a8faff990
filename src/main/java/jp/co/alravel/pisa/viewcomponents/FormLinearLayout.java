package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * touch イベントを無視するかどうかの設定値を持つ LinearLayout です。
 * 
 * 使い方：
 * 
 * <pre>
 * {@code
 * <jp.co.alravel.pisa.viewcomponents.FormLinearLayout> ...(各種View要素)...
 * </jp.co.alravel.pisa.viewcomponents.FormLinearLayout>
 * }
 * </pre>
 * 
 * から、JavaのコードでsetIgnoreTouchEvent(true) で親と子のイベントを無視します。
 */
public class FormLinearLayout extends LinearLayout {

  /** イベントを無視するかどうか. */
  private boolean ignoreTouchEvent;

  /**
   * Constructor.
   * @param context コンテキスト
   */
  public FormLinearLayout(final Context context) {
    super(context, null);
  }

  /**
   * Constructor.
   * @param context コンテキスト
   * @param attrs 属性
   */
  public FormLinearLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * イベントをディスパッチする.
   * @param ev イベント
   * @return ignoreTouchEvent が true の場合は true、それ以外は親クラスの処理結果
   */
  @Override
  public boolean dispatchTouchEvent(final MotionEvent ev) {
    // While ignoring, every touch is reported as consumed, so neither this layout nor its children
    // receive it and parents do not treat it as unhandled.
    return this.ignoreTouchEvent ? true : super.dispatchTouchEvent(ev);
  }

  /**
   * 状態を復元する.
   * @param state 状態
   */
  @Override
  public void onRestoreInstanceState(final Parcelable state) {
    Parcelable ss = state;
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle)state;
      // The flag is read back from the same key used in onSaveInstanceState; a missing key gives
      // false.
      this.ignoreTouchEvent = bundle.getBoolean("ignoreTouchEvent");
      ss = bundle.getParcelable("instanceState");
    }
    super.onRestoreInstanceState(ss);
  }

  /**
   * 状態を保存する.
   * @return 保存した状態
   */
  @Override
  public Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("instanceState", super.onSaveInstanceState());
    bundle.putBoolean("ignoreTouchEvent", this.ignoreTouchEvent);
    return bundle;
  }

  /**
   * イベントを無視するかどうかを設定する.
   * @param ignore イベントを無視する場合はtrue
   */
  public void setIgnoreTouchEvent(final boolean ignore) {
    this.ignoreTouchEvent = ignore;
  }
}
