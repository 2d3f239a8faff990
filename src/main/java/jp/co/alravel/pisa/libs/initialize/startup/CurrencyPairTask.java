/*
 * Rebuilds the currency pair table from the fixed-width foreign exchange master. ContentFileTask
 * passes the downloaded Shift_JIS text to processContent only when the file is flagged as updated.
 * processContent parses every line first, then replaces all stored pairs and saves each pair's
 * config from the rows read back.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.macaron.libs.dataaccess.db.DbExecutor;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.initialize.ContentFileTask;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.models.symbol.CurrencyPair;

public final class CurrencyPairTask extends ContentFileTask {

    private DbExecutor database;

    public CurrencyPairTask() {
        super();

        PisaApplication app = PisaApplication.getInstance();
        this.database = app.dbExecutor;
    }

    // cuts a field out of a fixed-width record by Shift_JIS byte offsets
    private static String substringShiftJis(String s, int start, int length)
            throws UnsupportedEncodingException {
        // Offsets count bytes, not characters, because a double-byte character shifts later
        // fields; offsets beyond the encoded line throw IndexOutOfBoundsException.
        byte[] bytes = s.getBytes("Shift_JIS");
        return new String(bytes, start, length, "Shift_JIS");
    }

    @Override
    public final String getFileName() {
        return "master/foreign_exchange.tbl.gz";
    }

    @Override
    public final void processContent(InitializeParam param, String content)
            throws UnsupportedEncodingException {

        // Splits on the platform line separator; split drops a trailing empty line, but a blank or
        // short line in the middle throws in the substring calls.
        String[] lines = content.split(System.getProperty("line.separator"));

        List<CurrencyPair> pairs = new ArrayList<CurrencyPair>();

        for (String line : lines) {

            // The code is cut by character index while the other fields use byte offsets; both
            // agree only while the first six characters are single-byte.
            String code = line.substring(0, 6);
            String name = substringShiftJis(line, 6, 20).trim();
            // Single digits at bytes 66 and 68, and a non-digit throws NumberFormatException; for
            // example, quote 3 and base 1 give fractionDigit 2.
            int quoteDigit = Integer.parseInt(substringShiftJis(line, 66, 1));
            int baseDigit = Integer.parseInt(substringShiftJis(line, 68, 1));
            int fractionDigit = quoteDigit - baseDigit;

            CurrencyPair pair = new CurrencyPair();
            pair.setCode(code);
            pair.setName(name);
            pair.setQuoteDigit(quoteDigit);
            pair.setFractionDigit(fractionDigit);

            pairs.add(pair);
        }

        // Every line is parsed before the old rows are removed, so a parse error leaves the stored
        // pairs in place.
        CurrencyPair.removeAll();
        this.database.insertAll(pairs);
        // Config is saved from the rows read back after the insert, not from the parsed objects.
        CurrencyPair.saveConfigAll(CurrencyPair.findAll());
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
