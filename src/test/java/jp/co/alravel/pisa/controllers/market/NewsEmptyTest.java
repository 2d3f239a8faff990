/*
 * Opens the news page (pager page 3) and waits for its 12 rows. Through the settings screen it
 * then sets the date picker to seven days before today in Tokyo time and returns to the list. The
 * test passes when the no-news message text appears anywhere on screen and the list has no rows.
 */
package jp.co.alravel.pisa.controllers.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.monex.ms.mt_stock.android.R;

/** The news page when the server finds no news for the filter: an empty list and the no-news message. */
@RunWith(RobolectricTestRunner.class)
public class NewsEmptyTest {

    @BeforeClass
    public static void servers() {
        // Called for its effect only; the returned value is not kept.
        StandIns.hts();
    }

    @Test
    public void aDateBeforeAllNewsGivesAnEmptyListAndTheNoNewsMessage() {
        AppHost host = AppHost.launch();
        MarketFragment_ market = MarketTab.open(host);
        NewsListFragment_ page = MarketTab.page(host, market, 3);
        // Waiting for the full list first means the later empty result comes from the new date,
        // not from a list that has not loaded yet.
        assertTrue(host.runUntil(10000, () -> MarketTab.rows(page.listView).size() == 12));

        market.getView().findViewById(R.id.goto_setting).performClick();
        assertTrue(host.runUntil(5000, () -> MarketTab.content(host) instanceof NewsSettingFragment_));
        NewsSettingFragment_ setting = (NewsSettingFragment_) MarketTab.content(host);
        setting.getView().findViewById(R.id.detail_link).performClick();
        assertTrue(host.runUntil(5000, () -> !AppHost.dialogs().isEmpty()));
        DatePickerDialog picker = (DatePickerDialog) AppHost.dialogs().get(0);
        // The date is taken in Asia/Tokyo so the day seven back does not shift with the machine's
        // time zone; Calendar.MONTH is zero-based, as updateDate expects.
        Calendar weekBefore = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        weekBefore.add(Calendar.DAY_OF_MONTH, -7);
        picker.getDatePicker().updateDate(weekBefore.get(Calendar.YEAR), weekBefore.get(Calendar.MONTH), weekBefore.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Not asserted: the test goes on whether or not the dialog closed within the time.
        host.runUntil(5000, () -> AppHost.dialogs().isEmpty());
        setting.getView().findViewById(R.id.to_news_list).performClick();

        // Read from resources through the current activity, so the check follows the string
        // resource rather than a copy of its text.
        String noNews = host.current().getString(R.string.M0001);
        assertTrue(host.runUntil(10000, () -> host.texts().contains(noNews)));
        assertEquals(0, MarketTab.rows(page.listView).size());
    }
}
