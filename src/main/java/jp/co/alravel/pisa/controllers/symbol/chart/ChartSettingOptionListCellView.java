/*
 * A row with a title text view and a value text view; both fields stay null until
 * ChartSettingOptionListCellView_ binds them after inflating its layout.
 */
package jp.co.alravel.pisa.controllers.symbol.chart;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChartSettingOptionListCellView extends LinearLayout {
    
    /** タイトル */
    public TextView titleView;
    
    /** 値 */
    public TextView valueView;
    
    /**
     * コンストラクタ。<br>
     * 
     * @param context コンテキスト
     */
    public ChartSettingOptionListCellView(final Context context) {
        super(context);
    }
    
}
