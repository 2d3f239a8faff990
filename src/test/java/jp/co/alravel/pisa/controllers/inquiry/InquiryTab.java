package jp.co.alravel.pisa.controllers.inquiry;

import android.app.Dialog;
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

/** The inquiry tab's steps that its tests share: log in, open a page or screen, read a list. */
final class InquiryTab {

    private InquiryTab() {
    }

    /** Logs in with the test account and opens the inquiry tab (its first page, the watchlist). */
    static InquiryFragment_ open(AppHost host) {
        Flows.login(host);
        host.current().findViewById(R.id.tab_inquiry).performClick();
        // Waits until the pager's first page is also created and resumed, not just the tab
        // fragment.
        if (!host.runUntil(10000, () -> content(host) instanceof InquiryFragment_
                && page((InquiryFragment_) content(host), 0) != null
                && page((InquiryFragment_) content(host), 0).isResumed())) {
            throw new AssertionError("no inquiry tab: " + host.texts());
        }
        return (InquiryFragment_) content(host);
    }

    /** The fragment the tab screen shows. */
    static Fragment content(AppHost host) {
        return ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }

    /** Waits until the tab screen shows a fragment of the type and returns it. */
    static <T extends Fragment> T await(AppHost host, Class<T> type) {
        if (!host.runUntil(10000, () -> type.isInstance(content(host)) && content(host).isResumed()
                && content(host).getView() != null)) {
            throw new AssertionError("no " + type.getSimpleName() + " but " + content(host) + ": " + host.texts());
        }
        // Lets work posted at resume run before the fragment is handed back.
        host.run(100);
        return type.cast(content(host));
    }

    /** Presses a view of the fragment's screen. */
    static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
    }

    /** Presses the menu button of a page and returns the page once it is the pager's current one. */
    static <T extends Fragment> T page(AppHost host, InquiryFragment_ inquiry, int button, int index) {
        inquiry.getView().findViewById(button).performClick();
        // The result of runUntil() is ignored; on timeout the returned page may be null or not the
        // current one.
        host.runUntil(5000, () -> page(inquiry, index) != null && page(inquiry, index).isResumed()
                && inquiry.viewPager.getCurrentItem() == index);
        return page(inquiry, index);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(InquiryFragment_ inquiry, int index) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". The result
        // is null until the page has been created.
        return (T) inquiry.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
    }

    /** The rows of a list as the texts they show, joined by "|". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(String.join("|", texts(row)));
        }
        return rows;
    }

    /** Clicks a list row as a tap on it does. */
    static void tap(ListView list, int position) {
        // The row's position is passed as its id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The texts shown in a view, in view order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    /** The texts of the dialogs showing now. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<String>();
        for (Dialog d : AppHost.dialogs()) {
            collect(d.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the joined rows hold only the texts actually shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
