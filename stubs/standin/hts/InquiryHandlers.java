/*
 * Stand-in for the broker's trading server (test use only, not part of the app): the account
 * inquiries of the test accounts, their stock holdings and their margin open interests.
 */
package standin.hts;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The inquiry requests of the app's inquiry tab and order screens: stock holdings (16210064),
 * salable amounts (16210065) and margin open interests (16220060), answered from
 * {@code data/inquiry/stock_balances.csv} and {@code data/inquiry/open_interests.csv} by login id
 * (read on each request; see data/README.txt). The valuations use the current prices of
 * {@link StockHandlers}; the working orders of {@link OrderHandlers} hold amounts that are not
 * salable (sells) or are ordered (closes).
 */
public final class InquiryHandlers {

    static final String BALANCES = "inquiry/stock_balances.csv";
    static final String OPEN_INTERESTS = "inquiry/open_interests.csv";

    /** Number of fixed fields before a request's own parameters (RequestPacket.encode). */
    static final int HEAD = 10;

    private InquiryHandlers() {
    }

    static void register(HtsStandIn server) {
        server.handle("16210064", InquiryHandlers::stockBalances);
        server.handle("16210065", InquiryHandlers::salableAmounts);
        server.handle("16220060", InquiryHandlers::openInterests);
    }

    /** The current price of a stock, or null when the price handlers do not know it. */
    static BigDecimal lastPrice(Call call, String code, String exchange) throws IOException {
        StockHandlers prices = StockHandlers.of(call.server);
        return prices == null ? null : prices.last("1", exchange, code);
    }

