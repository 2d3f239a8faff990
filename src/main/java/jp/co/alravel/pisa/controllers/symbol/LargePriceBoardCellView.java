/*
 * Price board cell that reports itself as magnified and otherwise keeps every behavior of
 * PriceBoardCellView.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.content.Context;

/**
 * 拡大表示用 板情報表示セルView
 */
public class LargePriceBoardCellView extends PriceBoardCellView {
    public LargePriceBoardCellView(Context context) {
        super(context);
    }

    @Override
    public boolean getMagnified() {
        return true;
    }
}
