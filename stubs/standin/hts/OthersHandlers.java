/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The others tab's requests: the price alerts (9601 list, 9602 register, 9603 modify, 9604
 * delete), kept in memory per account; the trading password check of the settings screen
 * (10300113); and the account figures (cash 17000060, trade market 10300008, available amount
 * 17000064, trading power 17000042, stock balance 16210064, margin balance 16220060), read from
 * {@code others/account.properties}, {@code others/holdings.csv} and {@code others/positions.csv}
 * on first use and then kept in memory. {@link #deposit} changes the cash and sends the
 * business notice (46200001) the app follows.
 */
public final class OthersHandlers {

    private static final Map<HtsStandIn, OthersHandlers> INSTANCES =
            new WeakHashMap<HtsStandIn, OthersHandlers>();

    /** Alert record length in a 9601 reply. */
    static final int ALERT_RECORD = 48;

    private final HtsStandIn server;

    /** Alerts per account (branch code + account id), by alert id. */
    private final Map<String, TreeMap<Integer, Alert>> alerts =
            new ConcurrentHashMap<String, TreeMap<Integer, Alert>>();
    private final AtomicInteger alertIds = new AtomicInteger(1000);

    /** Account key of each session that has sent an account request, by session id. */
    private final Map<Integer, String> sessionAccounts = new ConcurrentHashMap<Integer, String>();

    /** The account figures, read from the data folder on first use. */
    private Properties account;

    private OthersHandlers(HtsStandIn server) {
        this.server = server;
    }

    static void register(HtsStandIn server) {
        OthersHandlers h = new OthersHandlers(server);
        synchronized (INSTANCES) {
            INSTANCES.put(server, h);
        }
        server.handle("9601", h::listAlerts);
        server.handle("9602", h::registerAlert);
        server.handle("9603", h::modifyAlert);
        server.handle("9604", h::deleteAlert);
        server.handle("10300113", h::verifyTradingPassword);
        server.handle("17000060", h::cashBalance);
        server.handle("10300008", h::tradeMarket);
        server.handle("17000064", h::availableAmount);
        server.handle("17000042", h::tradingPower);
        server.handle("16210064", h::stockBalance);
        server.handle("16220060", h::marginBalance);
    }

    /** The others tab's state of a running stand-in. */
    public static OthersHandlers of(HtsStandIn server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    // ---------------------------------------------------------------- price alerts

    /** One price alert as the app sends and lists it. */
    public static final class Alert {
        public int id;
        /** 1 stock, 2 future, 9 index, X currency pair */
        public String symbolType;
        public String exchange;
        public String code;
        /** 1 price, 2 change ratio, 3 volume, 4/5 special quote buy/sell, 6/7 stop high/low */
        public String trigger;
        /** price scaled as the app sends it, ratio in hundredths of a percent, volume */
        public long value;
        /** 2 over, 1 equal or over, 0 equal, -1 equal or under, -2 under */
        public byte condition;
        /** 0 disabled, 1 enabled, 2 triggered */
        public String status;
        /** when it triggered (status 2): yyyyMMdd and HHmmss as numbers */
        public int triggerDate;
        public int triggerTime;

        @Override
        public String toString() {
            return id + ":" + symbolType + "/" + exchange + "/" + code + " trigger=" + trigger
                    + " value=" + value + " condition=" + condition + " status=" + status;
        }
    }

    /** The alerts the stand-in holds for an account (branch code + account id), in id order. */
    public List<Alert> alerts(String accountKey) {
        TreeMap<Integer, Alert> m = alerts.get(accountKey);
        if (m == null) {
            return new ArrayList<Alert>();
        }
        synchronized (m) {
            return new ArrayList<Alert>(m.values());
        }
    }

    private TreeMap<Integer, Alert> alertsOf(String accountKey) {
        return alerts.computeIfAbsent(accountKey, k -> new TreeMap<Integer, Alert>());
    }

    /**
     * 9601: account (20), 4 reserved, the most records wanted (3 digits), 1 reserved, the key to
     * go on from (int, 0 at first). Reply: count (int), the next key (int, 0 when nothing
     * follows), then the {@value #ALERT_RECORD}-byte records.
     */
    void listAlerts(Call call) {
        ByteBuffer in = call.in();
        String account = Packet.text(in, 20);
        in.position(24);
        int max = parseInt(Packet.text(in, 3), 100);
        in.position(28);
        int from = in.getInt();
        if (max <= 0) {
            max = 100;
        }
        List<Alert> all = alerts(account);
        List<Alert> page = new ArrayList<Alert>();
        int next = 0;
        for (Alert a : all) {
            if (from != 0 && a.id < from) {
                continue;
            }
            if (page.size() == max) {
                next = a.id;
                break;
            }
            page.add(a);
        }
        Bin b = new Bin().i32(page.size()).i32(next);
        for (Alert a : page) {
            b.i32(a.id).fixed(a.symbolType, 1).fixed(a.exchange, 3).fixed(a.code, 9)
                    .fixed(a.trigger, 1).zeros(6).i64(a.value).i8(a.condition).fixed(a.status, 1)
                    .zeros(6).i32(a.triggerDate).i32(a.triggerTime);
        }
        call.reply(b.bytes());
    }

    /**
     * 9602: account (20), 4 reserved, then the alert from offset 24 ({@link #readAlert}).
     * Reply: the new alert's id (int).
     */
    void registerAlert(Call call) {
        ByteBuffer in = call.in();
        String account = Packet.text(in, 20);
        in.position(24);
        Alert a = readAlert(in);
        String error = check(a);
        if (error != null) {
            call.replyError("STANDIN-A400", error);
            return;
        }
        a.id = alertIds.incrementAndGet();
        TreeMap<Integer, Alert> m = alertsOf(account);
        synchronized (m) {
            m.put(a.id, a);
        }
        call.reply(new Bin().i32(a.id).bytes());
    }

    /** 9603: account (20), the alert id (int), then the alert. Reply: empty. */
    void modifyAlert(Call call) {
        ByteBuffer in = call.in();
        String account = Packet.text(in, 20);
        in.position(20);
        int id = in.getInt();
        Alert a = readAlert(in);
        String error = check(a);
        if (error != null) {
            call.replyError("STANDIN-A400", error);
            return;
        }
        TreeMap<Integer, Alert> m = alertsOf(account);
        synchronized (m) {
            if (!m.containsKey(id)) {
                call.replyError("STANDIN-A404", "指定のアラートは登録されていません。");
                return;
            }
            a.id = id;
            m.put(id, a);
        }
        call.reply(new byte[0]);
    }

    /** 9604: account (20), the alert id (int). Reply: empty. */
    void deleteAlert(Call call) {
        ByteBuffer in = call.in();
        String account = Packet.text(in, 20);
        in.position(20);
        int id = in.getInt();
        TreeMap<Integer, Alert> m = alertsOf(account);
        synchronized (m) {
            if (m.remove(id) == null) {
                call.replyError("STANDIN-A404", "指定のアラートは登録されていません。");
                return;
            }
        }
        call.reply(new byte[0]);
    }

    /**
     * The alert part of 9602/9603: symbol type (1), exchange (3), code (9), trigger (1),
     * 2 reserved, value (long), condition (byte), status (1), 6 reserved.
     */
    private static Alert readAlert(ByteBuffer in) {
        Alert a = new Alert();
        a.symbolType = Packet.text(in, 1);
        a.exchange = Packet.text(in, 3);
        a.code = Packet.text(in, 9);
        a.trigger = Packet.text(in, 1);
        in.position(in.position() + 2);
        a.value = in.getLong();
        a.condition = in.get();
        a.status = Packet.text(in, 1);
        return a;
    }

    /** What the server refuses in an alert, or null. */
    private static String check(Alert a) {
        if (a.code.isEmpty() || a.exchange.isEmpty() || a.symbolType.length() != 1
                || "129X".indexOf(a.symbolType.charAt(0)) < 0) {
            return "銘柄が指定されていません。";
        }
        if (a.trigger.length() != 1 || "1234567".indexOf(a.trigger.charAt(0)) < 0) {
            return "通知種別が正しくありません。";
        }
        if (a.condition < -2 || a.condition > 2) {
            return "通知条件が正しくありません。";
        }
        if (("1".equals(a.trigger) || "3".equals(a.trigger)) && a.value <= 0) {
            return "通知する値が正しくありません。";
        }
        if (!"0".equals(a.status) && !"1".equals(a.status)) {
            return "通知状態が正しくありません。";
        }
        return null;
    }

    // ---------------------------------------------------------------- settings

    /**
     * 10300113: the trading password (first field after the ten common fields). Refused with an
     * error when it is not the account's ({@code tradingPassword} of the account data).
     */
    void verifyTradingPassword(Call call) throws IOException {
        List<String> f = call.fields();
        remember(call, f);
        String given = f.size() > 10 ? f.get(10) : "";
        if (!given.equals(account().getProperty("tradingPassword", ""))) {
            call.replyError("STANDIN-P401", "取引パスワードが正しくありません。");
            return;
        }
        call.replyFields();
    }

    // ---------------------------------------------------------------- account figures

    /** The account figures (a copy); see {@code others/account.properties}. */
    public synchronized Properties account() throws IOException {
        if (account == null) {
            String text = server.files.text("others/account.properties");
            if (text == null) {
                throw new IOException("no others/account.properties in the data folder");
            }
            Properties p = new Properties();
            p.load(new StringReader(text));
            account = p;
        }
        Properties copy = new Properties();
        copy.putAll(account);
        return copy;
    }

    /**
     * A deposit (a negative amount: a withdrawal) to the account: cash, buying powers and the
     * withdrawal limit change by the amount, and every session of the account gets the business
     * notice 46200001 (type 1, update).
     *
     * @param accountKey branch code + account id
     */
    public void deposit(String accountKey, BigDecimal amount) throws IOException {
        account();
        synchronized (this) {
            for (String key : Arrays.asList("cashBalance", "availableAmount", "stockBuyingPower",
                    "marginTradingPower", "withdrawalLimit")) {
                BigDecimal v = new BigDecimal(account.getProperty(key, "0").trim());
                account.setProperty(key, v.add(amount).toPlainString());
            }
        }
        pushBusinessNotice(accountKey, "", "1");
    }

    /**
     * Sends the business notice 46200001 to every open session of the account: the head fields,
     * then the account, the order number and the notice type (1 update, 2 expiry, 3 execution,
     * 4 change or cancel), which the app reads as the third body field.
     */
    public void pushBusinessNotice(String accountKey, String orderNo, String type) {
        for (Session s : server.sessions()) {
            if (s.isClosed() || !accountKey.equals(sessionAccounts.get(s.id))) {
                continue;
            }
            Header h = Header.extended();
            h.trCode = "46200001";
            h.packetId = (byte) 0x81;
            h.sessionId = s.id;
            s.send(h, Packet.encodeFields(Arrays.asList("0", "", "", accountKey, orderNo, type)), null);
        }
    }

    /** Notes which account a session belongs to (the common fields 2 and 3: branch, account). */
    private void remember(Call call, List<String> f) {
        if (f.size() > 3) {
            sessionAccounts.put(call.session.id, f.get(2) + f.get(3));
        }
    }

    private String figure(String key) throws IOException {
        String v = account().getProperty(key);
        if (v == null) {
            throw new IOException("account data without " + key);
        }
        return v.trim();
    }

    /** 17000060: cash balance. */
    void cashBalance(Call call) throws IOException {
        remember(call, call.fields());
        call.replyFields(figure("cashBalance"));
    }

    /** 10300008: the account's trade market code. */
    void tradeMarket(Call call) throws IOException {
        remember(call, call.fields());
        call.replyFields(figure("tradeMarketCode"));
    }

    /** 17000064: the amount available for the trade market code given. */
    void availableAmount(Call call) throws IOException {
        List<String> f = call.fields();
        remember(call, f);
        String market = f.size() > 10 ? f.get(10) : "";
        if (!market.equals(figure("tradeMarketCode"))) {
            call.replyError("STANDIN-M400", "市場コードが正しくありません。");
            return;
        }
        call.replyFields(figure("availableAmount"));
    }

    /**
     * 17000042: stock buying power, margin trading power, capacity ratio, withdrawal limit, the
     * trading power message's flag, update time (yyyyMMddHHmmss) and text.
     */
    void tradingPower(Call call) throws IOException {
        remember(call, call.fields());
        Properties p = account();
        call.replyFields(figure("stockBuyingPower"), figure("marginTradingPower"),
                p.getProperty("capacityRatio", "").trim(), figure("withdrawalLimit"),
                p.getProperty("powerInfo.show", "0").trim(),
                p.getProperty("powerInfo.updated", "").trim(),
                p.getProperty("powerInfo.message", ""));
    }

    /**
     * 16210064 (fields: stock code, exchange, page, page size): the last page number, the record
     * count, the page, the market value total, the unrealized P/L total, the records on the page;
     * then per holding code, exchange, account type, amount, average price, market value. A code
     * given narrows the records (the totals stay the account's).
     */
    void stockBalance(Call call) throws IOException {
        List<String> f = call.fields();
        remember(call, f);
        String code = param(f, 0).trim();
        int page = parseInt(param(f, 2), 0);
        int size = Math.max(1, parseInt(param(f, 3), 100));
        List<String[]> rows = new ArrayList<String[]>();
        BigDecimal market = BigDecimal.ZERO;
        BigDecimal pl = BigDecimal.ZERO;
        for (String[] r : csv("others/holdings.csv", 6)) {
            BigDecimal amount = new BigDecimal(r[3]);
            BigDecimal value = amount.multiply(new BigDecimal(r[5]));
            market = market.add(value);
            pl = pl.add(value.subtract(amount.multiply(new BigDecimal(r[4]))));
            if (code.isEmpty() || code.equals(r[0])) {
                rows.add(new String[] {r[0], r[1], r[2], r[3], r[4], plain(value)});
            }
        }
        List<String[]> shown = page(rows, page, size);
        List<String> out = new ArrayList<String>(Arrays.asList(
                String.valueOf(lastPage(rows.size(), size)), String.valueOf(rows.size()),
                String.valueOf(page), plain(market), plain(pl), String.valueOf(shown.size())));
        for (String[] r : shown) {
            out.addAll(Arrays.asList(r));
        }
        call.replyFields(out);
    }

    /**
     * 16220060 (fields: code, exchange, account type, margin type, buy/sell, three trade status
     * codes, page, page size): the last page number, the record count, the page, four reserved,
     * the trade value total, the unrealized P/L total, the records on the page; then per
     * position the 17 fields the app reads (code, exchange, account type, margin type, buy/sell,
     * amount, price, value, trade date, due date, order due date, display due date, costs,
     * unrealized P/L, amount in orders, closable, actual delivery possible). The filters narrow
     * the records; the totals stay the account's.
     */
    void marginBalance(Call call) throws IOException {
        List<String> f = call.fields();
        remember(call, f);
        String[] filter = {param(f, 0).trim(), param(f, 1), param(f, 2), param(f, 3), param(f, 4)};
        int page = parseInt(param(f, 8), 0);
        int size = Math.max(1, parseInt(param(f, 9), 50));
        List<String[]> rows = new ArrayList<String[]>();
        BigDecimal value = BigDecimal.ZERO;
        BigDecimal pl = BigDecimal.ZERO;
        for (String[] r : csv("others/positions.csv", 17)) {
            value = value.add(new BigDecimal(r[7]));
            pl = pl.add(new BigDecimal(r[13]));
            boolean match = true;
            for (int i = 0; i < filter.length; i++) {
                match &= filter[i].isEmpty() || filter[i].equals(r[i]);
            }
            if (match) {
                rows.add(r);
            }
        }
        List<String[]> shown = page(rows, page, size);
        List<String> out = new ArrayList<String>(Arrays.asList(
                String.valueOf(lastPage(rows.size(), size)), String.valueOf(rows.size()),
                String.valueOf(page), "", "", "", "", plain(value), plain(pl),
                String.valueOf(shown.size())));
        for (String[] r : shown) {
            out.addAll(Arrays.asList(r));
        }
        call.replyFields(out);
    }

    /** The field after the ten common fields, or "". */
    private static String param(List<String> f, int i) {
        return f.size() > 10 + i ? f.get(10 + i) : "";
    }

    private static int lastPage(int count, int size) {
        return count == 0 ? 0 : (count - 1) / size;
    }

    private static List<String[]> page(List<String[]> rows, int page, int size) {
        int from = Math.min(rows.size(), page * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** The rows of a CSV file of the data folder (# comments and blank lines skipped). */
    private List<String[]> csv(String path, int columns) throws IOException {
        String text = server.files.text(path);
        List<String[]> rows = new ArrayList<String[]>();
        if (text == null) {
            return rows;
        }
        for (String line : text.split("\r?\n")) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] r = line.split(",", -1);
            if (r.length != columns) {
                throw new IOException(path + ": " + columns + " columns expected: " + line);
            }
            for (int i = 0; i < r.length; i++) {
                r[i] = r[i].trim();
            }
            rows.add(r);
        }
        return rows;
    }

    private static String plain(BigDecimal v) {
        return v.setScale(Math.max(0, v.stripTrailingZeros().scale()), RoundingMode.UNNECESSARY)
                .toPlainString();
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
