/*
 * Runs one settings save end to end. The test opens the others tab, gives the push service a
 * token, enters the settings screen, flips all three options and saves. It then reads the result
 * both from ApplicationSetting and from a second opening of the screen. The save's server round
 * trip is shown by counting trCode 10300113 in the HtsStandIn log before and after the click.
 * count and refreshPushToken are package-private so that other tests in this package reuse them.
 */
package jp.co.alravel.pisa.controllers.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.enums.SorType;
import jp.co.alravel.pisa.fcm.MyInstanceIDListenerService;
import jp.co.alravel.pisa.models.ApplicationSetting;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.HtsStandIn;

/**
 * The settings job: omitting the trading password (checked against the server first), the push
 * notifications and the default SOR are saved, and the settings screen opened again reads them
 * back from the app's stored settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** The test account's trading password (stubs/standin/hts/data/orders/accounts.csv). */
    static final String TRADING_PASSWORD = "1111";

    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        hts = StandIns.hts();
    }

    @Test
    public void settingsAreCheckedSavedAndReadBack() throws Exception {
        AppHost host = AppHost.launch();
        OthersTab.open(host);
        // Run before the screen is entered; the checks below expect the push checkbox already
        // enabled and ticked on first display.
        refreshPushToken();

        SettingsFragment_ settings = OthersTab.enter(host, R.id.others_menu_setting, SettingsFragment_.class);
        // Fresh state: nothing omitted, so the password field stays disabled until the box is
        // ticked.
        assertFalse(settings.omitTradingPasswordCheckBox.isChecked());
        assertFalse(settings.tradingPasswordEditText.isEnabled());
        assertTrue(settings.fcmCheckBox.isEnabled());
        assertTrue(settings.fcmCheckBox.isChecked());
        assertFalse(settings.sorTypeCheckBox.isChecked());

        settings.omitTradingPasswordCheckBox.performClick();
        assertTrue(settings.tradingPasswordEditText.isEnabled());
        settings.tradingPasswordEditText.setText(TRADING_PASSWORD);
        // Each click toggles its box, so push goes from on to off and default SOR from off to on;
        // the saved values asserted below are these flipped states.
        settings.fcmCheckBox.performClick();
        settings.sorTypeCheckBox.performClick();
        // Baseline taken after editing and just before the save, so the difference counts the save
        // alone.
        int checks = count(hts, "10300113");
        host.current().findViewById(R.id.btn_setting).performClick();

        // E0005 is the success message; up to ten seconds are allowed because the save waits for
        // the server's reply.
        assertTrue(host.runUntil(10000, () -> host.texts().contains(host.current().getString(R.string.E0005))));
        assertEquals(checks + 1, count(hts, "10300113"));
        host.screenshot(new File(StandIns.projectDir(), "target/others-settings-saved.png"));
        ((AlertDialog) AppHost.dialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(5000, () -> OthersTab.shown(host) instanceof OthersMenuFragment_));

        ApplicationSetting saved = ApplicationSetting.get();
        assertTrue(saved.isOmitTradingPassword());
        assertEquals(TRADING_PASSWORD, saved.getSavedTradingPassword());
        assertFalse(saved.isFcmEnabled());
        assertEquals(SorType.ON, saved.getSorTypeDefault());

        // Entered again from the menu; the controls must now show the stored values, including the
        // password text in an enabled field.
        settings = OthersTab.enter(host, R.id.others_menu_setting, SettingsFragment_.class);
        assertTrue(settings.omitTradingPasswordCheckBox.isChecked());
        assertTrue(settings.tradingPasswordEditText.isEnabled());
        assertEquals(TRADING_PASSWORD, settings.tradingPasswordEditText.getText().toString());
        assertFalse(settings.fcmCheckBox.isChecked());
        assertTrue(settings.sorTypeCheckBox.isChecked());
    }

    /** The push service learns of a new token, as Firebase tells it after the token sync. */
    static void refreshPushToken() {
        // Two rounds, each with a newly built service instance whose onStartCommand receives flags
        // 0 and startId 1.
        for (int i = 0; i < 2; i++) {
            Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        }
    }

    /** How many requests of a trCode the stand-in has received. */
    static int count(HtsStandIn hts, String trCode) {
        int n = 0;
        // Each received entry is compared whole with equals, so a code never matches as part of a
        // longer one; an empty log gives 0.
        for (String route : hts.received()) {
            if (route.equals(trCode)) {
                n++;
            }
        }
        return n;
    }
}
