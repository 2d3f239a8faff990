package jp.co.alravel.pisa.controllers.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.TabActivity_;
import jp.co.monex.ms.mt_stock.android.R;

/**
 * The symbol search's rules, on the symbol tab's search screen: the exchange choice (primary
 * listing only, or every exchange), kana and letters of either width, keywords, excluded words,
 * and the two empty cases (an empty search lists everything, a search without a hit says so and
 * keeps the list).
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolSearchRulesTest {

    /**
     * Hits read as the list shows them: code, exchange and name.
     */
    private static final String TOYOTA = "7203 東京証券取引所 トヨタ";
    private static final String SOFTBANK = "9984 東京証券取引所 ソフトバンクＧ";

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    private AppHost host;
    private View screen;

    /**
     * Runs the screen briefly so the list refreshes before the hits are read.
     */
    private List<String> search(String keyword) {
        Flows.search(screen, keyword);
        host.run(100);
        return Flows.searchHits(screen);
    }

    @Test
    public void exchangeKanaKeywordAndEmptyRules() {
        host = AppHost.launch();
        TabActivity_ tabs = Flows.login(host);
        FragmentManager fm = tabs.getSupportFragmentManager();
        tabs.findViewById(R.id.tab_symbol).performClick();
        assertTrue(host.runUntil(10000, () -> fm.findFragmentById(R.id.tab_content) instanceof SearchSymbolFragment_));
        screen = fm.findFragmentById(R.id.tab_content).getView();
        Button exchange = (Button) screen.findViewById(R.id.selected_exchange_button);

        // primary listing only, then every exchange the stock trades on
        assertEquals("優先市場", exchange.getText().toString());
        // Primary listing only: one hit per stock even where it trades on two exchanges.
        assertEquals(Collections.singletonList(TOYOTA), search("7203"));
        exchange.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.exchange_select_radio).getVisibility());
        screen.findViewById(R.id.radio_all_exchange).performClick();
        // Picking an exchange closes the radio group.
        assertEquals(View.GONE, screen.findViewById(R.id.exchange_select_radio).getVisibility());
        assertEquals("全市場", exchange.getText().toString());
        // Every exchange lists the primary listing first.
        assertEquals(Arrays.asList(TOYOTA, "7203 名古屋証券取引所 トヨタ"), search("7203"));
        exchange.performClick();
        // Back to primary listings, so the searches below give single hits.
        screen.findViewById(R.id.radio_primary_exchange).performClick();
        assertEquals("優先市場", exchange.getText().toString());

        // width folding: full-width digits, half-width voiced kana, full-width kana, lower case
        assertEquals(Collections.singletonList(TOYOTA), search("７２０３"));
        assertEquals(Collections.singletonList(SOFTBANK), search("ｿﾌﾄﾊﾞﾝｸ"));
        // Half-width voiced kana are two characters, base and mark. A part of the name still
        // matches.
        assertEquals(Collections.singletonList(SOFTBANK), search("ﾊﾞﾝｸ"));
        assertEquals(Collections.singletonList(SOFTBANK), search("ソフトバンク"));
        // Lower-case letters match a full-width upper-case name.
        assertEquals(Collections.singletonList("1605 東京証券取引所 ＩＮＰＥＸ"), search("inpex"));
        // keywords (the keyword master), several words, an excluded word
        assertEquals(Collections.singletonList(TOYOTA), search("toyota"));
        assertEquals(Collections.singletonList("8306 東京証券取引所 三菱ＵＦＪ"), search("mufg"));
        assertEquals(Arrays.asList("N225 指数 日経平均株価", "N225L 指数 日経２２５先物　２７／０３",
                "N225M 指数 日経２２５ｍｉｎｉ　２７／０１"), search("n225"));
        // Words are split on spaces, and a word starting with - excludes the hits holding it.
        assertEquals(Collections.singletonList("N225 指数 日経平均株価"), search("n225 -先物 -ｍｉｎｉ"));

        // an empty search lists every stock (primary listings), index and future
        List<String> all = search("");
        // Seven stocks, six indexes and three futures; the asserted list order puts TOYOTA at
        // index 4.
        assertEquals(7 + 6 + 3, all.size());
        assertEquals(TOYOTA, all.get(4));

        // a search without a hit says so and keeps the list
        assertEquals(all, search("xyz"));
        assertTrue(host.texts().contains(tabs.getString(R.string.M0010)));
    }
}
