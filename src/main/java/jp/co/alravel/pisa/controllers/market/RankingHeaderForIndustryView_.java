/*
 * Creates a RankingHeaderForIndustryView with the ranking_header_for_industry layout inflated into
 * it. build() constructs the view and calls onFinishInflate, which inflates only on its first call
 * because of the inflated flag. No widget field is bound, and init_ registers no listener, so the
 * notify call binds nothing for this header.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RankingHeaderForIndustryView_ extends RankingHeaderForIndustryView
        implements HasViews {
    private boolean inflated = false;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public RankingHeaderForIndustryView_(Context context) {
        super(context);
        init_();
    }

    public static RankingHeaderForIndustryView build(Context context) {
        RankingHeaderForIndustryView_ instance = new RankingHeaderForIndustryView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // Without this flag, a repeated onFinishInflate would add a second copy of the layout's
        // children.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.ranking_header_for_industry, this);
            annotationHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
