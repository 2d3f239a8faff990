/*
 * Base class for ranking column headers: a LinearLayout whose subclasses change the displayed
 * header text to match a RankingType through createView.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.widget.LinearLayout;

import jp.co.alravel.pisa.enums.RankingType;

public abstract class RankingHeader extends LinearLayout {

    public RankingHeader(Context context) {
        super(context);
    }

    /**
     * 設定されたランキングの種類に合わせて、表示するヘッダを変更する.
     * @param type ランキングの種類
     */
    abstract public void createView(RankingType type);
}
