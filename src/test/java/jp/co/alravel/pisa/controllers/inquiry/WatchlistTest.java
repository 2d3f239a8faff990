/*
 * Builds an old database with one folder, launches the app, and checks that the folder and its
 * symbols come over. The index row whose code is of another length is dropped. The test then moves
 * a new folder to the top, renames it, chooses it, and adds two symbols from the search. It pushes
 * a trade for one symbol through the HTS server and waits for the watchlist row to show it.
 * Finally it deletes a symbol in the editor and checks the stored SymbolGroup. oldDatabase is also
 * called from the other watchlist tests before they launch the app.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.HtsStandIn;
import standin.hts.StockHandlers;

/**
 * The watchlist job: the folders of the old database come over; a folder is sorted to the top,
 * renamed, chosen, filled from the search, shows its prices as they are pushed, and loses a symbol
 * in the symbol editor.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistTest {

    /**
     * Kept so the test can watch the sessions' subscriptions and push prices to them.
     */
    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        hts = StandIns.hts();
    }

    @Test
    public void aFolderIsSortedRenamedChosenFilledAndShowsItsPrices() throws Exception {
        // an old index code of another length (998407) is left out of the folder
        oldDatabase("INSERT INTO folders VALUES ('0', '旧フォルダ', 0)",
                "INSERT INTO stocks VALUES ('1', '7203', 'トヨタ', '0', 1)",
                "INSERT INTO stocks VALUES ('00', 'N225', '日経平均', '0', 0)",
                "INSERT INTO stocks VALUES ('00', '998407', '日経平均', '0', 2)");
        AppHost host = AppHost.launch();
        InquiryFragment_ inquiry = InquiryTab.open(host);
        SymbolListFragment_ list = InquiryTab.page(inquiry, 0);
        // Matches a move arrow, a price of digits, commas or dots, then anything after.
        String price = "[↑↓→]\\|[\\d,.]+\\|.*";
        assertTrue(host.runUntil(10000, () -> rows(list).size() == 2 && rows(list).get(1).matches("7203\\|.*" + price)));
        assertEquals("旧フォルダ", list.groupNameText.getText().toString());
        assertTrue(rows(list).get(0), rows(list).get(0).matches("N225\\|指数\\|日経平均株価\\|.*" + price));

        InquiryTab.click(list, R.id.symbol_group_button);
        SymbolGroupListFragment_ select = InquiryTab.await(host, SymbolGroupListFragment_.class);
        InquiryTab.click(select, R.id.edit);
        SymbolGroupListEditerFragment_ sort = InquiryTab.await(host, SymbolGroupListEditerFragment_.class);
        // The third folder, the empty グループ3, is moved to the top.
        sort.listView.moveItem(2, 0);
        InquiryTab.tap(sort.listView, 0);
        SymbolGroupFolderFragment_ name = InquiryTab.await(host, SymbolGroupFolderFragment_.class);
        assertEquals("グループ3", name.nameEdit.getText().toString());
        name.nameEdit.setText("監視ﾘｽﾄ");
        InquiryTab.click(name, R.id.menu);
        sort = InquiryTab.await(host, SymbolGroupListEditerFragment_.class);
        assertEquals("監視ﾘｽﾄ", ((TextView) sort.listView.getChildAt(0).findViewById(R.id.symbol_group_editer_name_txt)).getText().toString());
        InquiryTab.click(sort, R.id.complete);
        select = InquiryTab.await(host, SymbolGroupListFragment_.class);
        // Each row reads name|count. The renamed folder is empty, and the old folder keeps its two
        // symbols.
        assertEquals(Arrays.asList("監視ﾘｽﾄ|0", "旧フォルダ|2", "グループ2|0"), InquiryTab.rows(select.listView).subList(0, 3));
        InquiryTab.tap(select.listView, 0);
        InquiryTab.await(host, InquiryFragment_.class);
        assertTrue(host.runUntil(5000, () -> "監視ﾘｽﾄ".equals(list.groupNameText.getText().toString())));
        assertEquals("0", list.symbolCountText.getText().toString());

        InquiryTab.click(list, R.id.add);
        SymbolListAddFragment_ add = InquiryTab.await(host, SymbolListAddFragment_.class);
        // Symbols are added in search order, so the search for ソニー gives row 0 (6758) and 7203
        // gives row 1.
        pick(host, add, "ソニー");
        pick(host, add, "7203");
        ViewGroup header = add.getView().findViewById(R.id.search_keyword_header);
        // The header's last child is clicked to leave the add screen.
        header.getChildAt(header.getChildCount() - 1).performClick();
        InquiryTab.await(host, InquiryFragment_.class);
        assertTrue(host.runUntil(10000, () -> rows(list).size() == 2 && rows(list).get(1).matches("7203\\|.*" + price)));
        assertTrue(rows(list).get(0), rows(list).get(0).matches("6758\\|東京証券取引所\\|ソニーＧ\\|.*" + price));
        assertEquals("2", list.symbolCountText.getText().toString());

        // The push waits until some session has subscribed to 6758, otherwise the pushed trade
        // could reach no one.
        assertTrue(host.runUntil(5000, () -> hts.sessions().stream()
                .anyMatch(s -> s.subscribed("0301").contains("001:6758"))));
        StockHandlers.of(hts).move("1", "001", "6758", new BigDecimal("3500"));
        // the pushed trade (the stand-in moves it on by a tick or two after)
        assertTrue(rows(list).toString(), host.runUntil(5000, () -> last(rows(list).get(0)) > 3490));

        InquiryTab.click(inquiry, R.id.edit);
        SymbolListEditerFragment_ edit = InquiryTab.await(host, SymbolListEditerFragment_.class);
        // Child 1 is the 7203 row. Its delete mark has to be pressed before its delete button.
        View toyota = edit.listView.getChildAt(1);
        toyota.findViewById(R.id.delete_mark).performClick();
        toyota.findViewById(R.id.delete).performClick();
        InquiryTab.click(edit, R.id.complete);
        InquiryTab.await(host, InquiryFragment_.class);
        assertTrue(host.runUntil(5000, () -> rows(list).size() == 1 && rows(list).get(0).startsWith("6758|")));
        // The stored folder must keep the new name and only the remaining symbol.
        SymbolGroup stored = SymbolGroup.findAll().get(0);
        assertEquals("監視ﾘｽﾄ", stored.getName());
        assertEquals(1, stored.getSymbols().size());
    }

    /** The old app's database (stockChart.db) with folders and stocks, as the transition reads it. */
    static void oldDatabase(String... inserts) {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("stockChart.db");
        // mkdirs makes the databases directory, which may not exist yet in a fresh test
        // environment.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The inserts must fit these columns. A folder is index, name and number. A stock is
        // exchange, code, name, folder index and order number.
        db.execSQL("CREATE TABLE folders (folder_index TEXT NOT NULL PRIMARY KEY, folder_name TEXT, folder_no INTEGER)");
        db.execSQL("CREATE TABLE stocks (exchange_code TEXT NOT NULL, product_code TEXT NOT NULL, product_name TEXT, folder_index TEXT, stock_no INTEGER)");
        for (String insert : inserts) {
            db.execSQL(insert);
        }
        db.close();
    }

    private static List<String> rows(SymbolListFragment_ list) {
        return InquiryTab.rows(list.symbolListView);
    }

    /** The last price a watchlist row shows (after the arrow of its move). */
    private static double last(String row) {
        Matcher m = Pattern.compile("[↑↓→]\\|([\\d,.]+)\\|").matcher(row);
        // For a row "…|↑|3,500|…" this gives 3500.0. With no match it gives 0, so a wait on "above
        // 3,490" keeps waiting.
        return m.find() ? Double.parseDouble(m.group(1).replace(",", "")) : 0;
    }

    /** Searches a keyword on the add screen and picks the first hit. */
    private static void pick(AppHost host, SymbolListAddFragment_ add, String keyword) {
        EditText text = add.getView().findViewById(R.id.search_keyword_text);
        ListView results = add.getView().findViewById(R.id.search_result_list);
        text.setText(keyword);
        // The ENTER key down starts the search, and the run lets its results fill the list before
        // the first hit is tapped.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.run(200);
        InquiryTab.tap(results, 0);
        host.run(100);
    }
}
