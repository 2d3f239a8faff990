package jp.co.alravel.pisa.viewcomponents.dialogs.chart;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Map;

/**
 * 各ピッカーに共通するフレームワーク.
 */
public abstract class PickerDialogView extends LinearLayout {

    /**
     * コンストラクタ.
     *
     * @param context 画面のコンテキスト
     */
    public PickerDialogView(final Context context) {
        super(context);
    }

    /**
     * モデル値を取り出す.
     *
     * @return モデル値
     */
    public abstract Map<String, Integer> getResultParam();

    /**
     * モデル値を設定する.
     *
     * @param param モデル値
     */
    public abstract void setParam(Map<String, Integer> param);
}
