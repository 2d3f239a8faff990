/*
 * Opens 7203 and picks the first popup item to reach the alert entry form, then waits for the
 * form's current price before any input. It tries an empty save, builds a value with two +
 * presses, saves, and follows the app to the others tab's alert list. The HtsStandIn log is
 * checked for 9602 before and after the save. The list is then searched for the row's texts after
 * the symbol code.
 */
package jp.co.alravel.pisa.controllers.symbol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.TabActivity_;
import jp.co.alravel.pisa.controllers.others.StockAlertListFragment_;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;
import jp.co.alravel.pisa.viewcomponents.StockAlertValueSpinInputView;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.HtsStandIn;

/**
 * The symbol screen's menu, "set an alert": registering without a value asks for one; the
 * value's + starts from the current price and steps from there; the alert goes to the trading
 * server (9602) and the others tab's alert list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolAlertEntryTest {

    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        hts = StandIns.hts();
    }

    @Test
    public void anAlertIsRegisteredAndListed() {
        AppHost host = AppHost.launch();
        TabActivity_ tabs = Flows.login(host);
        FragmentManager fm = tabs.getSupportFragmentManager();
        SymbolFragment_ screen = Flows.openSymbol(host, "7203");

        screen.getView().findViewById(R.id.add).performClick();
        host.run(200);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.items);
        assertEquals("アラートを設定", ((TextView) items.getChildAt(0).findViewById(android.R.id.text1)).getText());
        items.getChildAt(0).performClick();
        popup.dismiss();
        assertTrue(host.runUntil(10000, () -> fm.findFragmentById(R.id.tab_content) instanceof SymbolStockAlertEntryFragment_));
        SymbolAlertTabFragment entry = (SymbolAlertTabFragment) fm.findFragmentById(R.id.tab_content);
        // Nothing is pressed until the current price is loaded, since the first + takes its value
        // from it.
        assertTrue(host.runUntil(10000, () -> entry.getCurrentPrice() != null));
        View form = entry.getView();
        StockAlertValueSpinInputView value = (StockAlertValueSpinInputView) form.findViewById(R.id.trigger_value);

        // no value: the screen asks for one and sends nothing
        form.findViewById(R.id.register).performClick();
        host.run(300);
        assertTrue(host.texts().contains(tabs.getString(R.string.O0043)));
        // The whole received log is checked, so no 9602 request may exist at this point from this
        // test or any earlier one.
        assertFalse(hts.received().contains("9602"));

        // + on the empty field takes the current price, the next + adds a step (1 yen)
        value.findViewById(R.id.increment).performClick();
        // The first + on the empty field takes the current price; compareTo is used so that a
        // difference in scale, such as 2950 against 2950.0, does not matter.
        BigDecimal start = value.getValue();
        assertEquals(entry.getCurrentPrice().compareTo(start), 0);
        value.findViewById(R.id.increment).performClick();
        // After the second + the value should be one 1-yen step higher, for example 2,950 becomes
        // 2,951.
        BigDecimal alertPrice = start.add(BigDecimal.ONE);
        assertEquals(0, alertPrice.compareTo(value.getValue()));
        // The default condition is equal-or-over, which the list later shows as 以上.
        assertEquals("EQUAL_OR_OVER",
                ((PisaRadioGroup) form.findViewById(R.id.trigger_condition_type)).getCheckedRadioButtonValue());

        form.findViewById(R.id.register).performClick();
        assertTrue(host.runUntil(10000, () -> fm.findFragmentById(R.id.tab_content) instanceof StockAlertListFragment_
                && fm.findFragmentById(R.id.tab_content).isResumed()));
        assertTrue(hts.received().contains("9602"));
        // Formatted as the list shows it, for example 2951 becomes 2,951.
        String shown = new DecimalFormat("#,##0.#").format(alertPrice);
        assertTrue(host.runUntil(10000, () -> {
            List<String> texts = host.texts();
            // Searches from the first 7203 on screen onward, so the name, 株価, the value and 以上
            // must all appear after the code, in any order.
            int i = texts.indexOf("7203");
            return i >= 0 && texts.subList(i, texts.size()).containsAll(
                    java.util.Arrays.asList("トヨタ", "株価", shown, "以上"));
        }));
    }
}
