/*
 * Shows one past stock regulation entry by reusing the latest-entry view with the HISTORY category
 * and adding the entry's end date.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.Context;

import jp.co.alravel.pisa.enums.RegulationCategoryType;
import jp.co.alravel.pisa.models.StockRegulation;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;

/**
 * 過去の銘柄規制情報コンテンツ。
 *
 */
public class StockRegulationHistoryContentView extends StockRegulationLatestContentView {

    protected DateTextView dateView;

    public StockRegulationHistoryContentView(Context context) {
        super(context);
    }

    /**
     * dateView must be bound before this is called, and the date shown is the entry's end date.
     */
    void setView(StockRegulation stockRegulation) {
        super.setView(stockRegulation, RegulationCategoryType.HISTORY);
        dateView.setDate(stockRegulation.getEndDate());
    }

}
