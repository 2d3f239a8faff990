/*
 * Launches the app, declines the notification prompt, and checks that with the push setting off a
 * well-formed trigger message posts nothing. It then turns the setting on and saves it. Each
 * malformed message must then make delivery throw and post nothing. Finally a well-formed message
 * of type N posts exactly one notification, which shows that the setting blocked the first
 * message.
 */
package jp.co.alravel.pisa.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.LoginActivity_;
import jp.co.alravel.pisa.models.ApplicationSetting;

/** Messages the push service refuses: with the push setting off, and malformed ones. */
@RunWith(RobolectricTestRunner.class)
public class RefusedMessagesTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void pushSettingOffAndMalformedMessagesPostNothing() {
        AppHost host = AppHost.launch();
        // Waits for the login screen with a dialog open; the first dialog is taken to be the push
        // prompt.
        assertTrue(host.runUntil(30000, () -> host.current() instanceof LoginActivity_
                && !AppHost.dialogs().isEmpty()));
        // the login screen asks once whether to receive push notifications: no
        Dialog prompt = AppHost.dialogs().get(0);
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(200);
        assertFalse(ApplicationSetting.get().isFcmEnabled());

        Fcm.deliver("messageType", "T", "alertID", "A0001", "message", "トヨタ 到達",
                "cogb", "1", "fcod", "7203", "thjcd", "001");
        assertEquals(0, Fcm.posted().size());

        // with the setting on (as the settings screen saves it), malformed messages still post nothing
        ApplicationSetting setting = ApplicationSetting.get();
        setting.setFcmEnabled(true);
        setting.save();
        // Each malformed case differs from a well-formed one. This one has no alertID, the next
        // has no thjcd or message, and the third uses type X. Delivery surfaces each failure as a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> Fcm.deliver("messageType", "N", "message", "no alert id"));
        assertThrows(RuntimeException.class, () -> Fcm.deliver("messageType", "T", "alertID", "A0002",
                "cogb", "1", "fcod", "7203"));
        assertThrows(RuntimeException.class, () -> Fcm.deliver("messageType", "X", "alertID", "A0003"));
        assertEquals(0, Fcm.posted().size());

        // With the same saved setting, a complete message posts one notification, so the earlier
        // zero counts come from the malformed data.
        Fcm.deliver("messageType", "N", "alertID", "A0004", "message", "お知らせ");
        assertEquals(1, Fcm.posted().size());
    }
}
