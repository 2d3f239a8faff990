/*
 * Builds a SpinInputView and wires its buttons. The constructors inflate the layout while this
 * object is registered with its own OnViewChangedNotifier. The first onFinishInflate then fires
 * that notifier, and onViewChanged looks up both buttons, sets their click handlers to increment
 * and decrement, and runs initValue, addEvents and setFocusEvent in that order. The build
 * factories call onFinishInflate themselves for views created in code.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotationsによる、レイアウト情報の定義が実装されたSpinInputViewクラス。
 * </p>
 * ここではSpinInputViewにて定義されたレイアウトに対してクリックイベントの割り当てを行う
 */
public final class SpinInputView_ extends SpinInputView implements HasViews,
    OnViewChangedListener {

  private boolean initialized_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public static SpinInputView build(Context context) {
    SpinInputView_ instance = new SpinInputView_(context);
    instance.onFinishInflate();
    return instance;
  }

  public static SpinInputView build(Context context, AttributeSet attrs) {
    SpinInputView_ instance = new SpinInputView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public SpinInputView_(Context context) {
    super(context);
    init_();
  }

  public SpinInputView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  private void init_() {
    // The notifier is swapped only during inflation, so registration goes to this instance; the
    // previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    inflateView();
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public final void onFinishInflate() {
    // The flag makes the button wiring and setup run once, even if onFinishInflate is called both
    // by a build factory and by inflation.
    if (!initialized_) {
      initialized_ = true;
      onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }
    super.onFinishInflate();
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    // The buttons must be assigned first, because addEvents and setEnabled call methods on them.
    this.incrementButton = (Button) hasViews.internalFindViewById(R.id.increment);
    this.decrementButton = (Button) hasViews.internalFindViewById(R.id.decrement);

    if (this.incrementButton != null) {
      this.incrementButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SpinInputView_.this.increment();
        }
      });
    }
    if (this.decrementButton != null) {
      this.decrementButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SpinInputView_.this.decrement();
        }
      });
    }

    // Runs after the buttons are assigned, and before the parent's onFinishInflate adds the
    // listener that opens the pad.
    initValue();
    addEvents();
    setFocusEvent();
  }
}
