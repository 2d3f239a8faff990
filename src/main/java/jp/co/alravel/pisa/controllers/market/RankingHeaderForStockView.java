/*
 * Sets the text of the stock ranking list's one variable header column from the ranking type,
 * mapping each group of related types to one string resource. headerTextView is assigned in
 * RankingHeaderForStockView_.onViewChanged, so createView needs an instance made by
 * RankingHeaderForStockView_.build.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.enums.RankingType;

public class RankingHeaderForStockView extends RankingHeader {

    TextView headerTextView;

    public RankingHeaderForStockView(Context context) {
        super(context);
    }

    @Override
    public void createView(RankingType type) {

        // Types not listed fall to default and leave the current text unchanged, so a header
        // reused for such a type keeps the previous label. A null type throws NullPointerException
        // at the switch.
        switch (type) {
            // The three CHANGE_RATIO_DOWN variants and QUOTE_DOWN share the down price ratio
            // label.
            case CHANGE_RATIO_DOWN_10M:
                // FALLTHROUGH

            case CHANGE_RATIO_DOWN_LAST_CLOSE:
                // FALLTHROUGH

            case CHANGE_RATIO_DOWN_OPEN:
                // FALLTHROUGH

            case QUOTE_DOWN:
                headerTextView.setText(getContext().getText(
                                    R.string.ranking_header_down_price_ratio));
                break;

            // The three CHANGE_RATIO_UP variants and QUOTE_UP share the up price ratio label.
            case CHANGE_RATIO_UP_10M:
                // FALLTHROUGH

            case CHANGE_RATIO_UP_LAST_CLOSE:
                // FALLTHROUGH

            case CHANGE_RATIO_UP_OPEN:
                // FALLTHROUGH

            case QUOTE_UP:
                headerTextView.setText(getContext().getText(
                                R.string.ranking_header_up_price_ratio));
                break;

            // All six VWAP and MA ranking types, up and down alike, share one deviation ratio
            // label.
            case VWAP_UP:
                // FALLTHROUGH

            case VWAP_DOWN:
                // FALLTHROUGH

            case MA_25_UP:
                // FALLTHROUGH

            case MA_25_DOWN:
                // FALLTHROUGH

            case MA_75_UP:
                // FALLTHROUGH

            case MA_75_DOWN:
                headerTextView.setText(getContext().getText(
                        R.string.ranking_header_deviation_ratio));
                break;

            // VOLUME_UP gets the trading value label. RankingCellForStockView shows a plain number
            // rather than a ratio for this type.
            case VOLUME_UP:
                headerTextView.setText(getContext().getText(
                        R.string.ranking_header_trading_value));
                break;

            case VOLUME_GAP_UP:
                headerTextView.setText(getContext().getText(
                        R.string.ranking_header_proliferation_ratio));
                break;

            // EXECUTION_TIMES_UP is the other type that the stock cell shows as a plain number;
            // its label is the execution count.
            case EXECUTION_TIMES_UP:
                headerTextView.setText(getContext().getText(
                        R.string.ranking_header_execution_count));
                break;

            case VOLUME_DISTRIBUTION_UP:
                headerTextView.setText(getContext().getText(
                        R.string.ranking_header_up_tick));
                break;

            case VOLUME_DISTRIBUTION_DOWN:
                headerTextView.setText(getContext().getText(
                        R.string.ranking_header_down_tick));
                break;

            // Industry index rankings clear the text explicitly instead of keeping the previous
            // label.
            case INDUSTRY_INDEX:
                headerTextView.setText("");
                break;

            default:
                break;
        }
    }
}
