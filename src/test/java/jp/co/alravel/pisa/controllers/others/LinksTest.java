/*
 * Opens the others menu and presses its web, page and app entries in turn through press. Each
 * entry must show a confirmation, and the intent started after the answer is then checked. The
 * future app is registered with the shadow package manager so its launch intent targets it, while
 * the FX app, left unregistered, opens its store page. The emergency entry is checked first with
 * no notice file and then with one written into the server's files directory. The file is deleted
 * even if the test fails.
 */
package jp.co.alravel.pisa.controllers.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.models.ApplicationMessage;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.HtsStandIn;

/**
 * The links and apps job: each web link and app of the others menu asks first, then opens the
 * browser, the other app or, when that app is not installed, its store page; the emergency
 * entry shows the emergency notice, or says there is none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinksTest {

    private static final String TITLE = "臨時メンテナンスのお知らせ";
    private static final String BODY = "本日 17:00 から 17:30 まで入出金がご利用いただけません。";

    private static HtsStandIn hts;

    @BeforeClass
    public static void servers() {
        hts = StandIns.hts();
    }

    @Test
    public void linksAskBeforeTheyOpenAndTheEmergencyEntryShowsTheNotice() throws Exception {
        AppHost host = AppHost.launch();
        OthersTab.open(host);
        // Confirmations are matched by their text: O0001 before a web link, O0042 before an app.
        String browse = Flows.text(R.string.O0001);
        String launch = Flows.text(R.string.O0042);

        // After a negative answer, no activity may have started, so press gives null.
        assertNull(press(host, R.id.others_menu_web, browse, DialogInterface.BUTTON_NEGATIVE));
        Intent web = press(host, R.id.others_menu_web, browse, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(ApplicationMessage.get().getUrlHomepage(), web.getDataString());

        // The deposit and margin entries open pages under the server's base URL and its pages
        // path.
        String pages = StandIns.api().getBaseUrl() + "pages/";
        Intent deposits = press(host, R.id.others_menu_deposits_and_withdrawal, browse,
                DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, deposits.getAction());
        assertEquals(pages + "deposits_and_withdrawal.html", deposits.getDataString());
        Intent margin = press(host, R.id.others_menu_open_margin_account, browse,
                DialogInterface.BUTTON_POSITIVE);
        assertEquals(pages + "open_margin_account.html", margin.getDataString());

        // The FX app is not added to the shadow package manager, so the expected intent is its
        // store page, started with FLAG_ACTIVITY_NEW_TASK.
        Intent fxStore = press(host, R.id.others_menu_launch_fx_app, launch, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, fxStore.getAction());
        assertEquals("market://details?id=standin.app.fx", fxStore.getDataString());
        assertTrue((fxStore.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ComponentName future = new ComponentName("standin.app.future", "standin.app.future.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Adding the activity with a MAIN/LAUNCHER filter makes the app resolvable, so the launch
        // intent targets its component instead of a store page.
        shadowOf(host.current().getPackageManager()).addActivityIfNotPresent(future);
        shadowOf(host.current().getPackageManager()).addIntentFilterForActivity(future, launcher);
        Intent futureApp = press(host, R.id.others_menu_launch_future_app, launch, DialogInterface.BUTTON_POSITIVE);
        assertEquals(future, futureApp.getComponent());
        assertTrue(futureApp.hasCategory(Intent.CATEGORY_LAUNCHER));

        // With no notice file yet, the entry is expected to say there is none, the E0033 message.
        host.current().findViewById(R.id.others_menu_alerts).performClick();
        Flows.clickDialogButton(host, Flows.text(R.string.E0033), DialogInterface.BUTTON_POSITIVE);
        host.run(300);
        // The notice file holds the title on its first line and the body on its second; it is
        // written only after the no-notice check so that check sees none.
        File notice = new File(hts.files.dir, "emergency.txt");
        try {
            Files.write(notice.toPath(), (TITLE + "\n" + BODY + "\n").getBytes(StandardCharsets.UTF_8));
            Flows.clickDialogButton(host, BODY, DialogInterface.BUTTON_POSITIVE);
            host.run(300);
            host.current().findViewById(R.id.others_menu_alerts).performClick();
            assertTrue(host.runUntil(5000, () -> host.texts().contains(BODY)));
            assertTrue(host.texts().contains(TITLE));
            // Saves a picture of the notice under target/ in the project directory.
            host.screenshot(new File(StandIns.projectDir(), "target/others-emergency.png"));
            Flows.clickDialogButton(host, BODY, DialogInterface.BUTTON_POSITIVE);
        } finally {
            // Runs even when an assertion fails, so later tests start without a notice.
            Files.deleteIfExists(notice.toPath());
        }
    }

    /**
     * Presses a menu entry, answers the confirmation that must show with the button, and gives
     * the activity the app then started, or null.
     */
    private static Intent press(AppHost host, int entry, String question, int button) {
        host.current().findViewById(entry).performClick();
        Flows.clickDialogButton(host, question, button);
        // Idling the main looper lets the click's startActivity run before the started activities
        // are read; getNextStartedActivity also removes the intent it returns, so each press sees
        // only its own.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Gives the app time to settle after the dialog before the next press.
        host.run(200);
        return started;
    }
}
