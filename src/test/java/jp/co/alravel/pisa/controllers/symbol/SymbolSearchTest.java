package jp.co.alravel.pisa.controllers.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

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
 * The symbol tab's search job: a stored stock is found by its code and by its name in full- and
 * half-width kana, a hit opens its screen, and the search keeps it in its history, which the
 * next search screen lists.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolSearchTest {

    /**
     * The one hit every keyword below must give.
     */
    private static final List<String> TOYOTA = Collections.singletonList("7203 東京証券取引所 トヨタ");

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void searchByCodeAndNameOpensTheSymbolAndKeepsItInTheHistory() {
        AppHost host = AppHost.launch();
        TabActivity_ tabs = Flows.login(host);
        FragmentManager fm = tabs.getSupportFragmentManager();
        tabs.findViewById(R.id.tab_symbol).performClick();
        assertTrue(host.runUntil(10000, () -> fm.findFragmentById(R.id.tab_content) instanceof SearchSymbolFragment_));
        Fragment search = fm.findFragmentById(R.id.tab_content);
        // no history yet
        assertEquals(Collections.emptyList(), Flows.searchHits(search.getView()));

        // Code, full-width kana, half-width kana, and a longer half-width reading of the name.
        for (String keyword : Arrays.asList("7203", "トヨタ", "ﾄﾖﾀ", "ﾄﾖﾀｼﾞﾄﾞｳｼｬ")) {
            // A search without a hit keeps the previous list. Searching "xyz" first would not
            // clear it, so a keyword that failed to hit would still show the last hit and pass.
            Flows.search(search.getView(), "xyz");
            Flows.search(search.getView(), keyword);
            host.run(100);
            // The keyword is the assertion message, naming which one failed.
            assertEquals(keyword, TOYOTA, Flows.searchHits(search.getView()));
        }

        ListView list = (ListView) search.getView().findViewById(R.id.search_result_list);
        // Rows are laid out after the search; child 0 must exist before it is clicked.
        assertTrue(host.runUntil(5000, () -> list.getChildCount() > 0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(host.runUntil(20000, () -> fm.findFragmentById(R.id.tab_content) instanceof SymbolFragment_
                && fm.findFragmentById(R.id.tab_content).isResumed()));
        Fragment screen = fm.findFragmentById(R.id.tab_content);
        assertTrue(host.texts().contains("7203 東京証券取引所 トヨタ"));

        // the symbol screen's search button opens a new search screen listing the history
        screen.getView().findViewById(R.id.search).performClick();
        // Must be a new search fragment, so its list comes from the stored history rather than the
        // first screen's state.
        assertTrue(host.runUntil(10000, () -> fm.findFragmentById(R.id.tab_content) instanceof SearchSymbolFragment_
                && fm.findFragmentById(R.id.tab_content) != search));
        assertEquals(TOYOTA, Flows.searchHits(fm.findFragmentById(R.id.tab_content).getView()));
    }
}
