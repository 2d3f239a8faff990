/*
 * Header for industry rankings. Its createView ignores the ranking type and changes nothing, so
 * the header stays as it was inflated.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;

import jp.co.alravel.pisa.enums.RankingType;

public class RankingHeaderForIndustryView extends RankingHeader {

    public RankingHeaderForIndustryView(Context context) {
        super(context);
    }

    @Override
    public void createView(RankingType type) {
    }
}
