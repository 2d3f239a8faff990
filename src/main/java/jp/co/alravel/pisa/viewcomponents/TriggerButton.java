/*
 * Button that lets a click through only once until it is re-enabled. Its click wrapper checks
 * enabledState, disables the button, then calls the given listener. setEnabled records the state
 * at once, but applies the visible enabled state on the view's Handler when one exists, and
 * directly otherwise. Callers must call setEnabled(true) to allow the next click.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import jp.co.alravel.pisa.libs.core.SafeRunnable;

/**
 * 二重タップに対応したボタンコンポーネント
 */
public class TriggerButton extends Button {
    /** 実際のenabled状態 */
    boolean enabledState = true;

    public TriggerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TriggerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // 状態は即座に記録し、表示への反映はHandlerがあればその上で行う
        this.enabledState = enabled;
        final Handler handler = this.getHandler();
        if (handler != null) {
            handler.post(new SafeRunnable() {
                @Override
                public void action() {
                    TriggerButton.super.setEnabled(enabled);
                }
            });
        } else {
            super.setEnabled(enabled);
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap before the posted disable takes effect already sees enabledState
                // false and is dropped.
                if (enabledState) {
                    setEnabled(false);
                    listener.onClick(v);
                }
            }
        });
    }
}
