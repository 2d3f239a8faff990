/*
 * Subclass of NewsDetailPagerFragment that binds the pager, the header title and a back-to-list
 * control. onCreate registers the fragment with a per-instance notifier, and onCreateView falls
 * back to inflating the news detail layout. onViewCreated fires onViewChanged, which assigns the
 * views, wires the to-list click to gotoNewsListClicked and then calls initViews. onDestroyView
 * clears the view references.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;

public final class NewsDetailFragment_
    extends NewsDetailPagerFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;

    private final OnViewChangedNotifier viewHelper_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ targets the current notifier, so this fragment's own notifier is
        // installed around it and the previous one is put back afterwards.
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
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.news_detail, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The cleared fields are assigned again in onViewChanged when a new view is created.
        super.onDestroyView();
        rootView = null;
        viewPager = null;
        titleView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHelper_.notifyViewChanged(this);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterExplicitlyExtendsObject"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        if (rootView == null) {
            return null;
        }
        return ((T) (rootView.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.header_title));
        View view_toNewsList = hasViews.internalFindViewById(R.id.to_news_list);
        if (view_toNewsList!= null) {
            view_toNewsList.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsDetailFragment_.this.gotoNewsListClicked();
                }

            }
            );
        }
        // Runs after the fields and the click listener are set, so initViews can rely on them.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewsDetailPagerFragment>
    {


        @Override
        public NewsDetailPagerFragment build() {
            // Builds the subclass so the view binding runs, returned as the parent type with the
            // builder's arguments.
            NewsDetailFragment_ fragment_ = new NewsDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
