/*
 * Writes an old database with two folders, launches the app, and uploads both folders. It then
 * reads the server's store to check names and symbol order. Next it deletes the first folder in
 * the editor and downloads it back, checking that the list shows its two symbols again. The static
 * helpers upDown and answer open the up/down menu screens and press OK on a dialog by its message,
 * and WatchlistRulesTest uses both. Each dialog is answered in order, because the next step waits
 * on the screen that the OK leads to.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.monex.ms.mt_stock.android.R;
import standin.api.ApiStandIn;
import standin.api.ProductCooperationService.Folder;

/**
 * The folder upload and download job: two folders go up to the broker's server, one is emptied
 * here and comes back down with its symbols.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistUploadTest {

    /**
     * Kept so the test can read the folders the server stored.
     */
    private static ApiStandIn api;

    @BeforeClass
    public static void servers() {
        StandIns.hts();
        api = StandIns.api();
    }

    @Test
    public void foldersUploadAndComeBackDown() {
        // 国内株 holds 7203 then 6758 by stock_no, and 銀行 holds 8306.
        WatchlistTest.oldDatabase("INSERT INTO folders VALUES ('0', '国内株', 0)",
                "INSERT INTO folders VALUES ('1', '銀行', 1)",
                "INSERT INTO stocks VALUES ('1', '7203', 'トヨタ', '0', 0)",
                "INSERT INTO stocks VALUES ('1', '6758', 'ソニー', '0', 1)",
                "INSERT INTO stocks VALUES ('1', '8306', '三菱', '1', 0)");
        AppHost host = AppHost.launch();
        InquiryFragment_ inquiry = InquiryTab.open(host);
        SymbolListFragment_ list = InquiryTab.page(inquiry, 0);

        SymbolGroupUploadListFragment_ upload = upDown(host, inquiry, 0, SymbolGroupUploadListFragment_.class);
        InquiryTab.tap(upload.listView, 0);
        InquiryTab.tap(upload.listView, 1);
        InquiryTab.click(upload, R.id.upload);
        answer(host, "選択したフォルダをアップロードします。よろしいですか？");
        // The upload can take longer than answer's own 5,000 ms wait, so the result dialog is
        // awaited first with 10,000 ms.
        assertTrue(host.runUntil(10000, () -> InquiryTab.dialogTexts().contains("アップロードしました。")));
        answer(host, "アップロードしました。");
        InquiryTab.await(host, InquiryFragment_.class);
        List<Folder> stored = api.getProductCooperation().getFolders("00101", "1234567");
        assertEquals(2, stored.size());
        assertEquals("国内株", stored.get(0).name);
        // Each entry is "code:exchange" in the order the server stored it, which follows stock_no.
        assertEquals(Arrays.asList("7203:001", "6758:001"), codes(stored.get(0)));
        assertEquals("銀行", stored.get(1).name);
        assertEquals(Arrays.asList("8306:001"), codes(stored.get(1)));

        InquiryTab.click(list, R.id.symbol_group_button);
        SymbolGroupListFragment_ select = InquiryTab.await(host, SymbolGroupListFragment_.class);
        InquiryTab.click(select, R.id.edit);
        SymbolGroupListEditerFragment_ sort = InquiryTab.await(host, SymbolGroupListEditerFragment_.class);
        // Row 0 is 国内株, which is shown on the list, so deleting it leaves the list with a count of
        // 0.
        View first = sort.listView.getChildAt(0);
        first.findViewById(R.id.delete_mark).performClick();
        first.findViewById(R.id.delete).performClick();
        InquiryTab.click(sort, R.id.complete);
        select = InquiryTab.await(host, SymbolGroupListFragment_.class);
        InquiryTab.click(select, R.id.back);
        InquiryTab.await(host, InquiryFragment_.class);
        assertTrue(host.runUntil(5000, () -> "0".equals(list.symbolCountText.getText().toString())));

        SymbolGroupDownloadListFragment_ download = upDown(host, inquiry, 1, SymbolGroupDownloadListFragment_.class);
        // Download rows read name|count, and they wait for the server's list to load.
        assertTrue(host.runUntil(10000, () -> InquiryTab.rows(download.listView).equals(Arrays.asList("国内株|2", "銀行|1"))));
        InquiryTab.tap(download.listView, 0);
        InquiryTab.click(download, R.id.download);
        // The message, newlines included, must match exactly for answer to find its dialog.
        answer(host, "同じ名前のフォルダがあります。ダウンロードしますか？\n【国内株】\n");
        assertTrue(host.runUntil(10000, () -> InquiryTab.dialogTexts().contains("ダウンロードしました。\n【国内株】\n")));
        answer(host, "ダウンロードしました。\n【国内株】\n");
        InquiryTab.await(host, InquiryFragment_.class);
        assertTrue(host.runUntil(10000, () -> InquiryTab.rows(list.symbolListView).size() == 2));
        assertEquals("国内株", list.groupNameText.getText().toString());
        assertTrue(InquiryTab.rows(list.symbolListView).get(0).startsWith("7203|"));
        assertTrue(InquiryTab.rows(list.symbolListView).get(1).startsWith("6758|"));
    }

    /** Opens the upload (0) or download (1) screen from the inquiry tab's up/down menu. */
    static <T extends android.support.v4.app.Fragment> T upDown(AppHost host, InquiryFragment_ inquiry,
            int item, Class<T> screen) {
        // The menu must list upload then download. The item index picks one, and the call waits
        // for the given screen class.
        InquiryTab.click(inquiry, R.id.updown);
        host.run(100);
        List<Dialog> dialogs = AppHost.dialogs();
        AlertDialog menu = (AlertDialog) dialogs.get(dialogs.size() - 1);
        assertEquals(Arrays.asList("アップロード", "ダウンロード"), InquiryTab.texts(menu.getListView()));
        // A null view is passed, and the ListView's item click listener receives the position.
        menu.getListView().performItemClick(null, item, item);
        return InquiryTab.await(host, screen);
    }

    /** Presses OK on the dialog that shows the message. */
    static void answer(AppHost host, String message) {
        // The result of the wait is ignored. If the message never shows, the loop finds no dialog
        // and the AssertionError lists the texts that were shown.
        host.runUntil(5000, () -> InquiryTab.dialogTexts().contains(message));
        for (Dialog d : AppHost.dialogs()) {
            // The first dialog whose texts contain the message is used, and it must be an
            // AlertDialog for the cast to hold.
            if (InquiryTab.texts(d.getWindow().getDecorView()).contains(message)) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                host.run(100);
                return;
            }
        }
        throw new AssertionError("no dialog \"" + message + "\" but " + InquiryTab.dialogTexts());
    }

    private static List<String> codes(Folder folder) {
        List<String> codes = new ArrayList<String>();
        for (String[] symbol : folder.symbols) {
            // Each symbol array holds the code at 0 and the exchange at 1, for example "7203:001".
            codes.add(symbol[0] + ":" + symbol[1]);
        }
        return codes;
    }
}
