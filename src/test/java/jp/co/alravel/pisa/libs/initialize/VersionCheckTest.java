package jp.co.alravel.pisa.libs.initialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.SplashActivity_;
import jp.co.monex.ms.mt_stock.android.R;
import standin.hts.HtsStandIn;

/** A server whose version file asks for a newer app stops the start with its message. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private static HtsStandIn strict;

    @BeforeClass
    public static void strictServer() throws Exception {
        Path data = copy(new File(StandIns.projectDir(), "stubs/standin/hts/data").toPath());
        Path version = data.resolve("files/release/mt_macaron-version.txt");
        String rules = new String(Files.readAllBytes(version), StandardCharsets.UTF_8);
        // String.replace leaves the text unchanged when the exact "AppVersion: 1.0.0" is absent,
        // so the server would then serve the unraised version.
        Files.write(version, rules.replace("AppVersion: 1.0.0", "AppVersion: 9.0.0")
                .getBytes(StandardCharsets.UTF_8));
        strict = HtsStandIn.start(0, data.toFile());
        System.setProperty("pisa.hts.host", "127.0.0.1");
        System.setProperty("pisa.hts.port", String.valueOf(strict.getPort()));
    }

    @AfterClass
    public static void stop() {
        // This runs once after all tests; the system properties set above stay in place.
        strict.stop();
    }

    @Test
    public void aVersionBelowTheServersMinimumStopsTheStart() {
        AppHost host = AppHost.launch();

        // The expected text is read from the app's own resources, so it matches the message as the
        // app shows it.
        String refused = PisaApplication.getInstance().getString(R.string.E0016);
        assertTrue(host.runUntil(30000, () -> host.texts().contains(refused)));
        assertEquals(SplashActivity_.class, host.current().getClass());
    }

    /**
     * Files.walk yields each directory before its contents, so every folder exists before its
     * files are copied into it. The walk's first entry is from itself, and its empty relative path
     * resolves to the new temp folder.
     */
    private static Path copy(Path from) throws Exception {
        Path to = Files.createTempDirectory("hts-data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        return to;
    }
}
