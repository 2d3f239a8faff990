/*
 * Subclass of MarketFragment that binds its views through the AndroidAnnotations view-change
 * notifier. onCreate registers this fragment with its own notifier. onCreateView supplies the root
 * view, inflating the market layout only when the parent returns none. onViewCreated fires the
 * notifier, which calls onViewChanged to look up the title, settings button, menu group and pager,
 * attach click handlers that forward to the parent's navigation methods, and finally call
 * initViews. onDestroyView clears the view references so they are bound again the next time a view
 * is created.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;

public final class MarketFragment_
    extends MarketFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the current view hierarchy and the only source for internalFindViewById; it is null
     * before onCreateView and after onDestroyView.
     */
    private View rootView;

    /**
     * Per-instance notifier; only this fragment registers on it, in init_.
     */
    private final OnViewChangedNotifier viewHelper_ = new OnViewChangedNotifier();

    /**
     * The builder's build() returns this subclass, typed as MarketFragment, so the view binding
     * below always runs.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ goes to whichever notifier is current, so this one is
        // swapped in first and the previous one is restored after super.onCreate, keeping the
        // registration off other components' notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins; attachToRoot is false because the fragment manager
        // adds the returned view to the container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.market, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping references to the destroyed views; onViewChanged assigns them again when a new
        // view is created.
        rootView = null;
        titleView = null;
        settingButton = null;
        menuGroup = null;
        viewPager = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so rootView is in place; this triggers onViewChanged and, through it,
        // initViews.
        viewHelper_.notifyViewChanged(this);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterExplicitlyExtendsObject"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Callers get null when no view exists, for example after onDestroyView.
        if (rootView == null) {
            return null;
        }
        return ((T) (rootView.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is missing from the layout; the click wiring below
        // checks for that, but these four fields can still end up null.
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        settingButton = ((Button) hasViews.internalFindViewById(R.id.goto_setting));
        menuGroup = ((PisaRadioGroup) hasViews.internalFindViewById(R.id.market_menu));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        View view_indexList = hasViews.internalFindViewById(R.id.index_list);
        View view_currencyPairList = hasViews.internalFindViewById(R.id.currency_pair_list);
        View view_ranking = hasViews.internalFindViewById(R.id.ranking);
        View view_news = hasViews.internalFindViewById(R.id.news);
        View view_report = hasViews.internalFindViewById(R.id.report);
        // The five menu views are only looked up to attach clicks, each forwarding to the matching
        // parent navigation method, and each is skipped when its id is not found.
        if (view_indexList!= null) {
            view_indexList.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MarketFragment_.this.gotoIndexList();
                }

            }
            );
        }
        if (view_currencyPairList!= null) {
            view_currencyPairList.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MarketFragment_.this.gotoCurrencyPairList();
                }

            }
            );
        }
        if (view_ranking!= null) {
            view_ranking.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MarketFragment_.this.gotoRanking();
                }

            }
            );
        }
        if (view_news!= null) {
            view_news.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MarketFragment_.this.gotoNews();
                }

            }
            );
        }
        if (view_report!= null) {
            view_report.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MarketFragment_.this.gotoReport();
                }

            }
            );
        }
        if (settingButton!= null) {
            settingButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MarketFragment_.this.onClickSetting();
                }

            }
            );
        }
        // Called last, so initViews sees every field and click listener already bound.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MarketFragment>
    {


        @Override
        public MarketFragment build() {
            // Args collected by the builder become the fragment's arguments before it is returned.
            MarketFragment_ fragment_ = new MarketFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
