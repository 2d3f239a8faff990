/*
 * Drives the app to page 4 of the market tab and checks its report list, then opens one report and
 * goes back. Each row, as MarketTab.rows renders it, is category, date and title joined by bars.
 * Tapping the second row must open the detail screen, whose visible page carries the title and
 * loads HTML into a WebView. Back must return to the same market fragment with the rows unchanged.
 */
package jp.co.alravel.pisa.controllers.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.monex.ms.mt_stock.android.R;

/** The market tab's report page: the latest report of each category, from the HTTP stand-in's feeds. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void eachCategoryShowsItsLatestReportWhichOpensWithTheDisclaimer() {
        AppHost host = AppHost.launch();
        MarketFragment_ market = MarketTab.open(host);
        ReportListFragment_ page = MarketTab.page(host, market, 4);
        // The rows load asynchronously, so the test polls for up to ten seconds for exactly three
        // before reading them.
        assertTrue(host.runUntil(10000, () -> MarketTab.rows(page.listView).size() == 3));
        List<String> rows = MarketTab.rows(page.listView);
        assertEquals("マーケット|2025/06/02|週明けの東京市場は小幅続伸の見通し", rows.get(0));
        assertTrue(rows.get(2), rows.get(2).startsWith("投資戦略|"));

        // Clicks position 1, the second row, with id 1 and no row view.
        page.listView.performItemClick(null, 1, 1);
        assertTrue(host.runUntil(5000, () -> MarketTab.content(host) instanceof ReportDetailFragment_));
        ReportDetailFragment_ detail = (ReportDetailFragment_) MarketTab.content(host);
        // The visible page is found by looking up the view whose tag equals the pager's current
        // index.
        View shown = detail.pager.findViewWithTag(detail.pager.getCurrentItem());
        assertTrue(MarketTab.texts(shown).toString(), MarketTab.texts(shown).contains("決算発表を終えた主力株の見どころ"));
        WebView content = shown.findViewById(R.id.report_detail_text);
        // Robolectric's shadow keeps the last loadDataWithBaseURL call, whose data is the HTML the
        // page rendered.
        String html = shadowOf(content).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("投資にあたっての最終判断はお客様ご自身でお願いいたします。"));
        assertTrue(html, html.contains("Copyright (C) スタンドイン証券"));
        // the disclaimer keeps its line breaks
        assertTrue(html, html.contains("</p>\n<p>"));

        detail.getView().findViewById(R.id.back).performClick();
        assertTrue(host.runUntil(5000, () -> MarketTab.content(host) == market));
        assertEquals(rows, MarketTab.rows(page.listView));
    }
}
