/*
 * Replaces the stored futures with those parsed from the fixed-width futures master file.
 * ContentFileTask calls processContent with the Shift_JIS text only when the file is flagged for
 * update. Each line becomes one Future, and the old rows are removed only after the whole file has
 * been parsed.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.macaron.libs.dataaccess.db.DbExecutor;
import jp.co.alravel.macaron.libs.utils.KanaWidthConverter;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.initialize.ContentFileTask;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.models.symbol.Future;

public final class FutureMasterTask extends ContentFileTask {

    private DbExecutor database;

    public FutureMasterTask() {
        super();

        PisaApplication app = PisaApplication.getInstance();
        this.database = app.dbExecutor;
    }

    @Override
    public final String getFileName() {
        return "master/mt_future.tbl.gz";
    }

    @Override
    public final void processContent(InitializeParam param, String content)
            throws UnsupportedEncodingException {

        String[] lines = content.split(System.getProperty("line.separator"));

        List<Future> futures = new ArrayList<Future>();

        for (String line : lines) {
            // Cut by character index: code 0-8, exchange 9-11, security 12-15, contract month
            // 16-21 and display code 23-27, with character 22 skipped; these indexes match byte
            // positions only while those characters are single-byte.
            String code = line.substring(0, 9);
            String exchangeCode = line.substring(9, 12);
            String securityCode = line.substring(12, 16);
            String contractMonth = line.substring(16, 22);
            String displayCode = line.substring(23, 28);

            // the name fields are cut by Shift_JIS byte offsets
            byte[] b = line.getBytes("Shift_JIS");
            String nameShort = new String(b, 28, 40, "Shift_JIS").trim();
            // The full name runs from byte 68 to the end of the line, so its length varies; a line
            // shorter than 68 bytes throws.
            String name = new String(b, 68, b.length - 68, "Shift_JIS").trim();
            // Only the full name goes through KanaWidthConverter.toFullWidth and upper-casing in
            // the Japanese locale; nameShort is kept as read.
            name = KanaWidthConverter.toFullWidth(name).toUpperCase(Locale.JAPAN);

            Future future = new Future();
            future.setCode(code);
            future.setExchangeCode(exchangeCode);
            future.setSecurityCode(securityCode);
            future.setContractMonth(contractMonth);
            // Every future gets two display digits, whatever the file holds.
            future.setDisplayDigit(2);
            future.setDisplayCode(displayCode);
            future.setName(name);
            future.setNameShort(nameShort);
            futures.add(future);
        }

        // Removal comes after parsing, so a malformed line leaves the earlier futures in place.
        Future.removeAll();
        this.database.insertAll(futures);
    }

    @Override
    public final int getTitleRes() {
        return R.string.init_updating;
    }

    @Override
    public final int getStepCount() {
        return 1;
    }
}
