package jp.co.alravel.macaron.libs.initializer.sql;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.alravel.macaron.libs.dataaccess.db.DbExecutor;
import jp.co.alravel.macaron.libs.dataaccess.db.SchemaVersionDao;

/**
 * Applies the schema scripts bundled as assets/sql/N.sql whose number N is above the schema
 * version, in ascending order, recording each N as the new version (as later N.sql.gz updates do).
 */
public final class DatabaseVersionInitializer {

    /** Asset folder of the bundled scripts. */
    private static final String SQL_DIR = "sql";

    /** Name of a bundled script: its schema version, then .sql. */
    private static final Pattern SQL_FILE = Pattern.compile("^([0-9]+)\\.sql$");

    private final Context context;

    private final SchemaVersionDao schemaVersionDao;

    private final DbExecutor executor;

    /**
     * @param context context whose assets hold the scripts
     * @param schemaVersionDao DAO of the schema version
     * @param executor executor running the scripts
     */
    public DatabaseVersionInitializer(Context context, SchemaVersionDao schemaVersionDao,
            DbExecutor executor) {
        this.context = context;
        this.schemaVersionDao = schemaVersionDao;
        this.executor = executor;
    }

    /**
     * Applies the bundled scripts newer than the current schema version.
     *
     * @throws IOException if a script cannot be read
     */
    public void initializeInternalSqlFile() throws IOException {
        SchemaVersionDao.SchemaVersion schemaVersion =
                (SchemaVersionDao.SchemaVersion) schemaVersionDao.findAll().get(0);

        List<Integer> versions = new ArrayList<Integer>();
        for (String name : context.getAssets().list(SQL_DIR)) {
            Matcher m = SQL_FILE.matcher(name);
            if (m.matches() && Integer.parseInt(m.group(1)) > schemaVersion.version) {
                versions.add(Integer.parseInt(m.group(1)));
            }
        }
        Collections.sort(versions);

        for (int version : versions) {
            String script = readAsset(SQL_DIR + "/" + version + ".sql");
            // line breaks are dropped as for the downloaded scripts, so both take one format
            executor.executeScript(script.replaceAll("\\r\\n|\\r|\\n", ""));

            schemaVersion.version = version;
            schemaVersionDao.update(schemaVersion);
        }
    }

    private String readAsset(String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
