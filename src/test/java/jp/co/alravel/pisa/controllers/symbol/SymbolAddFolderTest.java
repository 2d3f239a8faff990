/*
 * Adds symbol 6758 to a folder through the symbol screen's popup menu and checks the outcome three
 * ways. The screen must return, the stored SymbolGroup named グループ2 must hold exactly that symbol,
 * and a reopened folder list must disable that row and colour its name. openFolderList is the
 * shared path into the list and is used before and after the add. It clicks the popup's second
 * item, dismisses the popup and waits until the list fragment is resumed with rows laid out.
 * nameView and name read rows through the adapter.
 */
package jp.co.alravel.pisa.controllers.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.TabActivity_;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.monex.ms.mt_stock.android.R;

/**
 * The symbol screen's menu, "add to a folder": the folder list names the symbol, a folder takes
 * it and the screen goes back; listed again, that folder shows the symbol as registered and
 * cannot take it twice.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolAddFolderTest {

    @BeforeClass
    public static void servers() {
        // The HtsStandIn is started but not kept, since this test checks stored folders rather
        // than requests.
        StandIns.hts();
    }

    @Test
    public void theSymbolGoesIntoTheChosenFolder() {
        AppHost host = AppHost.launch();
        TabActivity_ tabs = Flows.login(host);
        FragmentManager fm = tabs.getSupportFragmentManager();
        SymbolFragment_ screen = Flows.openSymbol(host, "6758");

        ListView folders = openFolderList(host, fm, screen);
        assertEquals("6758 東京証券取引所 ソニーＧ",
                ((TextView) fm.findFragmentById(R.id.tab_content).getView().findViewById(R.id.back)).getText().toString());
        assertEquals("グループ1", name(folders, 0));
        assertEquals(10, folders.getAdapter().getCount());
        // Row 1 is the second folder, which the storage check below expects to be グループ2; position
        // and id are both 1.
        folders.performItemClick(folders.getChildAt(1), 1, 1);
        // Back on the same SymbolFragment_ instance, and resumed.
        assertTrue(host.runUntil(10000, () -> fm.findFragmentById(R.id.tab_content) == screen && screen.isResumed()));

        List<String> codes = new ArrayList<>();
        // Collects code/exchange pairs from every folder named グループ2, so a duplicate entry or a
        // second folder with that name would fail the singleton check.
        for (SymbolGroup group : SymbolGroup.findAll()) {
            if (group.getName().equals("グループ2")) {
                for (Symbol s : group.getSymbols()) {
                    codes.add(s.getCode() + "/" + s.getExchangeCode());
                }
            }
        }
        assertEquals(java.util.Collections.singletonList("6758/001"), codes);

        folders = openFolderList(host, fm, screen);
        // The folder that now holds the symbol is disabled while the first stays enabled, and its
        // name is drawn in registered_red.
        assertFalse(folders.getAdapter().isEnabled(1));
        assertTrue(folders.getAdapter().isEnabled(0));
        assertEquals(ContextCompat.getColor(tabs, R.color.registered_red), nameView(folders, 1).getCurrentTextColor());
    }

    private static ListView openFolderList(AppHost host, FragmentManager fm, SymbolFragment_ screen) {
        screen.getView().findViewById(R.id.add).performClick();
        // 200 ms so the popup exists before getLatestPopupWindow reads it.
        host.run(200);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.items);
        // Item 1 must be the add-to-folder entry; item 0 is the alert entry that
        // SymbolAlertEntryTest uses.
        assertEquals("登録銘柄に追加", ((TextView) items.getChildAt(1).findViewById(android.R.id.text1)).getText());
        items.getChildAt(1).performClick();
        popup.dismiss();
        assertTrue(host.runUntil(10000, () -> fm.findFragmentById(R.id.tab_content) instanceof SymbolAddFolderListFragment_
                && fm.findFragmentById(R.id.tab_content).isResumed()));
        ListView list = (ListView) fm.findFragmentById(R.id.tab_content).getView().findViewById(R.id.folder_list_view);
        // At least two rows must be laid out before the list is returned.
        assertTrue(host.runUntil(5000, () -> list.getChildCount() > 1));
        return list;
    }

    private static TextView nameView(ListView list, int position) {
        View cell = list.getAdapter().getView(position, null, list);
        return (TextView) cell.findViewById(R.id.symbol_group_name_txt);
    }

    private static String name(ListView list, int position) {
        return nameView(list, position).getText().toString();
    }
}
