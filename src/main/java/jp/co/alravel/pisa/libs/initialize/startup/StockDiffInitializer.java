/*
 * Brings the local stock table up to date from diff files listed on the server, or flags the full
 * stock file when the diffs can't be applied. processContent parses each list line into a
 * StockDiffFile, then checks whether the saved last-update timestamp appears in the list. If it
 * does, the newer files with positive size are downloaded in list order and applied as add, modify
 * or delete rows, and the saved timestamp advances after each file. If not, the last listed
 * timestamp is saved and the full stock file's status is set true.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.macaron.libs.utils.KanaWidthConverter;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.libs.dataaccess.hts.FileDownloader;
import jp.co.alravel.pisa.libs.initialize.ContentFileTask;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.models.ApplicationProperty;
import jp.co.alravel.pisa.models.symbol.Stock;

/**
 * 銘柄(diff)初期化処理
 * */
public final class StockDiffInitializer extends ContentFileTask {

    /** サーバーアクセス用オブジェクト */
    private FileDownloader fileDownloader2 = PisaApplication.getInstance().fileDownloader;

    /**
     * 最新更新日時以降に更新された銘柄マスタ(diff)をフィルタする。
     * @param stockFiles 銘柄マスタ(diff)ファイルリスト
     * @param lastUpdateTime 最終更新日時
     * @return 最新の更新日時以降に更新された銘柄マスタ(diff)
     */
    private static List<StockDiffFile> filterNewerFiles(List<StockDiffFile> stockFiles,
            String lastUpdateTime) {
        List<StockDiffFile> result = new ArrayList<>();

        for (StockDiffFile file : stockFiles) {
            // A file is kept only when its size is positive and its timestamp string sorts after
            // the saved one. The string comparison relies on both timestamps having the same fixed
            // layout.
            if (file.size > 0 && file.timestamp.compareTo(lastUpdateTime) > 0) {
                result.add(file);
            }
        }

        return result;
    }

