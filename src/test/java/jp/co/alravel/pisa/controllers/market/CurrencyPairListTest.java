/*
 * Drives the currency pair page end to end. It logs in through MarketTab, opens pager page 1 and
 * waits for the first row to carry a rate, then checks the five pair names and the first pair's
 * image. MarketHandlers then pushes, and the test waits for the first row to change. It then opens
 * the editor from the market's settings button, hides one pair, moves another, completes, and
 * checks that the page's list shows both edits.
 */
package jp.co.alravel.pisa.controllers.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.HtsStandIn;
import standin.hts.MarketHandlers;

/** The market tab's currency pair page: the rates, their pushes, and the editor of the pairs shown. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyPairListTest {

    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        // The HtsStandIn is kept in a static field so the test can hand it to MarketHandlers for
        // the push.
        hts = StandIns.hts();
    }

    @Test
    public void pairsShowTheirRatesFollowThePushesAndTheEditorChangesTheList() {
        AppHost host = AppHost.launch();
        MarketFragment_ market = MarketTab.open(host);
        CurrencyPairListFragment_ page = MarketTab.page(host, market, 1);
        // The first row must be the name, any columns, then a value of 150 with exactly three
        // decimals, e.g. 米ドル/円|...|150.123|...; the assertion fails when runUntil reports the
        // condition unmet after 10000 ms.
        assertTrue(host.runUntil(10000, () -> MarketTab.rows(page.listView).get(0).matches("米ドル/円\\|.*\\|150\\.\\d{3}\\|.*")));
        // Read only after the wait, so the push check below compares against a row that already
        // shows a rate.
        List<String> before = MarketTab.rows(page.listView);
        assertEquals(Arrays.asList("米ドル/円", "ユーロ/円", "英ポンド/円", "豪ドル/円", "ユーロ/米ドル"), names(before));
        View usdJpy = page.listView.getAdapter().getView(0, null, page.listView);
        assertNotNull(((ImageView) usdJpy.findViewById(R.id.symbol_image)).getDrawable());

        MarketHandlers.of(hts).push();
        assertTrue(host.runUntil(5000, () -> !MarketTab.rows(page.listView).get(0).equals(before.get(0))));

        market.getView().findViewById(R.id.goto_setting).performClick();
        assertTrue(host.runUntil(5000, () -> MarketTab.content(host) instanceof CurrencyPairListEditorFragment_));
        CurrencyPairListEditorFragment_ editor = (CurrencyPairListEditorFragment_) MarketTab.content(host);
        host.run(200);
        // hide the euro/yen pair and move the euro/dollar pair to the top
        View euroYen = editor.listView.getAdapter().getView(1, null, editor.listView);
        ((CheckBox) euroYen.findViewById(R.id.enabled)).performClick();
        // Positions count editor rows: 4 is the fifth pair, ユーロ/米ドル, and 0 puts it ahead of 米ドル/円.
        editor.listView.moveItem(4, 0);
        editor.getView().findViewById(R.id.complete).performClick();

        // Both must hold: the editor has closed back to the same market fragment, and the list has
        // lost the hidden pair, going from 5 rows to 4.
        assertTrue(host.runUntil(5000, () -> MarketTab.content(host) == market
                && MarketTab.rows(page.listView).size() == 4));
        assertEquals(Arrays.asList("ユーロ/米ドル", "米ドル/円", "英ポンド/円", "豪ドル/円"),
                names(MarketTab.rows(page.listView)));
    }

    private static List<String> names(List<String> rows) {
        // Keeps each row's text before its first '|', the name column; a row without '|' makes
        // indexOf give -1 and substring throw.
        return Arrays.asList(rows.stream().map(r -> r.substring(0, r.indexOf('|'))).toArray(String[]::new));
    }
}
