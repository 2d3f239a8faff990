/*
 * Vertical spin input used as a picker: it ignores empty values and caps entries typed on its
 * number pad.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import jp.co.monex.ms.mt_stock.android.R;

public class PickerSpinInputView extends VerticalSpinInputView {

    public PickerSpinInputView(Context context) {
        this(context, null);
    }

    public PickerSpinInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 数値設定処理をオーバーライドする。<br>
     * 空の値の場合はテキストを更新しない
     */
    @Override
    protected void setNumber(String number) {
        // TextUtils.isEmpty is true for both null and "", so either leaves the shown number
        // unchanged.
        if (!TextUtils.isEmpty(number)) {
            super.setNumber(number);
        }
    }

    /**
     * 共通処理をオーバーライド
     */
    @Override
    protected void setNumberPadCallback() {
        numberPad.setNumberChangeListener(new NumberPad.NumberChangeListener() {
            @Override
            public boolean shouldAcceptNumber(String number) {

                // 最大値チェック。最大値が99または200で、それを超えている場合はエラー
                if (!TextUtils.isEmpty(number)) {

                    // Only maxima of exactly 99 or 200 are checked; any other maxValue accepts
                    // every non-empty entry here.
                    int max = maxValue.intValue();
                    if (max == 99
                        && Integer.parseInt(number) > max) {
                        // For example, with max 99, entering "150" shows M0029 and the entry is
                        // rejected; "99" passes.
                        numberPad.showError(R.string.M0029);
                        return false;
                    }

                    if (max == 200
                        && Integer.parseInt(number) > max) {
                        numberPad.showError(R.string.M0037);
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void onNumberDismissed(String number) {
                // On dismissal the view is re-enabled and the number applied; an empty number
                // leaves the text as it was because of the override above.
                setEnabled(true);
                setNumber(number);
                showNumberPad = false;
            }
        });
    }
}