    /**
     * 最終更新日時を確認し、銘柄マスタを差分で更新できるかどうか判定する。
     * @param stockFiles 銘柄マスタ(diff)ファイルリスト
     * @param lastUpdateTime 最終更新日時
     * @return 最終更新日時がファイルリストに含まれていればtrue、そうでなければfalse
     */
    private static boolean isUpdateNeeded(List<StockDiffFile> stockFiles, String lastUpdateTime) {
        // With no saved timestamp there is no starting point for diffs, so false sends the caller
        // to the full-reload branch.
        if (TextUtils.isEmpty(lastUpdateTime)) {
            return false;
        }

        for (StockDiffFile file : stockFiles) {
            // An exact match is required. A saved timestamp that falls between listed entries, or
            // before all of them, returns false and also leads to the full-reload branch.
            if (file.timestamp.equals(lastUpdateTime)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 銘柄マスタ(diff)ファイルをダウンロードする。
     * @param stockFiles 銘柄マスタ(diff)ファイルリスト
     */
    private void downloadStockDiffs(List<StockDiffFile> stockFiles) {
        for (StockDiffFile file : stockFiles) {
            StringBuilder sb = new StringBuilder();
            sb.append("StockMasterDiffInitializer#download file:");
            sb.append(file.path);

            // The path splits at the last '/': "a/b/c.csv" gives path "a/b" and filename "c.csv".
            // A path with no '/' gives -1 here, and substring(0, -1) then throws.
            int index = file.path.lastIndexOf('/');
            String path = file.path.substring(0, index);
            String filename = file.path.substring(index + 1);

            // Each line is a comma list whose field 0 is the action letter. The remaining fields
            // sit one index later than the same fields in the full stock file read by
            // StockInitializer.
            String[] lines = fileDownloader2
                    .downloadDecodedText(path, filename, "Shift_JIS")
                    .split(System.getProperty("line.separator"));

            for (String line : lines) {
                String[] elems = line.split(",");
                String action = elems[0];

                Stock stock = new Stock();
                stock.setCode(elems[1].trim());
                stock.setExchangeCode(elems[2]);
                stock.setMarketCode(elems[3]);
                stock.setIndustryCode(elems[4]);
                // Loan flags 0, 1 and 2 map to untradable, buy-only and tradable. Any other value
                // leaves the field unset.
                if ("0".equals(elems[6])) {
                    stock.setLoanTradableType(TradeStatus.UNTRADABLE);
                } else if ("1".equals(elems[6])) {
                    stock.setLoanTradableType(TradeStatus.TRADABLE_BUY_ONLY);
                } else if ("2".equals(elems[6])) {
                    stock.setLoanTradableType(TradeStatus.TRADABLE);
                }
                stock.setPrimaryExchangeCode(elems[10]);
                stock.setNameShort(elems[11]);
                // The names get the same full-width, upper-case normalisation with the Japanese
                // locale that StockInitializer applies.
                String name = KanaWidthConverter.toFullWidth(elems[11])
                        .toUpperCase(Locale.JAPAN);
                String nameFullWidthKana = KanaWidthConverter.toFullWidth(elems[12])
                        .toUpperCase(Locale.JAPAN);
                stock.setName(name);
                stock.setNameFullWidthKana(nameFullWidthKana);

                // "A" inserts with unit type 01, and "D" calls destroy on the Stock built from the
                // line. Any other letter writes nothing for that line.
                if (action.equals("A")) {
                    stock.setUnitType("01");
                    stock.save();
                } else if (action.equals("M")) {
                    // M expects the stock to exist already. If none is found (findOne gives a
                    // delisted stub), it is added with the default unit type "01".
                    Stock temp = Stock.findOne(stock.getCode(), stock.getExchangeCode());
                    stock.setUnitType(temp.isDelisting() ? "01" : temp.getUnitType());
                    stock.save();
                } else if (action.equals("D")) {
                    stock.destroy();
                }
            }

            // The timestamp advances after each file. If a later file fails, the next start
            // resumes after the last fully applied file, whose timestamp isUpdateNeeded then finds
            // in the list.
            ApplicationProperty.setStringValue("pisa.lastUpdateTime.stockdiff.csv", file.timestamp);
        }
    }

    @Override
    protected final String getFileName() {
        return "master/stockdiff.lst.gz";
    }

    @Override
    public final void processContent(InitializeParam param, String content) {
        List<StockDiffFile> stockDiffFiles = new ArrayList<>();
        // Every list line needs at least eight comma fields. Empty content splits into one empty
        // line, and the constructor throws on its missing fields.
        String[] lines = content.split(System.getProperty("line.separator"));

        for (String line : lines) {
            String[] elems = line.split(",");
            stockDiffFiles.add(new StockDiffFile(elems));
        }

        String lastUpdateTime = ApplicationProperty.getStringValue("pisa.lastUpdateTime.stockdiff.csv");
        if (!isUpdateNeeded(stockDiffFiles, lastUpdateTime)) {
            // Status true flags the full stock file for reload, as StockInitializer does for the
            // unit-type file. Saving the last listed timestamp lets the next start apply diffs
            // from that point.
            param.setStatus("master/stock.csv.gz", true);
            lastUpdateTime = stockDiffFiles.get(stockDiffFiles.size() - 1).timestamp;
            ApplicationProperty.setStringValue("pisa.lastUpdateTime.stockdiff.csv",
                    lastUpdateTime);
        } else {
            // The full stock file gets status false because the diffs applied below bring the
            // table up to date.
            param.setStatus("master/stock.csv.gz", false);
            stockDiffFiles = filterNewerFiles(stockDiffFiles, lastUpdateTime);
            downloadStockDiffs(stockDiffFiles);
        }
    }

    @Override
    public final int getTitleRes() {
        return R.string.init_updating;
    }

    @Override
    public final int getStepCount() {
        return 1;
    }

    /**
     * 銘柄マスタ(diff)ファイル
     *
     */
    private static final class StockDiffFile {

        /** サーバー上のPATH */
        String path;

        /** タイムスタンプ */
        String timestamp;

        /** サイズ */
        int size;

        /**
         * コンストラクタ
         * @param elems ファイルリスト1行分の要素
         */
        public StockDiffFile(String[] elems) {
            // The timestamp is fields 2 and 3 joined with no separator, so fields "X" and "Y" give
            // "XY". parseInt throws on a non-numeric size in field 7.
            path = elems[1];
            timestamp = elems[2] + elems[3];
            size = Integer.parseInt(elems[7]);
        }

        @Override
        public final boolean equals(Object other) {
            if (other == this) {
                return true;
            }

            if (!(other instanceof StockDiffFile)) {
                return false;
            }

            StockDiffFile e = (StockDiffFile) other;
            if (!(this instanceof StockDiffFile)) {
                return false;
            }

            Object this$path = this.path;
            Object other$path = e.path;

            if (this$path == null ? other$path != null : !this$path.equals(other$path)) {
                return false;
            }

            Object this$timestamp = this.timestamp;
            Object other$timestamp = e.timestamp;

            if (this$timestamp == null
                    ? other$timestamp != null : !this$timestamp.equals(other$timestamp)) {
                return false;
            }

            if (this.size != e.size) {
                return false;
            }

            return true;
        }

        @Override
        public final int hashCode() {
            // Mixes path, timestamp and size with multiplier 59, using 43 for a null string. These
            // are the fields equals compares, so equal files get equal hashes.
            int PRIME = 59;
            int result = 1;

            Object $path = this.path;
            result = result * PRIME + ($path == null ? 43 : $path.hashCode());

            Object $timestamp = this.timestamp;
            result = result * PRIME + ($timestamp == null ? 43 : $timestamp.hashCode());

            result = result * PRIME + this.size;

            return result;
        }

        @Override
        public final String toString() {
            return "StockMasterDiffInitializer.StockDiffFile(path=" + this.path
                    + ", timestamp=" + this.timestamp + ", size=" + this.size + ")";
        }

    }

}
