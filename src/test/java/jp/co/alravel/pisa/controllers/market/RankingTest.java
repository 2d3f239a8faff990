/*
 * Checks the ranking page against the server's stock data. It checks the order of the default
 * ranking first, then makes a series of market and ranking picks through choose, waiting each time
 * until the list text matches. The volume distribution rankings check the ratio column and the up
 * or down label. The volume ranking checks full rows, with one price read back from StockHandlers.
 * A tap on row 1 then opens the symbol screen with that row's code and exchange.
 */
package jp.co.alravel.pisa.controllers.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.StockHandlers;

/** The market tab's ranking page: a ranking of the stand-in's stocks, chosen in the setting dialog. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void theSettingChangesTheRankingAndARowOpensTheSymbolScreen() throws Exception {
        AppHost host = AppHost.launch();
        MarketFragment_ market = MarketTab.open(host);
        RankingFragment_ page = MarketTab.page(host, market, 2);
        // Nine rows are expected for the default setting; the wait also lets the first load finish
        // before the rows are read.
        assertTrue(host.runUntil(10000, () -> MarketTab.rows(page.rankingList).size() == 9));
        // rising rate against the last close, all markets: the ratios fall row by row
        List<Double> ratios = new ArrayList<Double>();
        for (String row : MarketTab.rows(page.rankingList)) {
            // Pulls the signed percentage from the column ending in '%', e.g. ...|+3.25%|... gives
            // 3.25; a row without such a column is left whole and parseDouble throws.
            ratios.add(Double.parseDouble(row.replaceAll(".*\\|([+-]?[\\d.]+)%\\|.*", "$1")));
        }
        for (int i = 1; i < ratios.size(); i++) {
            // Ties are allowed: each ratio must be no greater than the one before it.
            assertTrue(ratios.toString(), ratios.get(i - 1) >= ratios.get(i));
        }

        // The industry index ranking under all markets; the 銀行業 entry shows that industry names
        // are listed, and 5 rows are expected.
        choose(host, page, R.id.ranking_setting_market_all, R.id.ranking_setting_market_INDUSTRY_INDEX);
        assertTrue(host.runUntil(10000, () -> MarketTab.rows(page.rankingList).toString().contains("銀行業")));
        assertEquals(5, MarketTab.rows(page.rankingList).size());

        choose(host, page, R.id.ranking_setting_market_emerging, R.id.ranking_setting_market_VOLUME_UP);
        assertTrue(host.runUntil(10000, () -> MarketTab.rows(page.rankingList).toString()
                .startsWith("[1|4599|東京証券取引所グロース|新興テック|")));

        // the share of the volume traded on an up-tick (market/stocks.csv), and on a down-tick: 100 less it
        choose(host, page, R.id.ranking_setting_market_all, R.id.ranking_setting_market_VOLUME_DISTRIBUTION_UP);
        // Columns are rank, code, market, name, price, change, then the ratio, here +61.35% on the
        // up side.
        assertTrue(host.runUntil(10000, () -> MarketTab.rows(page.rankingList).toString()
                .startsWith("[1|4599|東京証券取引所グロース|新興テック|1,284|+34|+61.35%|")));
        assertTrue(MarketTab.texts(page.getView()).contains("上昇"));
        choose(host, page, R.id.ranking_setting_market_all, R.id.ranking_setting_market_VOLUME_DISTRIBUTION_DOWN);
        assertTrue(host.runUntil(10000, () -> MarketTab.rows(page.rankingList).toString()
                .startsWith("[1|8306|名古屋証券取引所プレミア|三菱ＵＦＪ|1,787|+7|+60.50%|")));
        assertTrue(MarketTab.texts(page.getView()).contains("下落"));

        // by volume; the value column is the trading value, volume times price (stock/prices.csv)
        assertEquals("出来高上位", choose(host, page, R.id.ranking_setting_market_n_f_s, R.id.ranking_setting_market_VOLUME_UP));
        assertTrue(host.runUntil(10000, () -> MarketTab.rows(page.rankingList).size() == 2));
        List<String> rows = MarketTab.rows(page.rankingList);
        // The seventh column is the trading value and the eighth the volume: 88,400 × 1,787 =
        // 157,970,800.
        assertEquals("1|8306|名古屋証券取引所プレミア|三菱ＵＦＪ|1,787|+7|157,970,800|88,400", rows.get(0));
        // a row's price is the symbol handlers' price, the one the stock's own screen shows
        BigDecimal last = StockHandlers.of(StandIns.hts()).last("1", "003", "7203");
        assertEquals("2|7203|名古屋証券取引所プレミア|トヨタ|" + new DecimalFormat("#,##0.#").format(last)
                + "|+17|61,067,100|21,300", rows.get(1));
        assertTrue(MarketTab.texts(page.getView()).containsAll(List.of("出来高上位", "売買代金")));

        // Position 1 is the second row, 7203, only while the list has no header views.
        page.rankingList.performItemClick(null, 1, 1);
        assertTrue(host.runUntil(5000, () -> MarketTab.content(host) instanceof SymbolFragment_));
        Symbol shown = (Symbol) MarketTab.content(host).getArguments().getSerializable("symbol");
        assertEquals("7203/003", shown.getCode() + "/" + shown.getExchangeCode());
    }

    /**
     * Opens the setting dialog from the ranking title, picks a market and a ranking, and saves;
     * gives the ranking button's text.
     */
    private static String choose(AppHost host, RankingFragment_ page, int market, int ranking) {
        // Each call opens the dialog afresh, so dialogs().get(0) is the setting dialog as long as
        // no other dialog was left open.
        page.getView().findViewById(R.id.ranking_title_view).performClick();
        assertTrue(host.runUntil(5000, () -> !AppHost.dialogs().isEmpty()));
        Dialog dialog = AppHost.dialogs().get(0);
        // The market is picked first because the ranking button is checked for visibility after
        // it; a ranking not offered for that market fails the assertion.
        dialog.findViewById(market).performClick();
        View rankingButton = dialog.findViewById(ranking);
        assertEquals(View.VISIBLE, rankingButton.getVisibility());
        rankingButton.performClick();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Not asserted; the button's text is read after the dialog is saved.
        host.runUntil(5000, () -> AppHost.dialogs().isEmpty());
        return ((TextView) rankingButton).getText().toString();
    }
}
