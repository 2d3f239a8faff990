package jp.co.alravel.pisa.viewcomponents;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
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

    /** ハンドラ. */
    public Handler handler;

    /** hideの処理. */
    public Runnable hideRunnable;

    /**
     * ビルダーからインスタンスを生成する.
     * @param builder ビルダー
     */
    private MacaronToast(final Builder builder) {
        // Handler and hideRunnable are not copied from the builder; they start as null until
        // assigned.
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
            // The template is inflated with no parent, so it is detached until added to parent.
            this.view = (ViewGroup) this.activity.getLayoutInflater().inflate(
                    R.layout.toast_view, null);
            this.textView = (TextView) this.view.findViewById(R.id.text_message);
        }
    }

    /**
     * 表示するマカロントーストを非表示にします。
     */
    public void hide() {
        // Removing the pending callback stops a later scheduled hide from running on a view that
        // is already hidden.
        if (this.handler != null) {
            // 次のhideをキャンセル
            this.handler.removeCallbacks(this.hideRunnable);
            this.handler = null;
            this.hideRunnable = null;
        }

        if (this.view.getAnimation() != null) {
            // The listener is cleared before clearAnimation so that a fade-out end callback cannot
            // call hide again.
            this.view.getAnimation().setAnimationListener(null);
        }

        // View側の後始末
        this.view.clearAnimation();
        this.view.setVisibility(View.GONE);

        // The view is only removed when attached, so calling hide twice is harmless.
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