    /**
     * The request's login's data rows: the lines of the CSV split at commas, without blank and
     * "#" lines, whose first column (the login id) is the request's, without that column.
     */
    static List<String[]> rows(Call call, String file) throws IOException {
        String text = call.files().text(file);
        List<String[]> rows = new ArrayList<String[]>();
        if (text == null) {
            return rows;
        }
        for (String line : text.split("\r?\n")) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cols = line.split(",", -1);
            for (int i = 0; i < cols.length; i++) {
                cols[i] = cols[i].trim();
            }
            if (cols[0].equals(OrderHandlers.loginId(call))) {
                rows.add(Arrays.copyOfRange(cols, 1, cols.length));
            }
        }
        return rows;
    }

    /** The request parameter at index i (after the fixed head), "" when missing. */
    static String param(List<String> fields, int i) {
        return HEAD + i < fields.size() ? fields.get(HEAD + i).trim() : "";
    }

    static int intParam(List<String> fields, int i, int def) {
        String v = param(fields, i);
        return v.isEmpty() ? def : Integer.parseInt(v);
    }

    static String plain(BigDecimal v) {
        return v == null ? "" : v.stripTrailingZeros().toPlainString();
    }

    /** Index of the last page (0 when there is nothing), as the app pages up to and including it. */
    static int lastPage(int total, int size) {
        return total == 0 ? 0 : (total - 1) / size;
    }

    /**
     * Stock holdings (16210064). Parameters: stock code (5 wide, blank: all), exchange (blank:
     * all), page number (from 0), page size. Body: last page, page, total count, market value
     * total, unrealized P/L total, records in this page, then per record code, exchange, account
     * type (0 general, 1 specific), amount, average price, market value.
     */
    static void stockBalances(Call call) throws IOException {
        List<String> f = call.fields();
        String code = param(f, 0);
        String exchange = param(f, 1);
        int page = intParam(f, 2, 0);
        int size = Math.max(1, intParam(f, 3, 100));

        List<String[]> all = new ArrayList<String[]>();
        BigDecimal valueTotal = BigDecimal.ZERO;
        BigDecimal plTotal = BigDecimal.ZERO;
        boolean priced = true;
        for (String[] r : rows(call, BALANCES)) {
            if ((!code.isEmpty() && !code.equals(r[0])) || (!exchange.isEmpty() && !exchange.equals(r[1]))) {
                continue;
            }
            all.add(r);
            BigDecimal amount = new BigDecimal(r[3]);
            BigDecimal last = lastPrice(call, r[0], r[1]);
            if (last == null) {
                priced = false;
                continue;
            }
            valueTotal = valueTotal.add(last.multiply(amount).setScale(0, RoundingMode.DOWN));
            if (!r[4].isEmpty()) {
                plTotal = plTotal.add(last.subtract(new BigDecimal(r[4])).multiply(amount)
                        .setScale(0, RoundingMode.DOWN));
            }
        }
        List<String> body = new ArrayList<String>();
        int from = Math.min(all.size(), page * size);
        int to = Math.min(all.size(), from + size);
        body.add(String.valueOf(lastPage(all.size(), size)));
        body.add(String.valueOf(page));
        body.add(String.valueOf(all.size()));
        body.add(priced ? plain(valueTotal) : "");
        body.add(priced ? plain(plTotal) : "");
        body.add(String.valueOf(to - from));
        for (String[] r : all.subList(from, to)) {
            BigDecimal last = lastPrice(call, r[0], r[1]);
            body.add(r[0]);
            body.add(r[1]);
            body.add(r[2]);
            body.add(r[3]);
            body.add(r[4]);
            body.add(last == null ? "" : plain(last.multiply(new BigDecimal(r[3])).setScale(0, RoundingMode.DOWN)));
        }
        call.replyFields(body);
    }

    /**
     * Salable amounts of a stock (16210065). Parameter: stock code (5 wide). Body: salable amount
     * in the general account, then in the specific account (the holdings of every exchange, less
     * the working sell orders).
     */
    static void salableAmounts(Call call) throws IOException {
        String code = param(call.fields(), 0);
        BigDecimal general = BigDecimal.ZERO;
        BigDecimal specific = BigDecimal.ZERO;
        OrderHandlers book = OrderHandlers.of(call.server);
        for (String[] r : rows(call, BALANCES)) {
            if (!r[0].equals(code)) {
                continue;
            }
            BigDecimal salable = new BigDecimal(r[3]);
            if (book != null) {
                salable = salable.subtract(book.pendingSell(r[0], r[1], r[2]));
            }
            if ("0".equals(r[2])) {
                general = general.add(salable);
            } else if ("1".equals(r[2])) {
                specific = specific.add(salable);
            }
        }
        call.replyFields(plain(general), plain(specific));
    }

    /**
     * Margin open interests (16220060). Parameters: stock code (5 wide), exchange, account type,
     * margin trade type, buy/sell (blank: any), the margin, future and option account statuses,
     * page number (from 0), page size. Body: last page, page, total count, four reserved fields, trade value total,
     * unrealized P/L total, records in this page, then 17 fields per record: code, exchange,
     * account type, margin trade type, buy/sell, amount, trade price, trade value, trade date,
     * due date, order due date, due date shown, costs, unrealized P/L, ordered amount, closable
     * flag, actual delivery flag (dates yyyyMMdd, 99991231 for none).
     */
    static void openInterests(Call call) throws IOException {
        List<String> f = call.fields();
        String code = param(f, 0);
        String exchange = param(f, 1);
        String account = param(f, 2);
        String marginType = param(f, 3);
        String buySell = param(f, 4);
        int page = intParam(f, 8, 0);
        int size = Math.max(1, intParam(f, 9, 50));

        List<String[]> all = new ArrayList<String[]>();
        BigDecimal valueTotal = BigDecimal.ZERO;
        BigDecimal plTotal = BigDecimal.ZERO;
        for (String[] r : rows(call, OPEN_INTERESTS)) {
            if ((!code.isEmpty() && !code.equals(r[0])) || (!exchange.isEmpty() && !exchange.equals(r[1]))
                    || (!account.isEmpty() && !account.equals(r[2]))
                    || (!marginType.isEmpty() && !marginType.equals(r[3]))
                    || (!buySell.isEmpty() && !buySell.equals(r[4]))) {
                continue;
            }
            all.add(r);
            valueTotal = valueTotal.add(tradeValue(r));
            plTotal = plTotal.add(unrealizedPL(call, r));
        }
        OrderHandlers book = OrderHandlers.of(call.server);
        List<String> body = new ArrayList<String>();
        int from = Math.min(all.size(), page * size);
        int to = Math.min(all.size(), from + size);
        body.add(String.valueOf(lastPage(all.size(), size)));
        body.add(String.valueOf(page));
        body.add(String.valueOf(all.size()));
        body.add("");
        body.add("");
        body.add("");
        body.add("");
        body.add(plain(valueTotal));
        body.add(plain(plTotal));
        body.add(String.valueOf(to - from));
        for (String[] r : all.subList(from, to)) {
            body.add(r[0]);
            body.add(r[1]);
            body.add(r[2]);
            body.add(r[3]);
            body.add(r[4]);
            body.add(r[5]);
            body.add(r[6]);
            body.add(plain(tradeValue(r)));
            body.add(r[7]);
            body.add(r[8]);
            body.add(r[9]);
            body.add(r[8]);
            body.add(r[10]);
            body.add(plain(unrealizedPL(call, r)));
            body.add(book == null ? "0" : plain(book.pendingClose(r[0], r[1], r[2], r[3], r[4],
                    new BigDecimal(r[6]), r[7])));
            body.add(r[11]);
            body.add(r[12]);
        }
        call.replyFields(body);
    }

    /** Amount times trade price. */
    static BigDecimal tradeValue(String[] r) {
        return new BigDecimal(r[5]).multiply(new BigDecimal(r[6])).setScale(0, RoundingMode.DOWN);
    }

    /** (last - trade price) x amount, negated for a short position, plus the (signed) costs. */
    static BigDecimal unrealizedPL(Call call, String[] r) throws IOException {
        BigDecimal costs = new BigDecimal(r[10]);
        BigDecimal last = lastPrice(call, r[0], r[1]);
        if (last == null) {
            return costs;
        }
        BigDecimal pl = last.subtract(new BigDecimal(r[6])).multiply(new BigDecimal(r[5]));
        if ("1".equals(r[4])) {
            pl = pl.negate();
        }
        return pl.add(costs).setScale(0, RoundingMode.DOWN);
    }
}
