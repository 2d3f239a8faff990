package jp.co.alravel.pisa.controllers.market;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.monex.ms.mt_stock.android.R;

/** The market tab's steps that its tests share: log in, open a page, read a list's rows. */
final class MarketTab {

    /** Page buttons of the market menu, in pager order. */
    static final int[] PAGES = {R.id.index_list, R.id.currency_pair_list, R.id.ranking, R.id.news, R.id.report};

    /**
     * Static steps only, never instantiated.
     */
    private MarketTab() {
    }

    /** Logs in with the test account; the main tab screen opens on the market tab. */
    static MarketFragment_ open(AppHost host) {
        Flows.login(host);
        // The cast fails if the login lands anywhere but the market tab.
        return (MarketFragment_) content(host);
    }

    /** The fragment the tab screen shows. */
    static Fragment content(AppHost host) {
        return ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }

    /** Presses the menu button of a page and returns the page once it is the pager's current one. */
    static <T extends Fragment> T page(AppHost host, MarketFragment_ market, int index) {
        market.getView().findViewById(PAGES[index]).performClick();
        // The result is not checked; on timeout the caller gets null or a page not yet resumed.
        host.runUntil(5000, () -> page(market, index) != null && page(market, index).isResumed());
        return page(market, index);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MarketFragment_ market, int index) {
        // The tag FragmentPagerAdapter gives a page it adds, with the item id taken as the index.
        return (T) market.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    /** The rows of a list (header and footer views excluded) as the texts they show, joined by "|". */
    static List<String> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        List<String> rows = new ArrayList<String>();
        int headers = list.getHeaderViewsCount();
        // getCount includes header and footer views and the adapter counts headers first, so this
        // range covers the data rows only.
        for (int i = headers; i < list.getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView builds each row afresh from the adapter's current data.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(String.join("|", texts(row)));
        }
        return rows;
    }

    /** The texts shown in a view, in view order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden or gone views and all their children add no text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so a joined row holds no empty field between two "|".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth first, parent before children, so texts follow view order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
