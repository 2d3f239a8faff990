/*
 * Writes an old database with three folders, launches the app, and tests the folder rules through
 * the folder editor and the upload screen. Each refused name must show its message, keep the name
 * screen open and leave folder 0's stored name unchanged. A valid name is then saved, and the
 * third folder is renamed 銀行 so two folders share that name. The upload screen is then tried with
 * an empty folder, a name with a comma, no choice, and the duplicate pair. Stopping the api comes
 * last, since after that no request reaches the server.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.monex.ms.mt_stock.android.R;
import standin.api.ApiStandIn;

/**
 * The folder rules and the upload's error paths: names that break the name rules (empty, a
 * forbidden character, over 20 points of half- and full-width characters) are refused with their
 * messages while a half-width voiced kana name with a comma is taken; the upload refuses an empty
 * folder, a name with a comma and an empty choice on the screen, shows the server's refusal of two
 * folders of the same name, and a timeout when the server is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistRulesTest {

    /**
     * Kept so the test can read what the server stored and stop it at the end.
     */
    private static ApiStandIn api;

    @BeforeClass
    public static void servers() {
        StandIns.hts();
        api = StandIns.api();
    }

    @Test
    public void badNamesAndRefusedUploadsShowTheirMessages() {
        // The old database is written before AppHost.launch, so the folders are there when the app
        // starts.
        WatchlistTest.oldDatabase("INSERT INTO folders VALUES ('0', '国内株', 0)",
                "INSERT INTO folders VALUES ('1', '銀行', 1)",
                "INSERT INTO folders VALUES ('2', '海外', 2)",
                "INSERT INTO stocks VALUES ('1', '7203', 'トヨタ', '0', 0)",
                "INSERT INTO stocks VALUES ('1', '8306', '三菱', '1', 0)",
                "INSERT INTO stocks VALUES ('1', '6758', 'ソニー', '2', 0)");
        AppHost host = AppHost.launch();
        InquiryFragment_ inquiry = InquiryTab.open(host);
        SymbolListFragment_ list = InquiryTab.page(inquiry, 0);
        InquiryTab.click(list, R.id.symbol_group_button);
        SymbolGroupListFragment_ select = InquiryTab.await(host, SymbolGroupListFragment_.class);
        InquiryTab.click(select, R.id.edit);
        SymbolGroupListEditerFragment_ sort = InquiryTab.await(host, SymbolGroupListEditerFragment_.class);

        InquiryTab.tap(sort.listView, 0);
        SymbolGroupFolderFragment_ name = InquiryTab.await(host, SymbolGroupFolderFragment_.class);
        // Each pair is a name and the dialog message it must bring. The length cases are 21
        // half-width letters and 11 full-width kana, one over each limit.
        String[][] refused = {
            {"", "フォルダ名を入力してください。"},
            {"国内/株", "フォルダ名に使えない文字が含まれています。"},
            {"ABCDEFGHIJKLMNOPQRSTU", "フォルダ名は全角10文字（半角20文字）以内で入力してください。"},
            {"あいうえおかきくけこさ", "フォルダ名は全角10文字（半角20文字）以内で入力してください。"},
        };
        for (String[] bad : refused) {
            name.nameEdit.setText(bad[0]);
            InquiryTab.click(name, R.id.menu);
            WatchlistUploadTest.answer(host, bad[1]);
            // assertSame shows that a refused name keeps the same name screen as the content.
            assertSame(name, InquiryTab.content(host));
            assertEquals("国内株", SymbolGroup.findOne("0").getName());
        }
        // A comma is accepted in a folder name here. The upload later refuses this same folder for
        // it.
        name.nameEdit.setText("ｶﾞｽ,電力ABCDEFGHIJ");
        InquiryTab.click(name, R.id.menu);
        sort = InquiryTab.await(host, SymbolGroupListEditerFragment_.class);
        assertEquals("ｶﾞｽ,電力ABCDEFGHIJ", SymbolGroup.findOne("0").getName());

        // Row 2 is the third folder. Naming it 銀行 makes the duplicate that the server refuses
        // below.
        InquiryTab.tap(sort.listView, 2);
        name = InquiryTab.await(host, SymbolGroupFolderFragment_.class);
        name.nameEdit.setText("銀行");
        InquiryTab.click(name, R.id.menu);
        sort = InquiryTab.await(host, SymbolGroupListEditerFragment_.class);
        // The fourth row, an empty folder, is the one tapped at index 3 on the upload screen.
        assertEquals(Arrays.asList("－|ｶﾞｽ,電力ABCDEFGHIJ|1", "－|銀行|1", "－|銀行|1", "グループ4|0"),
                InquiryTab.rows(sort.listView).subList(0, 4));
        InquiryTab.click(sort, R.id.complete);
        select = InquiryTab.await(host, SymbolGroupListFragment_.class);
        InquiryTab.click(select, R.id.back);
        InquiryTab.await(host, InquiryFragment_.class);

        SymbolGroupUploadListFragment_ upload = WatchlistUploadTest.upDown(host, inquiry, 0, SymbolGroupUploadListFragment_.class);
        // Index 3 is the empty folder, and index 0 is the folder with a comma. Both taps are
        // refused, so nothing is selected.
        InquiryTab.tap(upload.listView, 3);
        WatchlistUploadTest.answer(host, "銘柄が登録されていないフォルダはアップロードできません。");
        InquiryTab.tap(upload.listView, 0);
        WatchlistUploadTest.answer(host, "フォルダ名に使えない文字が含まれているためアップロードできません。");
        InquiryTab.click(upload, R.id.upload);
        WatchlistUploadTest.answer(host, "アップロードするフォルダを選択してください。");
        assertSame(upload, InquiryTab.content(host));
        // The refusals leave the upload button enabled, so it can be pressed again below.
        assertTrue(upload.uploadButton.isEnabled());

        // Both folders named 銀行 are selected.
        InquiryTab.tap(upload.listView, 1);
        InquiryTab.tap(upload.listView, 2);
        InquiryTab.click(upload, R.id.upload);
        WatchlistUploadTest.answer(host, "選択したフォルダをアップロードします。よろしいですか？");
        WatchlistUploadTest.answer(host, "[E102]グループ名【銀行】が重複しています");
        // The server's refusal stores none of the folders.
        assertEquals(0, api.getProductCooperation().getFolders("00101", "1234567").size());
        assertSame(upload, InquiryTab.content(host));

        // The selection stays, so the same upload is retried with the server stopped.
        api.stop();
        InquiryTab.click(upload, R.id.upload);
        WatchlistUploadTest.answer(host, "選択したフォルダをアップロードします。よろしいですか？");
        WatchlistUploadTest.answer(host, "通信がタイムアウトしました。");
    }
}
