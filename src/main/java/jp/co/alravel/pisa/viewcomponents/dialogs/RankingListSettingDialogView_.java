/*
 * Inflates ranking_list_settings into RankingListSettingDialogView and wires it. The constructor
 * registers the view with its own notifier, and build() forces onFinishInflate, which inflates the
 * layout once and fires the notifier. onViewChanged then binds the six view fields, attaches click
 * handlers that send each market or ranking button to one of the four selection methods, and calls
 * initViews. Handlers are attached only for ids found in the inflated layout.
 */
package jp.co.alravel.pisa.viewcomponents.dialogs;

import android.content.Context;
import android.view.View;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.PisaRadioButton;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * ランキング設定ビュー
 * 
 */
public final class RankingListSettingDialogView_
    extends RankingListSettingDialogView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since build() calls onFinishInflate directly and the
     * framework may call it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * init_ runs in the constructor, before any inflation, so this view is already registered when
     * onFinishInflate fires the notifier.
     */
    public RankingListSettingDialogView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calling onFinishInflate here is what inflates the layout and binds the fields, because a
     * view created with new gets no inflation callback from the framework.
     */
    public static RankingListSettingDialogView build(Context context) {
        RankingListSettingDialogView_ instance = new RankingListSettingDialogView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Same swap-and-restore as in the fragments: this view registers on its own notifier
        // without leaving that notifier as the static current one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children are added to this LinearLayout itself, so internalFindViewById can search
            // with this view's own findViewById.
            inflate(getContext(), R.layout.ranking_list_settings, this);
            // The notifier fires only on the first inflation, so onViewChanged, and with it
            // initViews, runs once per instance.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super.onFinishInflate is called on every pass, including later ones that skip inflation.
        super.onFinishInflate();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // No null guard, unlike the fragments: the lookup goes straight to this view's hierarchy,
        // which is filled before the notifier fires.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are the ones read by the selection methods in RankingListSettingDialogView;
        // an id missing from the layout leaves its field null.
        marketRadioGroup1 = ((PisaRadioGroup) hasViews.internalFindViewById(R.id.ranking_setting_market1));
        marketRadioGroup2 = ((PisaRadioGroup) hasViews.internalFindViewById(R.id.ranking_setting_market2));
        rankingRadioGroup1 = ((PisaRadioGroup) hasViews.internalFindViewById(R.id.ranking_setting_ranking1));
        rankingRadioGroup2 = ((PisaRadioGroup) hasViews.internalFindViewById(R.id.ranking_setting_ranking2));
        // industryRankingButton is the one shown or hidden by the market handlers;
        // changeRatioUpButton supplies the fallback value when the industry selection is dropped.
        industryRankingButton = ((PisaRadioButton) hasViews.internalFindViewById(R.id.ranking_setting_market_INDUSTRY_INDEX));
        changeRatioUpButton = ((PisaRadioButton) hasViews.internalFindViewById(R.id.ranking_setting_ranking_CHANGE_RATIO_UP_LAST_CLOSE));
        // Market buttons that need only a click handler, so they are held as locals.
        View view_market1_alltabs = hasViews.internalFindViewById(R.id.ranking_setting_market_all);
        View view_market1_tse1st = hasViews.internalFindViewById(R.id.ranking_setting_market_tse_1st);
        View view_market1_tseall = hasViews.internalFindViewById(R.id.ranking_setting_market_tse_all);
        View view_market1_emerging = hasViews.internalFindViewById(R.id.ranking_setting_market_emerging);
        View view_market1_nfs = hasViews.internalFindViewById(R.id.ranking_setting_market_n_f_s);
        // Ranking buttons for the two ranking groups, looked up by the ids below and kept only
        // long enough to attach handlers.
        View view_ranking1_change_ratio_up_last_close = hasViews.internalFindViewById(R.id.ranking_setting_market_CHANGE_RATIO_UP_10M);
        View view_ranking1_change_ratio_up_10m = hasViews.internalFindViewById(R.id.ranking_setting_market_CHANGE_RATIO_UP_OPEN);
        View view_ranking1_change_ratio_up_open = hasViews.internalFindViewById(R.id.ranking_setting_market_QUOTE_UP);
        View view_ranking1_quote_up = hasViews.internalFindViewById(R.id.ranking_setting_market_VWAP_UP);
        View view_ranking1_v_w_a_p_up = hasViews.internalFindViewById(R.id.ranking_setting_market_VOLUME_GAP_UP);
        View view_ranking1_volume_gap_up = hasViews.internalFindViewById(R.id.ranking_setting_market_VOLUME_DISTRIBUTION_UP);
        View view_ranking1_volume_distribution_up = hasViews.internalFindViewById(R.id.ranking_setting_market_MA_25_UP);
        View view_ranking1_m_a_25_up = hasViews.internalFindViewById(R.id.ranking_setting_market_MA_75_UP);
        View view_ranking1_m_a_75_up = hasViews.internalFindViewById(R.id.ranking_setting_market_EXECUTION_TIMES_UP);
        View view_ranking2_change_ratio_down_last_close = hasViews.internalFindViewById(R.id.ranking_setting_ranking_CHANGE_RATIO_DOWN_LAST_CLOSE);
        View view_ranking2_change_ratio_down_10m = hasViews.internalFindViewById(R.id.ranking_setting_market_CHANGE_RATIO_DOWN_10M);
        View view_ranking2_change_ratio_down_open = hasViews.internalFindViewById(R.id.ranking_setting_market_CHANGE_RATIO_DOWN_OPEN);
        View view_ranking2_quote_down = hasViews.internalFindViewById(R.id.ranking_setting_market_QUOTE_DOWN);
        View view_ranking2_v_w_a_p_down = hasViews.internalFindViewById(R.id.ranking_setting_market_VWAP_DOWN);
        View view_ranking2_volume_up = hasViews.internalFindViewById(R.id.ranking_setting_market_VOLUME_UP);
        View view_ranking2_volume_distribution_down = hasViews.internalFindViewById(R.id.ranking_setting_market_VOLUME_DISTRIBUTION_DOWN);
        View view_ranking2_m_a_25_down = hasViews.internalFindViewById(R.id.ranking_setting_market_MA_25_DOWN);
        View view_ranking2_m_a_75_down = hasViews.internalFindViewById(R.id.ranking_setting_market_MA_75_DOWN);
        // ranking_setting_market_all and ranking_setting_market_tse_1st go to
        // onSelectMarketGroup1, the only market handler that can show the industry ranking.
        if (view_market1_alltabs!= null) {
            view_market1_alltabs.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The clicked view is ignored; onSelectMarketGroup1 reads the group's checked
                    // value instead.
                    RankingListSettingDialogView_.this.onSelectMarketGroup1();
                }

            }
            );
        }
        if (view_market1_tse1st!= null) {
            view_market1_tse1st.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectMarketGroup1();
                }

            }
            );
        }
        // The remaining three market buttons go to onSelectMarketGroup2, which clears market group
        // 1 and always hides the industry ranking.
        if (view_market1_tseall!= null) {
            view_market1_tseall.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectMarketGroup2();
                }

            }
            );
        }
        if (view_market1_emerging!= null) {
            view_market1_emerging.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectMarketGroup2();
                }

            }
            );
        }
        if (view_market1_nfs!= null) {
            view_market1_nfs.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectMarketGroup2();
                }

            }
            );
        }
        // changeRatioUpButton is bound as a field and also gets a handler, because
        // hideIndustryRanking reads its value when it moves a selection off the industry button.
        if (changeRatioUpButton!= null) {
            changeRatioUpButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup1();
                }

            }
            );
        }
        // This handler and the eight after it all go to onSelectRankingGroup1, which clears
        // ranking group 2 and takes rankingType from group 1.
        if (view_ranking1_change_ratio_up_last_close!= null) {
            view_ranking1_change_ratio_up_last_close.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup1();
                }

            }
            );
        }
        if (view_ranking1_change_ratio_up_10m!= null) {
            view_ranking1_change_ratio_up_10m.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup1();
                }

            }
            );
        }
        if (view_ranking1_change_ratio_up_open!= null) {
            view_ranking1_change_ratio_up_open.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup1();
                }

            }
            );
        }
        if (view_ranking1_quote_up!= null) {
            view_ranking1_quote_up.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup1();
                }

            }
            );
        }
        if (view_ranking1_v_w_a_p_up!= null) {
            view_ranking1_v_w_a_p_up.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup1();
                }

            }
            );
        }
        if (view_ranking1_volume_gap_up!= null) {
            view_ranking1_volume_gap_up.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup1();
                }

            }
            );
        }
        if (view_ranking1_volume_distribution_up!= null) {
            view_ranking1_volume_distribution_up.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup1();
                }

            }
            );
        }
        if (view_ranking1_m_a_25_up!= null) {
            view_ranking1_m_a_25_up.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup1();
                }

            }
            );
        }
        if (view_ranking1_m_a_75_up!= null) {
            view_ranking1_m_a_75_up.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup1();
                }

            }
            );
        }
        // This handler and the eight after it go to onSelectRankingGroup2, the mirror case:
        // ranking group 1 is cleared and rankingType comes from group 2.
        if (view_ranking2_change_ratio_down_last_close!= null) {
            view_ranking2_change_ratio_down_last_close.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup2();
                }

            }
            );
        }
        if (view_ranking2_change_ratio_down_10m!= null) {
            view_ranking2_change_ratio_down_10m.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup2();
                }

            }
            );
        }
        if (view_ranking2_change_ratio_down_open!= null) {
            view_ranking2_change_ratio_down_open.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup2();
                }

            }
            );
        }
        if (view_ranking2_quote_down!= null) {
            view_ranking2_quote_down.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup2();
                }

            }
            );
        }
        if (view_ranking2_v_w_a_p_down!= null) {
            view_ranking2_v_w_a_p_down.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup2();
                }

            }
            );
        }
        if (view_ranking2_volume_up!= null) {
            view_ranking2_volume_up.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup2();
                }

            }
            );
        }
        if (view_ranking2_volume_distribution_down!= null) {
            view_ranking2_volume_distribution_down.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup2();
                }

            }
            );
        }
        if (view_ranking2_m_a_25_down!= null) {
            view_ranking2_m_a_25_down.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup2();
                }

            }
            );
        }
        if (view_ranking2_m_a_75_down!= null) {
            view_ranking2_m_a_75_down.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup2();
                }

            }
            );
        }
        // The industry button also goes to onSelectRankingGroup2, in line with
        // hideIndustryRanking, which clears group 2 when it moves a selection off this button.
        if (industryRankingButton!= null) {
            industryRankingButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingListSettingDialogView_.this.onSelectRankingGroup2();
                }

            }
            );
        }
        // initViews comes after every field is bound and every handler attached, since it checks
        // buttons in all four groups and may hide the industry button.
        initViews();
    }

}
