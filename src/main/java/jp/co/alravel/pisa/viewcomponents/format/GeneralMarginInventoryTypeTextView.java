/*
 * Shows a GeneralMarginInventoryType as its text from PisaApplication.getEnumText, over a
 * background drawable chosen per constant; clear removes both the text and the background.
 */
package jp.co.alravel.pisa.viewcomponents.format;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.GeneralMarginInventoryType;

/**
 * 一般信用在庫数定型表示TextView
 *
 */
public class GeneralMarginInventoryTypeTextView extends AppCompatTextView {

    /**
     * コンストラクタ。
     *
     * @param context
     *            コンテキスト
     */
    public GeneralMarginInventoryTypeTextView(Context context) {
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
    public GeneralMarginInventoryTypeTextView(Context context, AttributeSet attrs) {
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
    public GeneralMarginInventoryTypeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 表示クリア
     */
    public final void clear() {
        this.setText("");
        // Resource id 0 removes the background drawable.
        this.setBackgroundResource(0);
    }

    /**
     * 在庫数定型をセットする。
     *
     * @param type
     *            一般信用在庫数定型
     */
    public final void setInventoryType(GeneralMarginInventoryType type) {

        // The text is set before the switch, so it updates even for a constant that has no
        // matching case.
        this.setText(PisaApplication.getInstance().getEnumText(type, ""));

        // Switching on a null type throws NullPointerException. Constants other than MANY, FEW and
        // NOTHING keep whatever background was set before, e.g. by an earlier call.
        switch (type) {
            case MANY:
                this.setBackgroundResource(R.drawable.gnl_mgr_inventory_many);
                break;
            case FEW:
                this.setBackgroundResource(R.drawable.gnl_mgr_inventory_few);
                break;
            case NOTHING:
                this.setBackgroundResource(R.drawable.gnl_mgr_inventory_nothing);
                break;
        }
    }

}
