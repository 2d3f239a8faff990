/*
 * Base text view that adds a timed background flash and, for single-line text, shrinks the font
 * until the text fits the width. flash saves the current background, paints a fixed colour and
 * posts a reset task on a Handler; a repeated flash reschedules that task instead of saving the
 * background again. onMeasure restores the original font size on each pass and onLayout then steps
 * it down, so the fitted size is recomputed from the original on every layout.
 */
package jp.co.alravel.pisa.viewcomponents.format;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import jp.co.alravel.pisa.StyleIds;
import jp.co.alravel.pisa.libs.core.SafeRunnable;

/**
 * フラッシュ機能の拡張ライブラリ
 *
 */
public abstract class PisaTextViewSupport extends TextView {

    protected boolean singleLine;

    /**
     * Non-null exactly while a reset is scheduled; flash uses it to decide whether
     * originalBackground still holds the real background.
     */
    private ResetBackgroundTask pendingReset;

    /** 現在設定されているオリジナル背景 */
    private Drawable originalBackground = null;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view.
     */
    private Handler handler = new Handler();

    /**
     * Font size in pixels that fitting starts from, captured from getTextSize after the parent
     * constructor has applied the style.
     */
    private float fontSizeOrg = 0;

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     */
    public PisaTextViewSupport(Context context) {
        this(context, null);
    }

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     * @param attrs
     *            属性セット
     */
    public PisaTextViewSupport(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     * @param attrs
     *            属性セット
     * @param defStyle
     *            デフォルトスタイル
     */
    public PisaTextViewSupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray taTv = context.obtainStyledAttributes(attrs, StyleIds.Styleables.TextView);
        this.singleLine = taTv.getBoolean(0, false);
        if (this.singleLine) {
            this.setSingleLine(true);
        }
        taTv.recycle();

        this.fontSizeOrg = this.getTextSize();
    }

    /**
     * implements the reset-task for background-resource.
     *
     */
    private final class ResetBackgroundTask extends SafeRunnable {
        @Override
        public final void action() {
            // Clearing pendingReset lets the next flash capture the background afresh.
            setBackgroundDrawable(originalBackground);
            pendingReset = null;
        }
    }

    /**
     * checks task for resetting background is not executed.
     *
     * @return true if reset-task exists.
     */
    private boolean hasPendingReset() {
        return (this.pendingReset != null);
    }

    /**
     * cancels the reset-task.
     */
    private void cancelPendingReset() {
        this.handler.removeCallbacks(this.pendingReset);
        this.pendingReset = null;
    }

    /**
     * set an flash-color to background, and schedules reset-task in delayed-msec. If a reset-task already exists, it is cancelled and rescheduled.
     *
     * @param delayMsec
     *            milliseconds to delay
     */
    public final void flash(long delayMsec) {

        // パラメタ異常は、フラッシュリセット
        if (delayMsec <= 0) {
            // With nothing pending, a non-positive delay changes nothing.
            if (this.hasPendingReset()) {
                this.cancelPendingReset();
                this.setBackgroundDrawable(this.originalBackground);
            }

            return;
        }

        // 既にタイマーがセットされている場合は一度リセット
        if (this.hasPendingReset()) {
            // The current background is the flash colour here, so it must not be captured;
            // originalBackground already holds the real one.
            this.cancelPendingReset();
        } else {
            this.originalBackground = this.getBackground();
        }

        this.setBackgroundColor(Color.argb(255, 255, 172, 0));
        this.pendingReset = new ResetBackgroundTask();
        this.handler.postDelayed(this.pendingReset, delayMsec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        if (this.singleLine) {

            // 有効幅を取得
            int targetWidth =
                    (this.getWidth() - this.getCompoundPaddingLeft()) - this.getCompoundPaddingRight();

            // Sizes are in pixels. E.g. starting at 30 with a 100-pixel target and text measuring
            // 120, the size drops by 1 per step until the measured width is at most 100, stopping
            // at 1.
            Paint myPaint = new Paint();
            float myFontSize = this.fontSizeOrg;
            myPaint.setTextSize(myFontSize);
            float currentTextWidth = myPaint.measureText(this.getText().toString());

            // テキスト幅が有効幅を超えている場合、有効幅に収まるまでフォントサイズを縮小
            while (targetWidth < currentTextWidth) {

                // 最小サイズ以下になった場合は最小サイズで終了
                if (1.0F >= myFontSize) {
                    myFontSize = 1.0F;
                    break;
                }

                myFontSize -= 1;
                myPaint.setTextSize(myFontSize);
                currentTextWidth = myPaint.measureText(this.getText().toString());
            }

            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, myFontSize);

        } // 複数行の場合は何もしない
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Resets the size on each measure so onLayout always fits from fontSizeOrg; longer text
        // shrinks and shorter text grows back.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.fontSizeOrg);
    }

    /**
     * 設定すべきフォントサイズを設定する。
     *
     * @param fontSizeOrg
     *            設定すべきフォントサイズ
     */
    public void setFontSizeOrg(float fontSizeOrg) {
        // Takes effect at the next measure, which restores the font to this size.
        this.fontSizeOrg = fontSizeOrg;
    }
}
