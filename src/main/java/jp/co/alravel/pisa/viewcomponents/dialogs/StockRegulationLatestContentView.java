/*
 * Shows one StockRegulation in text views: organisation type, market, margin trade type, start
 * date and a detail text. Enum labels come from PisaApplication.getEnumText, with a key chosen per
 * field. The view fields are not assigned here: a subclass such as
 * StockRegulationLatestContentView_ binds them after inflating, and setView needs that done first.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.RegulationCategoryType;
import jp.co.alravel.pisa.enums.RegulationDetailType;
import jp.co.alravel.pisa.models.StockRegulation;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;

/**
 * 信用規制情報(最新の情報)を表示するView
 *
 */
public class StockRegulationLatestContentView extends LinearLayout {
    protected TextView organisationTypeText;
    protected TextView exchangeText;
    protected TextView tradeTypeText;
    protected DateTextView startDateText;
    protected TextView detailText;

    public StockRegulationLatestContentView(Context context) {
        super(context);
    }

    /**
     * Throws NullPointerException naming the stock code when the organisation type or detail type
     * is null, or when a rate that its detail type needs is missing. Labels set before the throw
     * stay on screen.
     */
    void setView(StockRegulation stockRegulation, RegulationCategoryType categoryType) {
        PisaApplication app = PisaApplication.getInstance();
        // 運用区分
        organisationTypeText.setText(app.getEnumText(
                stockRegulation.getRegulationOrganisationType(), "officialOrOwn"));

        if (null == stockRegulation.getRegulationOrganisationType()) {
            throw new NullPointerException(
                    "stockRegulation.getRegulationOrganisationType():"
                    + stockRegulation.getStockCode());
        }

        // 取引所・市場区分
        String market = null;
        // Only EXCHANGE and SECURITIES_FINANCE give a market label, each with its own key. Any
        // other organisation type, or a null market type, leaves market null.
        if (stockRegulation.getRegulationMarketType() != null) {

            switch (stockRegulation.getRegulationOrganisationType()) {
            case EXCHANGE :
                market = app.getEnumText(
                        stockRegulation.getRegulationMarketType(), "exchange");
                break;
            case SECURITIES_FINANCE :
                market = app.getEnumText(
                        stockRegulation.getRegulationMarketType(), "security_finance");
                break;
            default :
                break;
            }
        }

        // With market null, exchangeText is not touched and keeps whatever text it already had.
        if (market != null) {
            exchangeText.setText(market);
        }

        // 取引区分
        if (null != stockRegulation.getMarginTradeType()) {
            // Same rule here: a null margin trade type leaves tradeTypeText as it was.
            tradeTypeText.setText(app.getEnumText(
                    stockRegulation.getMarginTradeType(), "narrow"));
        }

        // 開始日
        startDateText.setDate(stockRegulation.getStartDate());

        // 詳細
        RegulationDetailType regulationDetailType = stockRegulation.getRegulationDetailType();
        // The detail text begins with the detail type's label and may gain a rate sentence and the
        // free restriction text.
        StringBuilder detailBuilder = new StringBuilder(app.getEnumText(regulationDetailType, ""));
        if (null == regulationDetailType) {
            throw new NullPointerException(
                    "stockRegulation.getRegulationDetailType():"
                    + stockRegulation.getStockCode());
        }
        // For example, ADDITIONAL_COLLATERAL with rates 30 and 20 appends the
        // additional-collateral string formatted with "30" and "20", while
        // CASH_MARGIN_DEPOSIT_RATE uses rate 1 only.
        switch (regulationDetailType) {
        case ADDITIONAL_COLLATERAL : // 追加保証金
            if (null == stockRegulation.getRestrictionRate1()) {
                throw new NullPointerException(
                        "ADDITIONAL_COLLATERAL:stockRegulation.getRestrictionRate1():"
                        + stockRegulation.getStockCode());
            }
            if (null == stockRegulation.getRestrictionRate2()) {
                throw new NullPointerException(
                        "ADDITIONAL_COLLATERAL:stockRegulation.getRestrictionRate2():"
                        + stockRegulation.getStockCode());
            }

            detailBuilder.append(getResources().getString(
                    R.string.stock_regulation_detail_additional_collateral,
                    stockRegulation.getRestrictionRate1().toPlainString(),
                    stockRegulation.getRestrictionRate2().toPlainString()));
            break;
        case CASH_MARGIN_DEPOSIT_RATE : // 現金信用差入保証金率
            if (null == stockRegulation.getRestrictionRate1()) {
                throw new NullPointerException(
                        "CASH_MARGIN_DEPOSIT_RATE:stockRegulation.getRestrictionRate1():"
                        + stockRegulation.getStockCode());
            }

            detailBuilder.append(getResources().getString(
                    R.string.stock_regulation_detail_cash_margin_deposit_rate,
                    stockRegulation.getRestrictionRate1().toPlainString()));
            break;
        // Other detail types add no rate text.
        default :
        }
        // TextUtils.isEmpty is true for both null and "", so the restriction goes on its own line
        // only when it has text.
        if (!TextUtils.isEmpty(stockRegulation.getRestriction())) {
            detailBuilder.append("\n");
            detailBuilder.append(stockRegulation.getRestriction());
        }
        // Unlike exchangeText and tradeTypeText, detailText is replaced on every call.
        detailText.setText(detailBuilder.toString());
    }
}
