/*
 * Tracks the market and ranking choices of a ranking settings view, each spread over a pair of
 * radio groups that act as one selection. Choosing in one group clears its partner, and the chosen
 * value is parsed into the marketType or rankingType field. initViews restores both fields from
 * the current search condition, and the industry button is shown only for MarketType.ALL.
 * getSearchCondition returns the two fields as a new DTO, and the view fields must be bound from
 * outside before initViews or any handler runs.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.Context;
import android.widget.LinearLayout;

import jp.co.alravel.pisa.dto.RankingSearchCondition;
import jp.co.alravel.pisa.enums.MarketType;
import jp.co.alravel.pisa.enums.RankingType;
import jp.co.alravel.pisa.viewcomponents.PisaRadioButton;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;

/**
 * ランキング設定ビュー
 *
 */
public class RankingListSettingDialogView extends LinearLayout {

    PisaRadioGroup marketRadioGroup1;

    PisaRadioGroup marketRadioGroup2;

    PisaRadioGroup rankingRadioGroup1;

    PisaRadioGroup rankingRadioGroup2;

    PisaRadioButton industryRankingButton;
    
    PisaRadioButton changeRatioUpButton;

    MarketType marketType;
    RankingType rankingType;

    public RankingListSettingDialogView(Context context) {
        super(context);
    }

    /**
     * If the industry button is checked when it is hidden, the selection first moves to the
     * change-ratio-up button: rankingType takes that button's value, group 2 is cleared and group
     * 1 checks it, so no hidden option stays selected.
     */
    private void hideIndustryRanking() {
        if (industryRankingButton.isChecked()) {
            this.rankingType = RankingType.valueOf(changeRatioUpButton.getValue());
            rankingRadioGroup2.clearCheck();
            rankingRadioGroup1.checkByValue(rankingType.name());
        }
        industryRankingButton.setVisibility(GONE);
    }

    private void showIndustryRanking() {
        industryRankingButton.setVisibility(VISIBLE);
    }

    /**
     * 画面表示項目を基に検索条件DTOを生成する.
     * @return 検索条件DTO
     */
    public RankingSearchCondition getSearchCondition() {
        // Built from the cached fields, not by reading the radio groups, so it reflects the last
        // handler or initViews call.
        RankingSearchCondition cond = new RankingSearchCondition();
        cond.setMarketType(marketType);
        cond.setRankingType(rankingType);
        return cond;
    }

    protected void initViews() {
        // 前回の検索条件がある場合はその条件を復元
        RankingSearchCondition cond = RankingSearchCondition.getCurrentCondition();
        this.marketType = cond.getMarketType();
        this.rankingType = cond.getRankingType();
        // Each restored value is offered to both groups of its pair, since either group may hold
        // the matching button.
        marketRadioGroup1.checkByValue(this.marketType.name());
        marketRadioGroup2.checkByValue(this.marketType.name());
        rankingRadioGroup1.checkByValue(this.rankingType.name());
        rankingRadioGroup2.checkByValue(this.rankingType.name());

        if (this.marketType == MarketType.ALL) {
            showIndustryRanking();
        } else {
            hideIndustryRanking();
        }
    }

    protected void onSelectMarketGroup1() {
        marketRadioGroup2.clearCheck();
        // valueOf needs the checked value to match a MarketType constant name exactly; any other
        // value makes it throw.
        this.marketType = MarketType.valueOf(marketRadioGroup1.getCheckedRadioButtonValue());
        if (marketType == MarketType.ALL) {
            showIndustryRanking();
        } else {
            hideIndustryRanking();
        }
    }

    protected void onSelectMarketGroup2() {
        marketRadioGroup1.clearCheck();
        this.marketType = MarketType.valueOf(marketRadioGroup2.getCheckedRadioButtonValue());
        // Any choice from market group 2 hides the industry ranking, whatever value was picked.
        hideIndustryRanking();
    }

    protected void onSelectRankingGroup1() {
        rankingRadioGroup2.clearCheck();
        // Ranking choices never touch the industry button's visibility; only the market handlers
        // and initViews do.
        this.rankingType = RankingType.valueOf(rankingRadioGroup1.getCheckedRadioButtonValue());
    }

    protected void onSelectRankingGroup2() {
        rankingRadioGroup1.clearCheck();
        this.rankingType = RankingType.valueOf(rankingRadioGroup2.getCheckedRadioButtonValue());
    }

}
