package jp.co.alravel.pisa;

import java.io.File;
import java.io.IOException;

import standin.api.ApiStandIn;
import standin.hts.DataFiles;
import standin.hts.HtsStandIn;

/**
 * Starts the stand-in servers once per test run, on free loopback ports, and points the app's
 * server settings at them; call before the application is created (a @BeforeClass).
 */
public final class StandIns {

    /**
     * Static, so each server is started once for the whole JVM, shared by every test class, and
     * never stopped here.
     */
    private static HtsStandIn hts;
    private static ApiStandIn api;

    private StandIns() {
    }

    /**
     * Starts the trading-server stand-in (after the HTTP stand-in, whose address it fills into
     * the application messages it serves) and points the app at it.
     */
    public static synchronized HtsStandIn hts() {
        // The HTTP server is started first because the trading server reads its base address from
        // the property api() sets.
        api();
        if (hts == null) {
            try {
                // Port 0 lets the system pick a free port, and getPort() returns the one actually
                // bound.
                hts = HtsStandIn.start(0, new File(projectDir(), "stubs/standin/hts/data"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // The properties are set on every call, not only on the first start, so a call after
        // serverDown() points the app back at the running server.
        System.setProperty("pisa.hts.host", "127.0.0.1");
        System.setProperty("pisa.hts.port", String.valueOf(hts.getPort()));
        return hts;
    }

    /** Starts the HTTP stand-in and points the app (and the trading-server stand-in) at it. */
    public static synchronized ApiStandIn api() {
        if (api == null) {
            try {
                api = ApiStandIn.start(0, new File(projectDir(), "stubs/standin/api/data"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("pisa.api.url", api.getApiUrl());
        System.setProperty(DataFiles.API_BASE_PROPERTY, api.getBaseUrl());
        return api;
    }

    /** Points the app at a port where nothing listens. */
    public static void serverDown() {
        // This only overwrites the properties; the running server keeps running, and the next
        // hts() call restores them.
        System.setProperty("pisa.hts.host", "127.0.0.1");
        System.setProperty("pisa.hts.port", "1");
    }

    public static File projectDir() {
        // Without -Dproject.dir, paths resolve against the working directory.
        return new File(System.getProperty("project.dir", "."));
    }
}
