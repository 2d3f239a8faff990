/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The others tab's requests: the price alerts (9601 list, 9602 register, 9603 modify, 9604
 * delete), kept in memory per account (branch code + account id); the account figures the
 * account service asks beside the trading power (cash 17000060, trade market 10300008, available
 * amount 17000064), from {@code others/accounts.csv}. The trading password check (10300113) and
 * the trading power (17000042) are the order handlers', the holdings and positions totals the
 * inquiry handlers', the business notice (46200001) the account handlers'.
 */
public final class OthersHandlers {

    private static final Map<HtsStandIn, OthersHandlers> INSTANCES =
            new WeakHashMap<HtsStandIn, OthersHandlers>();

    /** The account figures file of the data folder. */
    static final String ACCOUNTS = "others/accounts.csv";

    /** Its columns. */
    static final List<String> ACCOUNT_COLUMNS = Arrays.asList("loginId", "cashBalance",
            "tradeMarketCode", "availableAmount");

    /** Alert record length in a 9601 reply. */
    static final int ALERT_RECORD = 48;

    private final HtsStandIn server;

    /** Alerts per account (branch code + account id), by alert id. */
    private final Map<String, TreeMap<Integer, Alert>> alerts =
            new ConcurrentHashMap<String, TreeMap<Integer, Alert>>();
    private final AtomicInteger alertIds = new AtomicInteger(1000);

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
        server.handle("17000060", h::cashBalance);
        server.handle("10300008", h::tradeMarket);
        server.handle("17000064", h::availableAmount);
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

    // ---------------------------------------------------------------- account figures

    /**
     * The account figures of a login id (column name to value), or null; see
     * {@code others/accounts.csv} (read on each request).
     */
    Map<String, String> account(String loginId) throws IOException {
        for (String[] r : csv(ACCOUNTS, ACCOUNT_COLUMNS.size())) {
            if (r[0].equals(loginId)) {
                Map<String, String> m = new LinkedHashMap<String, String>();
                for (int i = 0; i < r.length; i++) {
                    m.put(ACCOUNT_COLUMNS.get(i), r[i]);
                }
                return m;
            }
        }
        return null;
    }

    /** The account of a request (its first common field is the login id); null after an error reply. */
    private Map<String, String> account(Call call) throws IOException {
        List<String> f = call.fields();
        Map<String, String> a = account(f.isEmpty() ? "" : f.get(0));
        if (a == null) {
            call.replyError("STANDIN-C404", "口座が見つかりません。");
        }
        return a;
    }

    /** 17000060: cash balance. */
    void cashBalance(Call call) throws IOException {
        Map<String, String> a = account(call);
        if (a != null) {
            call.replyFields(a.get("cashBalance"));
        }
    }

    /** 10300008: the account's trade market code. */
    void tradeMarket(Call call) throws IOException {
        Map<String, String> a = account(call);
        if (a != null) {
            call.replyFields(a.get("tradeMarketCode"));
        }
    }

    /** 17000064: the amount available for the trade market code given (another code: refused). */
    void availableAmount(Call call) throws IOException {
        Map<String, String> a = account(call);
        if (a == null) {
            return;
        }
        if (!param(call.fields(), 0).equals(a.get("tradeMarketCode"))) {
            call.replyError("STANDIN-M400", "市場コードが正しくありません。");
            return;
        }
        call.replyFields(a.get("availableAmount"));
    }

    /** The field after the ten common fields, or "". */
    private static String param(List<String> f, int i) {
        return f.size() > 10 + i ? f.get(10 + i) : "";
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

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
