package jp.co.alravel.pisa.viewcomponents.format;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Concrete, instantiable form of PisaTextViewSupport with no added behaviour.
 */
public class PisaTextView extends PisaTextViewSupport {

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     */
    public PisaTextView(Context context) {
        super(context);
    }

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     * @param attrs
     *            属性セット
     */
    public PisaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    public PisaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
