/*
 * Shows a toast-like message by adding an inflated view to a caller-supplied parent and removing
 * it again after a delay. Builder inflates the view and finds its TextView. show attaches the view
 * with the chosen gravity and posts a FadeOutRunnable, which fades the view out and then calls
 * hide. handler and hideRunnable are shared between show and hide so that hide can cancel a
 * pending fade; setParent must be called before build, because show adds the view to that parent.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;

/**
 * 独自のトーストです。
 */
public final class MacaronToast {
    /**
     * 表示するテキスト.
     */
    public CharSequence text;

    /**
     * 表示時間.
     */
    public int duration = 3000;

    /** 挿入対象(親)View. */
    public ViewGroup parent;

    /** 表示するViewのテンプレート. */
    public ViewGroup view;

    /** テキストを設定するTextView. */
    public TextView textView;

    /** 表示位置. */
    public Gravity gravity = Gravity.BOTTOM;

    /** ハンドラ. */
    public Handler handler;

    /** hideの処理. */
    public Runnable hideRunnable;

    /**
     * ビルダーからインスタンスを生成する.
     * @param builder ビルダー
     */
    private MacaronToast(final Builder builder) {
        // gravity is not taken from the builder and keeps its BOTTOM default until setGravity is
        // called.
        this.text = builder.text;
        this.duration = builder.duration;
        this.parent = builder.parent;
        this.view = builder.view;
        this.textView = builder.textView;
    }

    /**
     * トーストのView, textView, durationなどの設定を行うビルダーです。
     */
    public static final class Builder {
        /**
         * 出す時間.
         */
        int duration = 3000;

        /**
         * テキスト.
         */
        CharSequence text;

        /**
         * Activity
         */
        public Activity activity;

        /**
         * 表示領域.
         */
        public ViewGroup parent;

        /**
         * views.
         */
        ViewGroup view;

        /**
         * textView.
         */
        TextView textView;

        /**
         * コンストラクタ.
         * @param context context
         */
        public Builder(final Activity context) {
            this.activity = context;
            // Inflated with no root, so the view has no layout params until show supplies
            // FrameLayout params when adding it.
            this.view = (ViewGroup) this.activity.getLayoutInflater().inflate(
                    R.layout.toast_view, null);
            this.textView = (TextView) this.view.findViewById(R.id.text_message);
        }

        /**
         * 表示領域を設定します.
         * @param parent 表示領域
         * @return このビルダー
         */
        public Builder setParent(final ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        /**
         * トーストを生成します.
         * @return マカロントースト
         */
        public MacaronToast build() {
            return new MacaronToast(this);
        }
    }

    public void setText(final CharSequence text) {
        this.text = text;
        this.textView.setText(text);
    }

    public void setGravity(final Gravity gravity) {
        this.gravity = gravity;
    }

    public void setTextSize(final int unit, final float size) {
        this.textView.setTextSize(unit, size);
    }

    public TextView getTextView() {
        return this.textView;
    }

    /**
     * トーストを表示領域に表示し、表示時間の後にフェードアウトさせます。
     */
    public void show() {
        // hide first cancels any pending fade and detaches the view, so a second show restarts the
        // timer instead of adding a view that already has a parent.
        hide();
        // Any gravity other than TOP or CENTER maps to BOTTOM.
        int g = this.gravity == Gravity.TOP ? android.view.Gravity.TOP
                : this.gravity == Gravity.CENTER ? android.view.Gravity.CENTER
                : android.view.Gravity.BOTTOM;
        this.parent.addView(this.view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, g));
        this.view.setVisibility(View.VISIBLE);
        // The Handler binds to the calling thread's Looper, so show must run on a thread that has
        // one, such as the UI thread.
        this.handler = new Handler();
        this.hideRunnable = new FadeOutRunnable(this);
        // The fade starts after duration milliseconds, 3000 by default; hideRunnable is kept so
        // that hide can cancel it.
        this.handler.postDelayed(this.hideRunnable, this.duration);
    }

    /**
     * 表示するマカロントーストを非表示にします。
     */
    public void hide() {
        // handler is non-null only between show and the next hide.
        if (this.handler != null) {
            // 次のhideをキャンセル
            this.handler.removeCallbacks(this.hideRunnable);
            this.handler = null;
            this.hideRunnable = null;
        }

        if (this.view.getAnimation() != null) {
            // The listener is dropped so that stopping a running fade cannot call hide again
            // through FadeOutRunnable's onAnimationEnd.
            this.view.getAnimation().setAnimationListener(null);
        }

        // View側の後始末
        this.view.clearAnimation();
        this.view.setVisibility(View.GONE);

        // The view is removed only while it is attached, so calling hide twice does nothing more
        // the second time.
        if (view.getParent() != null) {
            this.parent.removeView(this.view);
        }

    }

    /**
     * Toastの表示位置を指定します。
     */
    public enum Gravity {
        /**
         * 上部に固定.
         */
        TOP,
        /**
         * 中央.
         */
        CENTER,
        /**
         * 下部に固定.
         */
        BOTTOM
    }
}
