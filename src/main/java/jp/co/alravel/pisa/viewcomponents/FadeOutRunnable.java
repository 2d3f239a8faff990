/*
 * Fades a MacaronToast's view from fully opaque to transparent and calls the toast's hide when the
 * fade ends; MacaronToast.show posts it to run after the display duration.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class FadeOutRunnable implements Runnable {

    /**
     * マカロントースト
     */
    final MacaronToast toast;

    /**
     * コンストラクタ.
     * @param t マカロントースト
     */
    public FadeOutRunnable(final MacaronToast t) {
        this.toast = t;
    }

    @Override
    public final void run() {

        // フェードアウトのアニメーションを加える
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        // hide runs only from onAnimationEnd, so the view stays attached until the fade finishes;
        // MacaronToast.hide drops this listener when it stops the toast early.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public final void onAnimationEnd(final Animation animation) {

                // hide処理
                FadeOutRunnable.this.toast.hide();
            }

            @Override
            public final void onAnimationStart(final Animation animation) {

            }

            @Override
            public final void onAnimationRepeat(final Animation animation) {

            }
        });
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        // An 800 ms fade that speeds up towards the end, as AccelerateInterpolator gives.
        alphaAnimation.setDuration(800);
        this.toast.view.startAnimation(alphaAnimation);
    }
}
