package jp.co.alravel.pisa.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.sample.MainActivity_;
import jp.co.alravel.pisa.controllers.sample.SampleTabActivity_;
import jp.co.alravel.pisa.models.AccountAssets;
import jp.co.alravel.pisa.models.Session;
import jp.co.monex.ms.mt_stock.android.R;
import standin.api.ApiStandIn;
import standin.hts.AccountHandlers;

/**
 * The login screen's error paths (empty fields, wrong password, refused account, unread
 * documents), each showing its message and staying on the login screen, its links to the
 * pages of the web stand-in, and its sample button's login to the sample tab screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginScreenTest {

    private static ApiStandIn api;

    @BeforeClass
    public static void servers() {
        StandIns.hts();
        api = StandIns.api();
    }

    @Test
    public void errorsShowTheirMessageAndLinksOpenThePages() throws Exception {
        AppHost host = AppHost.launch();
        LoginActivity_ login = Flows.loginScreen(host);

        // Each refused() call leaves the login screen with its button enabled, so the next case
        // can log in again from the same screen.
        refused(host, "", Flows.PASSWORD, Flows.text(R.string.E0002));
        refused(host, Flows.LOGIN_ID, "", Flows.text(R.string.E0003));
        refused(host, Flows.LOGIN_ID, "wrong", "[SP-001100]ログインIDまたはパスワードが正しくありません。");
        host.screenshot(new File(StandIns.projectDir(), "target/login-wrong-password.png"));
        refused(host, "87654321", Flows.PASSWORD, Flows.text(R.string.E0008));

        // unread documents: the app offers to open them in the browser
        Flows.enter(host, "11112222", Flows.PASSWORD);
        Flows.clickDialogButton(host, Flows.text(R.string.E0010), DialogInterface.BUTTON_POSITIVE);
        // Runs the work the dialog click posted, so the browser intent has been started before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity() consumes the intent, so each later read sees only the activity
        // its own click started.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(api.getBaseUrl() + "pages/documents.html", browser.getDataString());
        // Accepting the unread-documents offer leaves the session without a logged-in account.
        assertEquals(null, Session.getCurrentSession().getLoginAccount());

        // the account opening link opens the web stand-in's page in the browser
        login.openAccountLink.performClick();
        Intent account = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, account.getAction());
        page(account.getDataString(), "pages/open_account.html", "口座開設");

        // the notice box and the disclaimer and information screens show the web stand-in's pages
        assertEquals(api.getBaseUrl() + "pages/notices.html", shadowOf(login.infoWebView).getLastLoadedUrl());
        login.disclaimerLink.performClick();
        // runUntil() returns false on timeout instead of failing, so a missed screen shows up as a
        // cast failure on the next line.
        host.runUntil(5000, () -> host.current() instanceof DisclaimerActivity_);
        page(shadowOf(((DisclaimerActivity_) host.current()).webView).getLastLoadedUrl(), "pages/disclaimer.html", "免責事項");
        host.current().findViewById(R.id.login_back_button).performClick();
        host.runUntil(5000, () -> host.current() == login);
        WebView info = login.infoWebView;
        // Calls the web view's client as a tap on a link in the notice box would. The app is
        // expected to open the information screen rather than load the page in place.
        shadowOf(info).getWebViewClient().shouldOverrideUrlLoading(info, api.getBaseUrl() + "pages/notices.html");
        host.runUntil(5000, () -> host.current() instanceof LoginInformationActivity_);
        page(shadowOf(((LoginInformationActivity_) host.current()).webView).getLastLoadedUrl(), "pages/information.html", "インフォメーション");
    }

    @Test
    public void sampleButtonLogsInToTheSampleTabs() throws Exception {
        AppHost host = AppHost.launch();
        Flows.loginScreen(host).findViewById(R.id.btn_sample).performClick();
        host.runUntil(5000, () -> host.current() instanceof MainActivity_);
        ((EditText) host.current().findViewById(R.id.passwordInput)).setText("33334444");
        host.current().findViewById(R.id.login).performClick();
        assertTrue(host.runUntil(10000, () -> host.current() instanceof SampleTabActivity_));
        host.screenshot(new File(StandIns.projectDir(), "target/login-sample-tabs.png"));
        // The server recorded a login under 33334444.
        assertTrue(AccountHandlers.of(StandIns.hts()).loggedIn().contains("33334444"));
        // the cash balance the sample market tab shows
        assertEquals(new BigDecimal("610000"), AccountAssets.getAssetValue());
    }

    /** Logs in with the id and password and expects the message, still on the login screen. */
    private static void refused(AppHost host, String loginId, String password, String message) {
        Flows.enter(host, loginId, password);
        Flows.clickDialogButton(host, message, DialogInterface.BUTTON_POSITIVE);
        // Gives the dialog's dismissal time to settle before the current screen is checked.
        host.run(200);
        assertTrue(host.current() instanceof LoginActivity_);
        assertTrue(((LoginActivity_) host.current()).loginButton.isEnabled());
    }

    /** The url opened is the stand-in's page, which serves the text. */
    private static void page(String url, String path, String text) throws Exception {
        assertEquals(api.getBaseUrl() + path, url);
        // Fetches the page over HTTP, so the test proves the server serves it and not just that
        // the URL matches. It is read as UTF-8 for the Japanese text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(text));
        }
    }
}
