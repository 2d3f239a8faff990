/*
 * Decides which server files must be fetched before the content tasks run. For each entry in
 * param.files it compares the stored pisa.lastUpdateTime value with the file's date-time and flags
 * newer files listed in UPDATE_FILES. markSqlFiles then puts the numbered .sql.gz files above the
 * stored schema version into param.sqlFiles. ContentFileTask subclasses and SqlScriptTask read
 * these results, so this task must run before them.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.macaron.libs.dataaccess.db.SchemaVersionDao;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.FileDownloader.File;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;
import jp.co.alravel.pisa.models.ApplicationProperty;

public final class UpdateCheckTask extends InitializeTask {

    /**
     * The master files this task may flag; other names are never flagged, and numbered SQL scripts
     * are handled by markSqlFiles.
     */
    private static final List<String> UPDATE_FILES;

    static {
        String[] files = new String [] {
            "master/stock.csv.gz",
            "master/stockdiff.lst.gz",
            "master/keyword.csv.gz",
            "master/mt_index.tbl.gz",
            "master/mt_future.tbl.gz",
            "master/smalltick.tbl.gz",
            "message.json.gz",
            "master/foreign_exchange.tbl.gz"
        };

        // Arrays.asList gives a fixed-size list backed by the array.
        UPDATE_FILES = Arrays.asList(files);
    }

    // collects the numbered sql files newer than the current schema version
    private static void markSqlFiles(InitializeParam param) {
        SchemaVersionDao schemaVersionDao = PisaApplication.getInstance().schemaVersionDao;
        List<SchemaVersionDao.SchemaVersion> schemaVersions = schemaVersionDao.findAll();

        // Only the first schema version row is read; an empty table throws.
        SchemaVersionDao.SchemaVersion schemaVersion = schemaVersions.get(0);

        List<File> sqlFiles = new ArrayList<File>();

        for (File file : param.files) {
            // Matches names such as 12.sql.gz, whose number is the script's version; for example,
            // with version 5 stored, 5.sql.gz is skipped and 6.sql.gz is kept.
            Pattern p = Pattern.compile("^([0-9]+)\\.sql\\.gz$");
            Matcher m = p.matcher(file.getFileName());
            if (!m.matches()) {
                continue;
            }

            int version = Integer.parseInt(file.getFileName().split("\\.")[0]);
            if (schemaVersion.version < version) {
                String msg = "update file: " + file.getFileName();
                sqlFiles.add(file);
            }
        }
        // Replaces the list rather than adding to it, so each call recomputes it.
        param.sqlFiles = sqlFiles;
    }

    public UpdateCheckTask() {
        super();
    }

    @Override
    public final void execute(final InitializeParam param) {

        for (File file : param.files) {
            String lastUpdateTime =
                    ApplicationProperty.getStringValue("pisa.lastUpdateTime." + file.getFileName());

            // The two values are compared as strings, which orders them correctly only when both
            // use the same fixed-width, most-significant-first format; an equal or later stored
            // value skips the file, and no stored value counts as new.
            if (!TextUtils.isEmpty(lastUpdateTime)) {
                int diff = lastUpdateTime.compareTo(file.getDateTime());
                if (diff >= 0) {
                    continue;
                }
            }

            if (!UPDATE_FILES.contains(file.getFileName())) {
                continue;
            }

            String msg = "update file: " + file.getFileName();
            // Only true is ever set here; unflagged files stay absent from status, and
            // ContentFileTask treats an absent entry as not updated.
            param.setStatus(file.getFileName(), true);
        }

        markSqlFiles(param);
    }

    @Override
    public final int getTitleRes() {
        return R.string.init_conf_update;
    }

    @Override
    public final int getStepCount() {
        return 1;
    }
}
