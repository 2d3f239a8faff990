/*
 * Applies the pending SQL scripts that UpdateCheckTask placed in param.sqlFiles. It sorts them by
 * the number that starts each file name, downloads each as UTF-8, strips its line breaks and
 * executes it. After each script the stored schema version is set to that script's number, so if a
 * script fails the version stays at the last one that ran.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.macaron.libs.dataaccess.db.DbExecutor;
import jp.co.alravel.macaron.libs.dataaccess.db.SchemaVersionDao;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.FileDownloader;
import jp.co.alravel.pisa.libs.dataaccess.hts.FileDownloader.File;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;

public final class SqlScriptTask extends InitializeTask {

    private FileDownloader fileDownloader;

    private DbExecutor database;

    public SqlScriptTask() {
        super();

        PisaApplication app = PisaApplication.getInstance();
        this.fileDownloader = app.fileDownloader;
        this.database = app.dbExecutor;
    }

    @Override
    public final void execute(final InitializeParam param) {

        // Sorted in place, so param.sqlFiles itself ends up in order.
        List<File> files = param.sqlFiles;
        // apply the scripts in the order of the number in their file names
        Collections.sort(files, new Comparator<File>() {

            @Override
            public int compare(File file1, File file2) {
                // Compares numbers, not text, so "10.sql.gz" sorts after "9.sql.gz"; a name whose
                // part before the first dot is not an integer throws NumberFormatException.
                int number1 = Integer.parseInt(file1.getFileName().split("\\.")[0]);
                int number2 = Integer.parseInt(file2.getFileName().split("\\.")[0]);
                if (number1 < number2) {
                    return -1;
                } else if (number1 > number2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        SchemaVersionDao schemaVersionDao = PisaApplication.getInstance().schemaVersionDao;
        // The table must hold at least one schema version row, because the first one is used.
        SchemaVersionDao.SchemaVersion schemaVersion =
                (SchemaVersionDao.SchemaVersion) schemaVersionDao.findAll().get(0);

        for (File file : files) {
            int version = Integer.parseInt(file.getFileName().split("\\.")[0]);

            String script = this.fileDownloader.downloadText(file.getFileName(), "UTF-8");

            // Line breaks are removed rather than replaced by spaces, so "SELECT\nx" becomes
            // "SELECTx"; scripts must not rely on a line break to separate tokens.
            String whiteSpaceSeparator = "\\r\\n|\\r|\\n";
            String plainText = script.replaceAll(whiteSpaceSeparator, "");

            this.database.executeScript(plainText);

            // Updated only after the script has run, so the stored version follows the sorted
            // order.
            schemaVersion.version = version;
            schemaVersionDao.update(schemaVersion);
        }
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
