package jp.co.alravel.pisa.controllers.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.models.StockAlert;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.HtsStandIn;
import standin.hts.OthersHandlers;

/**
 * The price alert job: an alert for a stock is added from the alert list through the symbol
 * search and the entry screen, listed, changed and deleted, and the server holds what the list
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockAlertTest {

    /** The test account's branch code and account id (stubs/standin/hts/data/account/accounts.csv). */
    static final String ACCOUNT = "1011234567";

    /**
     * Set once by servers; subscribed and each OthersHandlers lookup read it.
     */
    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        hts = StandIns.hts();
    }

    @Test
    public void anAlertIsAddedListedChangedAndDeleted() throws Exception {
        AppHost host = AppHost.launch();
        OthersTab.open(host);
        OthersTab.enter(host, R.id.others_menu_stock_alert, StockAlertListFragment_.class);
        ListView list = host.current().findViewById(R.id.list_view);
        // Gives the list a second to load, so the empty count is not read before the server
        // replies.
        host.run(1000);
        assertEquals(0, list.getAdapter().getCount());

        StockAlertEntryFragment_ entry = addPriceAlert(host, "7203");
        // in the background the entry screen holds no price feed, even when the connection changes
        assertTrue(host.runUntil(5000, () -> subscribed("001:7203")));
        // Starting a plain Activity on top sends the app to the background, where the entry screen
        // must drop the feed.
        host.start(new Intent().setClassName(host.current(), "android.app.Activity"));
        assertTrue(host.runUntil(5000, () -> !subscribed("001:7203")));
        // The two-second run after the monitor's callback gives any resubscription time to show
        // before the check that none happened.
        PisaApplication.getInstance().connectionMonitor.onFinished(0);
        host.run(2000);
        assertFalse(subscribed("001:7203"));
        // Finishing the plain Activity brings the entry screen back to the foreground, and the
        // feed is taken again.
        host.current().finish();
        assertTrue(host.runUntil(5000, () -> subscribed("001:7203")));
        OthersTab.typeValue(host, entry.valueInput, "3000");
        host.current().findViewById(R.id.register).performClick();
        assertTrue(host.runUntil(10000, () -> OthersTab.shown(host) instanceof StockAlertListFragment_
                && list.getAdapter().getCount() == 1));
        List<OthersHandlers.Alert> held = OthersHandlers.of(hts).alerts(ACCOUNT);
        assertEquals(1, held.size());
        // The held value is the typed price times ten, so 3000 becomes 30000; condition 1 comes
        // from the entry screen's default, read back below as EQUAL_OR_OVER.
        assertEquals("7203/1/30000/1/1", held(held.get(0)));
        assertEquals(List.of("7203", "東京証券取引所", "トヨタ", "株価", "3,000", "円", "以上", "未到達"),
                OthersTab.rowTexts(list, 0));
        host.screenshot(new File(StandIns.projectDir(), "target/others-alert-list.png"));

        OthersTab.tapRow(list, 0);
        StockAlertModifyFragment_ modify = waitFor(host, StockAlertModifyFragment_.class);
        // BigDecimal.equals also compares scale, so the field must come back as 3000.0, not 3000.
        assertEquals(new BigDecimal("3000.0"), modify.valueInput.getValue());
        assertEquals("EQUAL_OR_OVER", modify.conditionRadioGroup.getCheckedRadioButtonValue());
        OthersTab.typeValue(host, modify.valueInput, "2500.5");
        // This choice turns the held condition from 1 to -1.
        host.current().findViewById(R.id.equal_or_under).performClick();
        host.current().findViewById(R.id.modify).performClick();
        String confirmModify = host.current().getString(R.string.O0046);
        assertTrue(host.runUntil(5000, () -> host.texts().contains(confirmModify)));
        OthersTab.ok(host);
        assertTrue(host.runUntil(10000, () -> OthersTab.shown(host) instanceof StockAlertListFragment_
                && list.getAdapter().getCount() == 1
                && OthersTab.rowTexts(list, 0).contains("2,500.5")));
        // 2500.5 is held as 25005 under the same times-ten rule.
        assertEquals("7203/1/25005/-1/1", held(OthersHandlers.of(hts).alerts(ACCOUNT).get(0)));
        assertTrue(OthersTab.rowTexts(list, 0).contains("以下"));
        // The row still carries the id the server gave at creation, so the change updated that
        // alert rather than adding another.
        assertEquals(held.get(0).id, ((StockAlert) list.getAdapter().getItem(0)).getIdentifier());

        OthersTab.tapRow(list, 0);
        waitFor(host, StockAlertModifyFragment_.class);
        host.current().findViewById(R.id.delete).performClick();
        String confirmDelete = host.current().getString(R.string.O0047);
        assertTrue(host.runUntil(5000, () -> host.texts().contains(confirmDelete)));
        OthersTab.ok(host);
        assertTrue(host.runUntil(10000, () -> OthersTab.shown(host) instanceof StockAlertListFragment_
                && list.getAdapter().getCount() == 0));
        assertTrue(OthersHandlers.of(hts).alerts(ACCOUNT).isEmpty());
    }

    /**
     * From the alert list: add, search the code, pick the first result; gives the entry screen
     * once the symbol's price has loaded.
     */
    static StockAlertEntryFragment_ addPriceAlert(AppHost host, String code) {
        OthersTab.enter(host, R.id.add, StockAlertListAddFragment_.class);
        EditText keyword = host.current().findViewById(R.id.search_keyword_text);
        keyword.setText(code);
        // Sends ENTER as a key-down event to submit the keyword.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView results = host.current().findViewById(R.id.search_result_list);
        assertTrue(host.runUntil(5000, () -> results.getAdapter().getCount() > 0));
        OthersTab.tapRow(results, 0);
        StockAlertEntryFragment_ entry = waitFor(host, StockAlertEntryFragment_.class);
        // The current price stays null until the quote arrives, so callers get a screen ready for
        // a value.
        assertTrue(host.runUntil(10000, () -> entry.getCurrentPrice() != null));
        return entry;
    }

    /**
     * Polls up to ten seconds until OthersTab.shown is the given screen, fails with its simple
     * name otherwise, and returns it cast to that type.
     */
    static <T> T waitFor(AppHost host, Class<T> screen) {
        assertTrue("no " + screen.getSimpleName(),
                host.runUntil(10000, () -> screen.isInstance(OthersTab.shown(host))));
        return screen.cast(OthersTab.shown(host));
    }

    private static boolean subscribed(String stock) {
        return hts.sessions().stream().anyMatch(s -> s.subscribed("0301").contains(stock));
    }

    /** code/trigger/value/condition/status of an alert the server holds. */
    private static String held(OthersHandlers.Alert a) {
        return a.code + "/" + a.trigger + "/" + a.value + "/" + a.condition + "/" + a.status;
    }
}
