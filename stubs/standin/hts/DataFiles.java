/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

/**
 * The server's data folder. {@code files/} mirrors the server's file tree below
 * {@value #SERVER_ROOT} (the directory the app names in its file requests); files are kept as
 * plain UTF-8 text and a request for {@code name.gz} is served as the gzip of {@code name},
 * re-encoded to the charset that {@code standin.properties} gives for its path
 * ({@code charset.<path prefix>=<charset>}). The settings are read again on each use, so the data
 * can be edited while the server runs.
 */
public final class DataFiles {

    /** The server directory whose contents {@code files/} holds. */
    public static final String SERVER_ROOT = "data/bp/mt_android_file2";

    public final File dir;
    public final File filesDir;

    public DataFiles(File dir) {
        this.dir = dir;
        this.filesDir = new File(dir, "files");
    }

    /** The settings of {@code standin.properties} (empty when the file is missing). */
    public Properties settings() {
        Properties p = new Properties();
        File f = new File(dir, "standin.properties");
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + f, e);
            }
        }
        return p;
    }

    public String setting(String key, String def) {
        String v = settings().getProperty(key);
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    /** A file of the data folder (relative path). */
    public File file(String relative) {
        return new File(dir, relative);
    }

    /**
     * The path below {@value #SERVER_ROOT} of a requested directory and file name, or null when
     * it lies outside it.
     */
    public static String serverPath(String directory, String name) {
        String path = (directory == null || directory.isEmpty() ? "" : directory + "/") + name;
        path = path.replace('\\', '/');
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (!path.startsWith(SERVER_ROOT + "/")) {
            return null;
        }
        path = path.substring(SERVER_ROOT.length() + 1);
        for (String part : path.split("/")) {
            if (part.isEmpty() || part.equals(".") || part.equals("..")) {
                return null;
            }
        }
        return path;
    }

    /**
     * The bytes served for a path below {@value #SERVER_ROOT}, or null when there is no such file.
     */
    public byte[] fetch(String path) throws IOException {
        if (path == null) {
            return null;
        }
        File f = new File(filesDir, path);
        if (f.isFile()) {
            return path.endsWith(".gz") ? Files.readAllBytes(f.toPath()) : encoded(path, f);
        }
        if (path.endsWith(".gz")) {
            String plain = path.substring(0, path.length() - 3);
            File p = new File(filesDir, plain);
            if (p.isFile()) {
                return gzip(encoded(plain, p));
            }
        }
        return null;
    }

    /**
     * The system property that gives the HTTP stand-in's base URL ("http://127.0.0.1:PORT/"),
     * which replaces {@value #API_BASE} in the text files served and read (StandIns sets it).
     */
    public static final String API_BASE_PROPERTY = "standin.api.base";

    /** The placeholder for the HTTP stand-in's base URL in the data files. */
    public static final String API_BASE = "{{API_BASE}}";

    /** The text with {@value #API_BASE} filled in, when the base URL is given. */
    public static String filled(String text) {
        String base = System.getProperty(API_BASE_PROPERTY);
        return base == null || !text.contains(API_BASE) ? text : text.replace(API_BASE, base);
    }

    /** A plain file's text in the charset its path is served in, placeholders filled in. */
    private byte[] encoded(String path, File f) throws IOException {
        byte[] raw = Files.readAllBytes(f.toPath());
        String text = new String(raw, StandardCharsets.UTF_8);
        if (text.contains(API_BASE)) {
            raw = filled(text).getBytes(StandardCharsets.UTF_8);
        }
        Charset cs = wireCharset(path);
        if (cs == null) {
            return raw;
        }
        return new String(raw, StandardCharsets.UTF_8).getBytes(cs);
    }

    /** The charset of the longest matching {@code charset.<prefix>} setting, or null (as stored). */
    Charset wireCharset(String path) {
        String best = null;
        String name = null;
        for (Map.Entry<Object, Object> e : settings().entrySet()) {
            String key = (String) e.getKey();
            if (!key.startsWith("charset.")) {
                continue;
            }
            String prefix = key.substring("charset.".length());
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
                name = ((String) e.getValue()).trim();
            }
        }
        return name == null ? null : Charset.forName(name);
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(data);
        }
        return bos.toByteArray();
    }

    /** A UTF-8 text file of the data folder (placeholders filled in), or null when it is missing. */
    public String text(String relative) throws IOException {
        File f = file(relative);
        return f.isFile() ? filled(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
    }
}
