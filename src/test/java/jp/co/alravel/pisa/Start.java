package jp.co.alravel.pisa;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start under Robolectric, its host here: {@code mvn test -Dtest=Start}. Starts the
 * stand-in servers, then the launcher activity, runs the main looper for {@code -Dstart.seconds} (default 20), then prints
 * the activity reached and the texts on its screen, and saves the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @BeforeClass
    public static void servers() {
        // Must run before AppHost.launch(), because the app reads the server properties when it is
        // created.
        StandIns.hts();
    }

    @Test
    public void start() throws Exception {
        AppHost host = AppHost.launch();
        // The property is in seconds and run() takes milliseconds: -Dstart.seconds=5 runs 5000 ms.
        host.run(Long.getLong("start.seconds", 20) * 1000);
        System.out.println("Activity: " + host.current().getClass().getName());
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
        File png = host.screenshot(new File(System.getProperty("project.dir", "."), "target/start.png"));
        System.out.println("Screen: " + png);
    }
}
