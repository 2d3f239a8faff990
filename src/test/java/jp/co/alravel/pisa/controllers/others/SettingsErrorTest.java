/*
 * Drives the settings screen through two failing saves in one app session: first with omission
 * ticked but no password typed, then with a wrong password. Each error dialog is closed with ok
 * before the next action. The HtsStandIn is started once in servers, and its received log is read
 * through SettingsTest.count to measure requests of trCode 10300113 across both saves. The closing
 * checks read ApplicationSetting directly after a short extra run.
 */
package jp.co.alravel.pisa.controllers.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.models.ApplicationSetting;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.HtsStandIn;

/**
 * The settings' error paths: omitting the trading password needs the password, and a wrong one
 * is refused by the server; either way the screen stays and nothing is saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsErrorTest {

    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        hts = StandIns.hts();
    }

    @Test
    public void anEmptyOrWrongTradingPasswordIsRefusedAndNothingIsSaved() {
        AppHost host = AppHost.launch();
        OthersTab.open(host);
        SettingsFragment_ settings = OthersTab.enter(host, R.id.others_menu_setting, SettingsFragment_.class);
        // Baseline taken before either save, so the later check measures only this test's two
        // clicks rather than needing an empty log.
        int checks = SettingsTest.count(hts, "10300113");

        // Ticking omission enables the password field but leaves it empty, so this save must end
        // in E0004.
        settings.omitTradingPasswordCheckBox.performClick();
        host.current().findViewById(R.id.btn_setting).performClick();
        String empty = host.current().getString(R.string.E0004);
        assertTrue(host.runUntil(5000, () -> host.texts().contains(empty)));
        ok(host);

        // Differs from SettingsTest.TRADING_PASSWORD (1111), so the form passes the empty check
        // and the answer comes from the server.
        settings.tradingPasswordEditText.setText("9999");
        host.current().findViewById(R.id.btn_setting).performClick();
        String wrong = "[SP-002010]取引パスワードが正しくありません。";
        assertTrue(host.runUntil(10000, () -> host.texts().contains(wrong)));
        // Across both saves the count of trCode 10300113 rises by exactly one.
        assertEquals(checks + 1, SettingsTest.count(hts, "10300113"));
        ok(host);

        // Half a second more, so that anything finishing after the dialog closes is visible to the
        // checks below.
        host.run(500);
        assertTrue(OthersTab.shown(host) instanceof SettingsFragment_);
        // E0005 is the message SettingsTest waits for on a successful save; its absence means no
        // success was reported.
        assertFalse(host.texts().contains(host.current().getString(R.string.E0005)));
        ApplicationSetting saved = ApplicationSetting.get();
        // Both values stay as on a fresh screen: omission off and an empty saved password.
        assertFalse(saved.isOmitTradingPassword());
        assertEquals("", saved.getSavedTradingPassword());
    }

    /**
     * Presses the positive button of every open dialog, casting each to the support AlertDialog,
     * so a dialog of another type would throw ClassCastException. It then runs 300 ms so the
     * dismissals are processed.
     */
    private static void ok(AppHost host) {
        for (Dialog d : AppHost.dialogs()) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        host.run(300);
    }
}
