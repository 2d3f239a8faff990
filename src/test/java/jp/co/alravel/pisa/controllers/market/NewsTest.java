/*
 * Walks the news page through four steps in order, each starting from the market fragment the
 * previous step returned to. First it opens an article and downloads its PDF, then it toggles the
 * article's related stocks across a swipe. Next it filters the list by one stock and clears that
 * filter. Last it filters by one category and a date. The list is expected to hold 12 rows
 * unfiltered and 1 row under each filter. The PDF is written under the app's files directory and
 * checked by its header.
 */
package jp.co.alravel.pisa.controllers.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.monex.ms.mt_stock.android.R;

/** The market tab's news page: the list, an article with its body and PDF, and the filters. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void anArticleOpensWithItsBodyAndPdfAndTheFiltersNarrowTheList() throws Exception {
        AppHost host = AppHost.launch();
        MarketFragment_ market = MarketTab.open(host);
        NewsListFragment_ page = MarketTab.page(host, market, 3);
        assertTrue(host.runUntil(10000, () -> MarketTab.rows(page.listView).size() == 12));
        List<String> rows = MarketTab.rows(page.listView);
        assertTrue(rows.get(0), rows.get(0).endsWith("|東証大引け　日経平均は反発、半導体株に買い戻し"));

        // the disclosure article: its body, then its PDF
        page.listView.performItemClick(null, 2 + page.listView.getHeaderViewsCount(), 2);
        assertTrue(host.runUntil(5000, () -> MarketTab.content(host) instanceof NewsDetailFragment_));
        NewsDetailFragment_ detail = (NewsDetailFragment_) MarketTab.content(host);
        // Pages of the detail pager are found by their position as the view tag; the body is a
        // WebView inside the current page.
        WebView body = detail.viewPager.findViewWithTag(detail.viewPager.getCurrentItem()).findViewById(R.id.news_detail_text);
        // The body is loaded with loadDataWithBaseURL, so the test polls the Robolectric shadow's
        // record of that call until it is set.
        assertTrue(host.runUntil(10000, () -> shadowOf(body).getLastLoadDataWithBaseURL() != null));
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("自己株式の取得状況について開示した"));
        // The greedy prefix keeps the last edinetpdf href in the HTML; with no match, replaceAll
        // returns the whole HTML, and the next assertion fails with it as the message.
        String pdfLink = html.replaceAll("(?s).*href=\"(edinetpdf://\\?url=[^\"]*)\".*", "$1");
        // A prefix check: the url parameter must start with the server's base URL plus
        // pdf/sample.pdf, and anything after it is allowed.
        assertTrue(pdfLink, pdfLink.startsWith("edinetpdf://?url=" + StandIns.api().getBaseUrl() + "pdf/sample.pdf"));
        File pdf = new File(host.current().getFilesDir(), "pdfs/pisa_news.pdf");
        // Calls the page's WebViewClient directly, as a tap on the link would; the app answers
        // with a confirmation dialog whose positive button starts the download.
        shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, pdfLink);
        assertTrue(host.runUntil(5000, () -> !AppHost.dialogs().isEmpty()));
        ((AlertDialog) AppHost.dialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The file must exist and be non-empty; the wait allows the download up to 10 seconds.
        assertTrue(host.runUntil(10000, () -> pdf.isFile() && pdf.length() > 0));
        // ISO-8859-1 maps every byte to one char, so the first four bytes compare with the %PDF
        // header without decoding errors.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

        // its related stocks, a swipe to the next article and back: one press shows them again
        int at = detail.viewPager.getCurrentItem();
        // The reference is held across the swipe, so the final check is on this same page view and
        // not on a page looked up again.
        NewsDetailPage article = (NewsDetailPage) detail.viewPager.findViewWithTag(at);
        article.switchLayout.performClick();
        detail.viewPager.setCurrentItem(at + 1, true);
        // Each smooth scroll gets a second of run time before the next step.
        host.run(1000);
        detail.viewPager.setCurrentItem(at, true);
        host.run(1000);
        article.switchLayout.performClick();
        assertEquals(View.VISIBLE, article.stockListView.getVisibility());

        detail.getView().findViewById(R.id.to_news_list).performClick();
        assertTrue(host.runUntil(5000, () -> MarketTab.content(host) == market));

        // one stock's news
        market.getView().findViewById(R.id.news_list_search_stock).performClick();
        assertTrue(host.runUntil(5000, () -> MarketTab.content(host) instanceof NewsSearchStockFragment_));
        NewsSearchStockFragment_ search = (NewsSearchStockFragment_) MarketTab.content(host);
        EditText keyword = search.getView().findViewById(R.id.search_keyword_text);
        keyword.setText("7203");
        // A key-down Enter on the field starts the search for 7203.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView found = search.getView().findViewById(R.id.search_result_list);
        assertTrue(host.runUntil(5000, () -> found.getCount() > 0));
        // Choosing the first result is expected to return to the market fragment with the list
        // narrowed to that stock's news.
        found.performItemClick(null, 0, 0);
        assertTrue(host.runUntil(5000, () -> MarketTab.content(host) == market && MarketTab.rows(page.listView).size() == 1));
        assertTrue(MarketTab.rows(page.listView).get(0).endsWith("|トヨタ、自己株式の取得状況に関するお知らせ"));
        // The page also shows the chosen stock as code and name, which the clear_symbol button
        // then removes.
        assertTrue(MarketTab.texts(page.getView()).contains("7203 トヨタ"));
        page.getView().findViewById(R.id.clear_symbol).performClick();
        assertTrue(host.runUntil(5000, () -> MarketTab.rows(page.listView).size() == 12));

        // the setting: one category, the day before
        market.getView().findViewById(R.id.goto_setting).performClick();
        assertTrue(host.runUntil(5000, () -> MarketTab.content(host) instanceof NewsSettingFragment_));
        NewsSettingFragment_ setting = (NewsSettingFragment_) MarketTab.content(host);
        ListView categories = setting.getView().findViewById(R.id.news_list_view);
        // Rows are joined texts: the all-news entry shows only its name, and each category also
        // shows its source.
        assertEquals("[すべて, 市況|スタンドイン通信, 個別銘柄|スタンドイン通信, 適時開示|スタンドイン通信]", MarketTab.rows(categories).toString());
        // Position 2 is the third row, the second category after すべて, provided the list has no
        // header views.
        categories.performItemClick(null, 2, 2);
        setting.getView().findViewById(R.id.detail_link).performClick();
        assertTrue(host.runUntil(5000, () -> !AppHost.dialogs().isEmpty()));
        DatePickerDialog picker = (DatePickerDialog) AppHost.dialogs().get(0);
        // Yesterday in Asia/Tokyo; with this date and one category the list is expected to narrow
        // to one article.
        Calendar yesterday = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        picker.getDatePicker().updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(5000, () -> AppHost.dialogs().isEmpty());
        setting.getView().findViewById(R.id.to_news_list).performClick();
        assertTrue(host.runUntil(5000, () -> MarketTab.content(host) == market && MarketTab.rows(page.listView).size() == 1));
        assertTrue(MarketTab.rows(page.listView).get(0).endsWith("|ソフトバンクＧ、社債の発行条件を決定"));
    }
}
