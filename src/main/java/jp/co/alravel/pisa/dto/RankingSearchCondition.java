/*
 * Holds the market type and ranking type for ranking searches, stored as enum names under two
 * application property keys. getCurrentCondition reads them and save writes them, so both must use
 * the same keys. The request count is derived from the ranking type.
 */
package jp.co.alravel.pisa.dto;

import jp.co.alravel.pisa.enums.MarketType;
import jp.co.alravel.pisa.enums.RankingType;
import jp.co.alravel.pisa.models.ApplicationProperty;
import lombok.Data;

@Data
public class RankingSearchCondition implements IDto {

    /**
     * シリアライズID
     */
    private static final long serialVersionUID = 1622928730311235199L;

    /**
     * 市場区分
     */
    private MarketType marketType;

    /**
     * ランキング種別
     */
    private RankingType rankingType;

    /**
     * 現在の検索条件をアプリケーションプロパティから読み込みます。
     * 
     * @return {@link RankingSearchCondition}
     */
    public static RankingSearchCondition getCurrentCondition() {
        RankingSearchCondition condition = new RankingSearchCondition();
        // valueOf needs the exact stored constant name; an unknown name throws
        // IllegalArgumentException.
        condition.marketType = MarketType.valueOf(
                ApplicationProperty.getStringValue("pisa.ranking.search.condition.marketType"));
        condition.rankingType = RankingType.valueOf(
                ApplicationProperty.getStringValue("pisa.ranking.search.condition.rankingType"));
        return condition;
    }

    /**
     * 現在の検索条件に応じた、リクエスト件数を返します。
     * 
     * @return リクエスト件数
     */
    public int getRequestCount() {
        // Industry index rankings request 33 entries, and every other ranking type requests 100.
        return this.isIndustryRanking() ? 33 : 100;
    }

    /**
     * 現在の条件が業種別指数かどうかを判定します。
     * 
     * @return 業種別指数の場合 true
     */
    public boolean isIndustryRanking() {
        return this.rankingType == RankingType.INDUSTRY_INDEX;
    }

    /**
     * 現在の条件をセーブします。
     */
    public void save() {

        // Stores name(), which is what valueOf expects when getCurrentCondition reads it back; a
        // null field throws NullPointerException here.
        ApplicationProperty.setStringValue("pisa.ranking.search.condition.marketType",
                this.marketType.name());
        ApplicationProperty.setStringValue("pisa.ranking.search.condition.rankingType",
                this.rankingType.name());

    }
}
