/*
 * Walks one price-alert form for 7203 through three checks in order: a too-large value on the
 * number pad, a save with the value cleared, and a switch of the trigger to volume. The form comes
 * from StockAlertTest.addPriceAlert after the alert list is entered. SettingsTest.count and
 * OthersHandlers read the HtsStandIn to show nothing reached the server. Each message is dismissed
 * with OthersTab.ok before the next action.
 */
package jp.co.alravel.pisa.controllers.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.enums.StockAlertTriggerType;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.HtsStandIn;
import standin.hts.OthersHandlers;

/**
 * The alert value's error paths and unit: a price above the stock's range is refused on the number
 * pad, a price alert without a price is not sent, and a volume alert's value is in shares.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockAlertValueTest {

    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        hts = StandIns.hts();
    }

    @Test
    public void aPriceOutOfRangeOrMissingIsRefused() throws Exception {
        AppHost host = AppHost.launch();
        OthersTab.open(host);
        OthersTab.enter(host, R.id.others_menu_stock_alert, StockAlertListFragment_.class);
        StockAlertEntryFragment_ entry = StockAlertTest.addPriceAlert(host, "7203");

        // This value is above the stock's accepted range, so O0048 shows while the pad is still
        // open.
        DialogFragment pad = OthersTab.typeValue(host, entry.valueInput, "9999999.5");
        String outOfRange = host.current().getString(R.string.O0048);
        assertTrue(host.texts().contains(outOfRange));
        host.screenshot(new File(StandIns.projectDir(), "target/others-alert-out-of-range.png"));
        OthersTab.ok(host);
        // Dismissing the message leaves the pad added, so clear and then done are needed to close
        // it with no value.
        assertTrue(pad.isAdded());
        pad.getDialog().findViewById(R.id.clear).performClick();
        pad.getDialog().findViewById(R.id.done).performClick();
        host.run(300);
        // The cleared pad leaves the input null, which the register step below depends on.
        assertNull(entry.valueInput.getValue());

        host.current().findViewById(R.id.register).performClick();
        String missing = host.current().getString(R.string.O0043);
        assertTrue(host.runUntil(5000, () -> host.texts().contains(missing)));
        OthersTab.ok(host);
        assertTrue(OthersTab.shown(host) instanceof StockAlertEntryFragment_);
        // No 9602 request and no stored alert for the account: the missing price is caught before
        // anything is sent.
        assertEquals(0, SettingsTest.count(hts, "9602"));
        assertTrue(OthersHandlers.of(hts).alerts(StockAlertTest.ACCOUNT).isEmpty());

        // a volume alert counts shares
        entry.triggerTypeSpinner.setSelection(StockAlertTriggerType.VOLUME);
        // Waited for rather than read at once; the label must become 株, the share unit.
        assertTrue(host.runUntil(5000, () -> "株".equals(entry.unitLabel.getText().toString())));
    }
}
