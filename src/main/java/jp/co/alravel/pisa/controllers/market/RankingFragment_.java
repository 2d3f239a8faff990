/*
 * Wires RankingFragment to its layout and handlers through OnViewChangedNotifier. onCreate
 * registers this fragment with its own notifier, and onCreateView uses the parent's view or
 * inflates the ranking layout. onViewCreated then notifies, and onViewChanged binds the list,
 * title, date and header views, attaches click handlers and finally calls initViews. onDestroyView
 * clears the root and all six bound references so no views are held between view lifecycles.
 * FragmentBuilder_ creates instances with their arguments attached.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.price.StockRankingPrice;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RankingFragment_ extends RankingFragment
        implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public RankingFragment_() {
    }

    @Override()
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped around init_ and super.onCreate, so a listener registered in
        // that window goes to annotationHelper. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static jp.co.alravel.pisa.controllers.market.RankingFragment_.FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no root before onCreateView or after onDestroyView, so lookups return null
        // instead of throwing. The null checks in onViewChanged rely on this.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override()
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A root view from the parent takes precedence, and the ranking layout is inflated only
        // when the parent returns null. attachToRoot is false because the fragment manager adds
        // the view to the container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ranking, container, false);
        }
        return rootView;
    }

    @Override()
    public void onDestroyView() {
        // The parent is allowed to finish with its views first, and then every reference bound in
        // onViewChanged is dropped. A later onViewCreated binds them again.
        super.onDestroyView();
        rootView = null;
        rankingList = null;
        marketNameView = null;
        rankingNameView = null;
        dateView = null;
        updateTimeView = null;
        headerContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews view) {
        this.rankingList = (ListView) view.internalFindViewById(R.id.ranking_list_view);
        this.marketNameView = (TextView) view.internalFindViewById(R.id.ranking_market_title_txt);
        this.rankingNameView = (TextView) view.internalFindViewById(R.id.ranking_ranking_title_txt);
        this.dateView = (DateTextView) view.internalFindViewById(R.id.ranking_datetime_txt);
        this.updateTimeView = (TextView) view.internalFindViewById(R.id.ranking_current);
        this.headerContainer = (LinearLayout) view.internalFindViewById(R.id.ranking_header_view);
        // The title view has no field; it is looked up only to attach the click handler to
        // rankingTitleView().
        View view_rankingTitleView = view.internalFindViewById(R.id.ranking_title_view);
        if (view_rankingTitleView!= null) {
            view_rankingTitleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RankingFragment_.this.rankingTitleView();
                }

            }
            );
        }
        if (rankingList!= null) {
            rankingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row's adapter item is cast to StockRankingPrice, so the list's
                    // adapter must hold those objects; any other type throws ClassCastException on
                    // click.
                    RankingFragment_.this.onListClicked(((StockRankingPrice) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // initViews runs last, after all fields are bound and both listeners are set.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the parent's onViewCreated returns, so the bound fields are still
        // unset during that call.
        annotationHelper.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_ , RankingFragment >
    {

        @Override
        public RankingFragment build() {
            // args is the Bundle collected by the builder, and it is attached before the fragment
            // is returned.
            RankingFragment_ fragment_ = new RankingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
