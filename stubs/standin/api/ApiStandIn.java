/*
 * Stand-in for the broker's web servers (test use only, not part of the app): a plain-JDK HTTP
 * server for the app's watchlist-folder API, report RSS feeds, news PDFs and web pages.
 */
package standin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the broker's web servers, on a loopback port:
 * <ul>
 * <li>{@code POST /ProductCooperation/ProductCooperation}: the watchlist-folder service
 * ({@link ProductCooperationService}; folders kept in memory per account);</li>
 * <li>{@code GET /<path>}: the file {@code dataDir/<path>} (pages, RSS feeds, PDFs; see
 * {@code data/README.txt}), read on each request; in .html/.rss/.xml files the text
 * {@code {{BASE}}} is replaced by {@link #getBaseUrl()}.</li>
 * </ul>
 * Point the app at it with the system property {@code pisa.api.url} = {@link #getApiUrl()}.
 */
public final class ApiStandIn {

    /** Path of the watchlist-folder service (the app appends it to its API base URL). */
    public static final String PRODUCT_COOPERATION_PATH = "/ProductCooperation/ProductCooperation";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final ProductCooperationService productCooperation = new ProductCooperationService();

    private ApiStandIn(HttpServer server, ExecutorService executor, File dataDir) {
        this.server = server;
        this.executor = executor;
        this.dataDir = dataDir.toPath().toAbsolutePath().normalize();
    }

    /**
     * Starts the server on 127.0.0.1.
     *
     * @param port the port, 0 for a free one
     * @param dataDir the data folder (stubs/standin/api/data)
     */
    public static ApiStandIn start(int port, File dataDir) throws IOException {
        if (!dataDir.isDirectory()) {
            throw new IOException("no data folder: " + dataDir);
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-standin");
            t.setDaemon(true);
            return t;
        });
        ApiStandIn standIn = new ApiStandIn(server, executor, dataDir);
        server.createContext("/", standIn::handle);
        server.setExecutor(executor);
        server.start();
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /**
     * The value for the app's {@code pisa.api.url}: "http://127.0.0.1:PORT", without the trailing
     * slash, as the app appends "/ProductCooperation/..." itself and this JDK server refuses a
     * request path starting with "//".
     */
    public String getApiUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The watchlist-folder service, to look at what the app uploaded. */
    public ProductCooperationService getProductCooperation() {
        return productCooperation;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Runs of slashes inside the path are taken as one.
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.equals(PRODUCT_COOPERATION_PATH)) {
                if (!"POST".equals(ex.getRequestMethod())) {
                    send(ex, 405, "text/plain; charset=UTF-8", utf8("POST only\n"));
                    return;
                }
                String reqdata = formField(readAll(ex.getRequestBody()), "reqdata");
                String answer = productCooperation.answer(reqdata);
                send(ex, 200, "text/csv; charset=UTF-8", utf8(answer + "\r\n"));
                return;
            }
            if (!"GET".equals(ex.getRequestMethod()) && !"HEAD".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=UTF-8", utf8("GET only\n"));
                return;
            }
            Path file = dataDir.resolve(path.substring(1)).normalize();
            if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) {
                send(ex, 404, "text/plain; charset=UTF-8", utf8("not found: " + path + "\n"));
                return;
            }
            String name = file.getFileName().toString();
            String type = contentType(name);
            byte[] body = Files.readAllBytes(file);
            if (type.startsWith("text/") || type.contains("xml")) {
                body = utf8(new String(body, StandardCharsets.UTF_8).replace("{{BASE}}", getBaseUrl()));
            }
            send(ex, 200, type, body);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=UTF-8", utf8(e + "\n"));
        } finally {
            ex.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".html") || name.endsWith(".htm")) {
            return "text/html; charset=UTF-8";
        } else if (name.endsWith(".rss")) {
            return "application/rss+xml; charset=UTF-8";
        } else if (name.endsWith(".xml")) {
            return "text/xml; charset=UTF-8";
        } else if (name.endsWith(".pdf")) {
            return "application/pdf";
        } else if (name.endsWith(".txt") || name.endsWith(".csv")) {
            return "text/plain; charset=UTF-8";
        }
        return "application/octet-stream";
    }

    /** The decoded value of one field of an application/x-www-form-urlencoded body, or null. */
    private static String formField(String body, String field) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(field)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    // The Content-Type names the charset, which the app reads the text with.
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Runs the stand-in by itself: {@code ApiStandIn [port [dataDir]]}. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : "stubs/standin/api/data");
        ApiStandIn standIn = start(port, dir);
        System.out.println("api stand-in at " + standIn.getBaseUrl());
    }
}
