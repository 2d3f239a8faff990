/*
 * Logs in, opens the others menu and then its information entry. It checks the WebView's last
 * loaded URL against the application messages and against the server's pages path. It then fetches
 * that URL over HTTP to check that it answers 200 and carries the page heading. Finally the back
 * button must return to the others menu.
 */
package jp.co.alravel.pisa.controllers.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.models.ApplicationMessage;
import jp.co.monex.ms.mt_stock.android.R;

/** The notices job: the others tab's information entry shows the notices page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InformationTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void informationLoadsTheNoticesPageOfTheApplicationMessages() throws Exception {
        AppHost host = AppHost.launch();
        OthersTab.open(host);

        InformationFragment_ info =
                OthersTab.enter(host, R.id.others_menu_information, InformationFragment_.class);

        // The Robolectric shadow records the URL passed to the WebView; nothing is rendered, so
        // the page content is fetched separately below.
        String url = shadowOf(info.webView).getLastLoadedUrl();
        assertEquals(ApplicationMessage.get().getUrlInformation(), url);
        assertEquals(StandIns.api().getBaseUrl() + "pages/information.html", url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(read(page.getInputStream()).contains("<h1>インフォメーション</h1>"));

        OthersTab.enter(host, R.id.back, OthersMenuFragment_.class);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Reads until read returns -1 at end of stream; read returns 0 only for an empty buffer,
        // and b is 4096 bytes.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        in.close();
        // Decoded as UTF-8 so the Japanese heading compares as text.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
