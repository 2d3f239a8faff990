/*
 * Fragment for the news settings screen. It inflates the settings layout, binds the category list
 * and date view, and routes taps to the parent's handlers. onCreate registers with this fragment's
 * notifier, and onCreateView keeps the root. onViewCreated then notifies, which runs
 * onViewChanged: it binds and wires the views, then initialises the category list and the date, in
 * that order. onDestroyView clears the root and both fields.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.models.NewsCategory;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class NewsSettingFragment_
    extends NewsSettingFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    /**
     * Set from onCreateView and cleared in onDestroyView. Id lookups return null while it is null.
     */
    private View rootView;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are bound only after the parent's onViewCreated returns, so that method sees
        // them unset.
        injectionHelper.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((rootView == null)?null:((T) rootView.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ registers and while the parent's
        // onCreate runs, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The layout is inflated only when the parent's onCreateView returns null, and it is
            // not attached to the container.
            rootView = inflater.inflate(R.layout.news_setting, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields are cleared after super, so they stay null until the next onViewCreated binds
        // them.
        rootView = null;
        newsCategoryListView = null;
        dateView = null;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        newsCategoryListView = ((ListView) finder.internalFindViewById(R.id.news_list_view));
        dateView = ((DateTextView) finder.internalFindViewById(R.id.date_value));
        View view_to_news_list = finder.internalFindViewById(R.id.to_news_list);
        // These two views are only wired for taps and are not kept in fields.
        View view_detail_link = finder.internalFindViewById(R.id.detail_link);
        if (view_to_news_list!= null) {
            view_to_news_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsSettingFragment_.this.gotoNewsListClicked();
                }
            });
        }
        if (view_detail_link!= null) {
            view_detail_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsSettingFragment_.this.onClickDetilLink();
                }
            });
        }
        if (newsCategoryListView!= null) {
            newsCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped item is read from the list's adapter and cast to NewsCategory, so
                    // the adapter must hold those items.
                    NewsSettingFragment_.this.onListClicked(((NewsCategory) parent.getAdapter().getItem(position)));
                }
            });
        }
        // Runs after every view is bound and wired. The category list is set up before the date
        // view.
        NewsSettingFragment_.this.initNewsCategoryViews();
        NewsSettingFragment_.this.initNewsDateViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NewsSettingFragment>
    {


        @Override
        public NewsSettingFragment build() {
            // Always creates this concrete class, so the binding above runs, and attaches the
            // builder's arguments.
            NewsSettingFragment_ fragment_ = new NewsSettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
