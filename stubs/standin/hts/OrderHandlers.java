/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The order handlers: the order book of the stand-in server. Orders are checked against the
 * account (cash, holdings, open interests, trading password, the stock's ticks, limits and
 * trading unit) and held in memory with an order number; the order list and detail read them
 * back, and a modify or cancel changes the held order.
 * <ul>
 * <li>stock data for the order entry: stock info (10300001), product info (10300014), general
 * margin inventory (10300013), regulations (10300009), expiration dates (10300002), trading
 * power (17000042, less what the working orders hold);</li>
 * <li>trading password (10300113);</li>
 * <li>equity orders: confirm (16210901), order (16210001), modify confirm (16210902), modify
 * (16210002), cancel (16210003);</li>
 * <li>margin orders: new confirm/order (16220901/16220001), close confirm/order
 * (16220905/16220005), actual receipt/delivery confirm/order (16220909/16220009), modify
 * confirm/modify (16220902/16220002 new, 16220906/16220006 close), cancel (16220003);</li>
 * <li>order list (16200150) and detail (16200151).</li>
 * </ul>
 * Data (read on each request): {@code orders/accounts.csv}, {@code orders/stocks.csv},
 * {@code orders/regulations.csv}, {@code orders/orders.csv} (orders placed before the server
 * started), and the holdings and open interests of {@code inquiry/stock_balances.csv} and
 * {@code inquiry/open_interests.csv}; see {@code data/orders/README.txt}. An order placed, modified
 * or canceled is followed by the business notice (46200001) to the account's sessions.
 */
public final class OrderHandlers {

    /** Number of fixed fields before a request's own parameters (RequestPacket.encode). */
    static final int HEAD = 10;

    static final String ACCOUNTS = "orders/accounts.csv";
    static final String STOCKS = "orders/stocks.csv";
    static final String REGULATIONS = "orders/regulations.csv";
    static final String SEEDS = "orders/orders.csv";
    static final String MASTER = "files/release/master/stock.csv";
    static final String SMALL_TICKS = "files/release/master/smalltick.tbl";
    static final String TICKS = "files/release/2.sql";
    static final String BALANCES = "inquiry/stock_balances.csv";
    static final String OPEN_INTERESTS = "inquiry/open_interests.csv";
    static final String PRICES = "stock/prices.csv";

    /** Daily price limit widths by last close (below the first value: the second). */
    static final double[][] LIMITS = {{100, 30}, {200, 50}, {500, 80}, {700, 100}, {1000, 150},
            {1500, 300}, {2000, 400}, {3000, 500}, {5000, 700}, {7000, 1000}, {10000, 1500},
            {15000, 3000}, {20000, 4000}, {30000, 5000}, {50000, 7000}, {70000, 10000},
            {100000, 15000}, {Double.MAX_VALUE, 30000}};

    /** Error of a wrong trading password (10300113). */
    public static final String PASSWORD_ERROR_CODE = "SP-002010";
    public static final String PASSWORD_ERROR_MESSAGE = "取引パスワードが正しくありません。";

    static final String ORDER_ERROR_CODE = "SP-003000";

    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("HHmmss");

    private static final Map<HtsStandIn, OrderHandlers> INSTANCES =
            Collections.synchronizedMap(new WeakHashMap<HtsStandIn, OrderHandlers>());

    /** One position to close, as a close order names it. */
    public static final class Target {
        public BigDecimal tradePrice;
        public String tradeDate;
        public String dueDate;
        /** The position's order due date, as checkTargets finds it. */
        public String orderDueDate;
        public BigDecimal closeAmount;
        public int closeOrder;
    }

    /** One execution of an order. */
    public static final class Fill {
        public BigDecimal amount;
        public BigDecimal price;
        public String time;
    }

    /** An order held by the server; the fields keep the wire codes. */
    public static final class HeldOrder {
        public String id;
        public String loginId;
        /** 0 equity, 1 margin new, 2 margin close, 3 actual receipt/delivery. */
        public String tradingType;
        public String code;
        public String exchange;
        /** 0 general, 1 specific. */
        public String account;
        /** 0 system, 1 general; "" for equity. */
        public String marginType = "";
        /** 1 sell, 3 buy. */
        public String buySell;
        /** 0 normal, 1 stop, 2 OCO. */
        public String orderType = "0";
        public BigDecimal amount;
        /** 0 market, 1 limit. */
        public String priceType = "1";
        public BigDecimal price;
        public String execCode = "1";
        public String sorCode = "0";
        public String expCode = "1";
        public String expDate = "";
        public String stopPriceType = "";
        public BigDecimal stopPrice;
        public BigDecimal triggerPrice;
        public String triggerWatch = "";
        public String triggerCond = "";
        public String triggerBase = "";
        public String triggerPlusMinus = "";
        public String closePriority = "";
        public List<Target> targets = new ArrayList<Target>();
        /** Order status code: 2 ordered, 4 corrected, 6 canceled, 8 filled. */
        public String status = "2";
        public String orderDateTime;
        public List<Fill> fills = new ArrayList<Fill>();

        public boolean isWorking() {
            return "2".equals(status) || "4".equals(status);
        }

        public BigDecimal executedAmount() {
            BigDecimal sum = BigDecimal.ZERO;
            for (Fill f : fills) {
                sum = sum.add(f.amount);
            }
            return sum;
        }

        /** What is left to execute. */
        public BigDecimal remaining() {
            return amount.subtract(executedAmount());
        }
    }

    private final HtsStandIn server;
    private final List<HeldOrder> orders = Collections.synchronizedList(new ArrayList<HeldOrder>());
    private final AtomicInteger numbers = new AtomicInteger(1);

    private OrderHandlers(HtsStandIn server) {
        this.server = server;
    }

    static void register(HtsStandIn server) throws IOException {
        OrderHandlers h = new OrderHandlers(server);
        h.seed(server.files);
        INSTANCES.put(server, h);
        server.handle("10300001", h::stockInfo);
        server.handle("10300014", h::productInfo);
        server.handle("10300013", h::generalMarginInventory);
        server.handle("10300009", h::regulations);
        server.handle("10300002", h::expirationDates);
        server.handle("17000042", h::tradingPower);
        server.handle("10300113", h::tradingPassword);
        server.handle("16210901", call -> h.newOrder(call, "0", false));
        server.handle("16210001", call -> h.newOrder(call, "0", true));
        server.handle("16220901", call -> h.newOrder(call, "1", false));
        server.handle("16220001", call -> h.newOrder(call, "1", true));
        server.handle("16220905", call -> h.newOrder(call, "2", false));
        server.handle("16220005", call -> h.newOrder(call, "2", true));
        server.handle("16220909", call -> h.newOrder(call, "3", false));
        server.handle("16220009", call -> h.newOrder(call, "3", true));
        server.handle("16210902", call -> h.modify(call, false, false));
        server.handle("16210002", call -> h.modify(call, false, true));
        server.handle("16220902", call -> h.modify(call, true, false));
        server.handle("16220002", call -> h.modify(call, true, true));
        server.handle("16220906", call -> h.modify(call, true, false));
        server.handle("16220006", call -> h.modify(call, true, true));
        server.handle("16210003", call -> h.cancel(call, false));
        server.handle("16220003", call -> h.cancel(call, true));
        server.handle("16200150", h::orderList);
        server.handle("16200151", h::orderDetail);
    }

    /** The order book of a server (for tests and for the other handlers). */
    public static OrderHandlers of(HtsStandIn server) {
        return INSTANCES.get(server);
    }

    /** A copy of the orders held, oldest first. */
    public List<HeldOrder> orders() {
        synchronized (orders) {
            return new ArrayList<HeldOrder>(orders);
        }
    }

    /** The amount of working sell orders for a holding (account "0"/"1"), which is not salable. */
    public BigDecimal pendingSell(String code, String exchange, String account) {
        BigDecimal sum = BigDecimal.ZERO;
        for (HeldOrder o : orders()) {
            if (o.isWorking() && "0".equals(o.tradingType) && "1".equals(o.buySell)
                    && o.code.equals(code) && o.exchange.equals(exchange) && o.account.equals(account)) {
                sum = sum.add(o.remaining());
            }
        }
        return sum;
    }

    /**
     * The amount that working close orders hold of an open interest (side "1"/"3" of the position,
     * trade date yyyyMMdd).
     */
    public BigDecimal pendingClose(String code, String exchange, String account, String marginType,
            String positionSide, BigDecimal tradePrice, String tradeDate) {
        BigDecimal sum = BigDecimal.ZERO;
        for (HeldOrder o : orders()) {
            if (!o.isWorking() || !("2".equals(o.tradingType) || "3".equals(o.tradingType))
                    || !o.code.equals(code) || !o.exchange.equals(exchange) || !o.account.equals(account)
                    || !o.marginType.equals(marginType) || o.buySell.equals(positionSide)) {
                continue;
            }
            for (Target t : o.targets) {
                if (t.tradePrice.compareTo(tradePrice) == 0 && t.tradeDate.equals(tradeDate)) {
                    sum = sum.add(t.closeAmount);
                }
            }
        }
        return sum;
    }

    /* ---------- data ---------- */

    /** Rows of a CSV data file, without blank and "#" lines, cells trimmed. */
    static List<String[]> rows(Call call, String file) throws IOException {
        return rows(call.files(), file);
    }

    static List<String[]> rows(DataFiles files, String file) throws IOException {
        String text = files.text(file);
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
            rows.add(cols);
        }
        return rows;
    }

    /** The request parameter at index i (after the fixed head), "" when missing. */
    static String param(List<String> fields, int i) {
        return HEAD + i < fields.size() ? fields.get(HEAD + i).trim() : "";
    }

    static BigDecimal decimal(String s) {
        return s == null || s.trim().isEmpty() ? null : new BigDecimal(s.trim());
    }

    static String plain(BigDecimal v) {
        return v == null ? "" : v.stripTrailingZeros().toPlainString();
    }

    static String cell(String[] row, int i) {
        return i < row.length ? row[i] : "";
    }

    /** The login id of a request (the first head field). */
    static String loginId(Call call) {
        List<String> f = call.fields();
        return f.isEmpty() ? "" : f.get(0);
    }

    /** The row of orders/accounts.csv of the request's login, or null. */
    String[] account(Call call) throws IOException {
        for (String[] r : rows(call, ACCOUNTS)) {
            if (r[0].equals(loginId(call))) {
                return r;
            }
        }
        return null;
    }

    /** The row of orders/stocks.csv of a stock, or null. */
    static String[] stock(Call call, String code, String exchange) throws IOException {
        for (String[] r : rows(call, STOCKS)) {
            if (r[0].equals(code) && r[1].equals(exchange)) {
                return r;
            }
        }
        return null;
    }

    /** The trading unit of a stock from the master (0 when it is not listed). */
    static int tradingUnit(Call call, String code, String exchange) throws IOException {
        for (String[] r : rows(call, MASTER)) {
            if (r[0].equals(code) && r[1].equals(exchange)) {
                return Integer.parseInt(r[4]);
            }
        }
        return 0;
    }

    /** The last close of a stock from the price data, or null. */
    static BigDecimal lastClose(Call call, String code, String exchange) throws IOException {
        for (String[] r : rows(call, PRICES)) {
            if ("1".equals(r[0]) && r[1].equals(exchange) && r[2].equals(code)) {
                return decimal(r[3]);
            }
        }
        return null;
    }

    /** The upper and lower price limits: the last close plus and minus the day's width; or null. */
    static BigDecimal[] limits(Call call, String code, String exchange) throws IOException {
        BigDecimal close = lastClose(call, code, exchange);
        if (close == null) {
            return null;
        }
        // Every last close of 100000 or more gets a width of 30000 here, while the Tokyo
        // exchange's table keeps widening above 150000.
        for (double[] row : LIMITS) {
            if (close.doubleValue() < row[0]) {
                BigDecimal width = BigDecimal.valueOf((long) row[1]);
                return new BigDecimal[] {close.add(width), close.subtract(width).max(BigDecimal.ZERO)};
            }
        }
        return null;
    }

    private static final Pattern TICK_ROW = Pattern.compile(
            "VALUES \\('(\\w+)', '(\\w+)', (\\d+), '([0-9.]+)'\\)");

    /** The tick of a price: the unit of the lowest threshold at or above it, as the app reads it. */
    static BigDecimal tick(Call call, String code, String exchange, BigDecimal price) throws IOException {
        String unitType = "01";
        for (String[] r : rows(call, SMALL_TICKS)) {
            if (r[0].equals(code) && r.length > 2 && r[1].equals(exchange)) {
                unitType = r[2];
            }
        }
        TreeMap<BigDecimal, BigDecimal> units = new TreeMap<BigDecimal, BigDecimal>();
        String sql = call.files().text(TICKS);
        Matcher m = TICK_ROW.matcher(sql == null ? "" : sql);
        while (m.find()) {
            if (m.group(1).equals(exchange) && m.group(2).equals(unitType)) {
                units.put(new BigDecimal(m.group(3)), new BigDecimal(m.group(4)));
            }
        }
        Map.Entry<BigDecimal, BigDecimal> e = units.ceilingEntry(price);
        return e == null ? null : e.getValue();
    }

    LocalDate tradeDate(Call call) {
        return tradeDate(call.files());
    }

    static LocalDate tradeDate(DataFiles files) {
        String d = files.setting("tradeDate", "");
        return d.isEmpty() ? LocalDate.now(StartupHandlers.TOKYO) : LocalDate.parse(d, DAY);
    }

    static LocalDate nextBusinessDay(LocalDate d) {
        LocalDate n = d.plusDays(1);
        // Only Saturdays and Sundays are skipped. Japanese public holidays, when the Tokyo
        // exchange is closed, still count as business days here, so expiration dates and the
        // settlement date can fall on a holiday.
        while (n.getDayOfWeek() == DayOfWeek.SATURDAY || n.getDayOfWeek() == DayOfWeek.SUNDAY) {
            n = n.plusDays(1);
        }
        return n;
    }

    static LocalDate businessDays(LocalDate d, int n) {
        for (int i = 0; i < n; i++) {
            d = nextBusinessDay(d);
        }
        return d;
    }

    /** The last day an order of an expiration code stays working. */
    String expiration(Call call, String expCode, String expDate) {
        LocalDate today = tradeDate(call);
        switch (expCode) {
            case "4":
                return today.with(TemporalAdjusters.nextOrSame(DayOfWeek.FRIDAY)).format(DAY);
            case "5": {
                LocalDate last = today.with(TemporalAdjusters.lastDayOfMonth());
                while (last.getDayOfWeek() == DayOfWeek.SATURDAY || last.getDayOfWeek() == DayOfWeek.SUNDAY) {
                    last = last.minusDays(1);
                }
                return last.format(DAY);
            }
            case "8":
            case "9":
                return expDate.isEmpty() ? today.format(DAY) : expDate;
            default:
                return today.format(DAY);
        }
    }

    /* ---------- stock data ---------- */

    /**
     * Stock info (10300001): code (5 wide), exchange, "". Body of 21 fields; the app reads the
     * trading unit (5), the upper and lower price limits (6, 7: the last close of
     * {@code stock/prices.csv} plus and minus the day's width), the regulation flag (9) and the
     * margin flag (20).
     */
    void stockInfo(Call call) throws IOException {
        List<String> f = call.fields();
        String code = param(f, 0);
        String exchange = param(f, 1);
        int unit = tradingUnit(call, code, exchange);
        String[] s = stock(call, code, exchange);
        if (unit == 0) {
            call.replyError(ORDER_ERROR_CODE, "銘柄が見つかりません。");
            return;
        }
        BigDecimal[] limits = limits(call, code, exchange);
        List<String> body = new ArrayList<String>();
        body.add(code);
        body.add(exchange);
        body.add("");
        body.add("");
        body.add("");
        body.add(String.valueOf(unit));
        body.add(limits == null ? "" : plain(limits[0]));
        body.add(limits == null ? "" : plain(limits[1]));
        body.add("");
        body.add(s == null ? "0" : s[2]);
        while (body.size() < 20) {
            body.add("");
        }
        body.add(s == null ? "0" : s[3]);
        call.replyFields(body);
    }

    /** Product info (10300014): code, exchange. Body: short-selling price regulation flag, SOR (1/0). */
    void productInfo(Call call) throws IOException {
        List<String> f = call.fields();
        String[] s = stock(call, param(f, 0), param(f, 1));
        call.replyFields(s == null ? "0" : s[4], s == null ? "0" : s[5]);
    }

    /** General margin inventory (10300013): code, exchange. Body: 1 many, 2 few, 3 none. */
    void generalMarginInventory(Call call) throws IOException {
        List<String> f = call.fields();
        String[] s = stock(call, param(f, 0), param(f, 1));
        call.replyFields(s == null ? "3" : s[6]);
    }

    /**
     * Regulations (10300009): code (5 wide), exchange, category (1 official, 2 own company, 3
     * history), page, rows per page. Body: page, last page, category, total count, rows in this
     * page, then 13 fields a row (exchange, category, code, detail type, organisation, market,
     * start, end, rate 1, rate 2, amount, text, margin type).
     */
    void regulations(Call call) throws IOException {
        List<String> f = call.fields();
        String code = param(f, 0);
        String exchange = param(f, 1);
        String category = param(f, 2);
        int page = Integer.parseInt(param(f, 3).isEmpty() ? "0" : param(f, 3));
        int size = Math.max(1, Integer.parseInt(param(f, 4).isEmpty() ? "3" : param(f, 4)));
        List<String[]> all = new ArrayList<String[]>();
        for (String[] r : rows(call, REGULATIONS)) {
            if (r[0].equals(code) && r[1].equals(exchange) && r[2].equals(category)) {
                all.add(r);
            }
        }
        int from = Math.min(all.size(), page * size);
        int to = Math.min(all.size(), from + size);
        List<String> body = new ArrayList<String>();
        body.add(String.valueOf(page));
        body.add(String.valueOf(all.isEmpty() ? 0 : (all.size() - 1) / size));
        body.add(category);
        body.add(String.valueOf(all.size()));
        body.add(String.valueOf(to - from));
        for (String[] r : all.subList(from, to)) {
            body.add(r[1]);
            body.add(r[2]);
            body.add(r[0]);
            for (int i = 3; i <= 12; i++) {
                body.add(cell(r, i));
            }
        }
        call.replyFields(body);
    }

    /**
     * Expiration dates (10300002): code (5 wide). Body: count, then the dates an order can be
     * given (yyyyMMdd): the trade date and the 14 business days after it.
     */
    void expirationDates(Call call) {
        List<String> body = new ArrayList<String>();
        LocalDate d = tradeDate(call);
        body.add("15");
        for (int i = 0; i < 15; i++) {
            body.add(d.format(DAY));
            d = nextBusinessDay(d);
        }
        call.replyFields(body);
    }

    /**
     * Trading power (17000042): margin, future and option account status. Body: stock buying
     * power, margin trading power (both less what the working orders hold), capacity ratio,
     * withdrawal limit, notice flag, notice time (yyyyMMddHHmmss), notice text.
     */
    void tradingPower(Call call) throws IOException {
        String[] a = account(call);
        if (a == null) {
            call.replyError(ORDER_ERROR_CODE, "口座が見つかりません。");
            return;
        }
        call.replyFields(plain(cash(call)), plain(marginPower(call)), cell(a, 4), cell(a, 5),
                cell(a, 6), cell(a, 7), cell(a, 8));
    }

    /** The stock buying power left: the account's less the working equity buys of the login. */
    BigDecimal cash(Call call) throws IOException {
        BigDecimal held = BigDecimal.ZERO;
        for (HeldOrder o : orders()) {
            if (o.isWorking() && o.loginId.equals(loginId(call)) && "0".equals(o.tradingType)
                    && "3".equals(o.buySell)) {
                held = held.add(cost(call, o.code, o.exchange, o.priceType, o.price, o.remaining()));
            }
        }
        String[] a = account(call);
        return (a == null ? BigDecimal.ZERO : new BigDecimal(a[2])).subtract(held);
    }

    /** The margin trading power left: the account's less the working new margin orders. */
    BigDecimal marginPower(Call call) throws IOException {
        BigDecimal held = BigDecimal.ZERO;
        for (HeldOrder o : orders()) {
            if (o.isWorking() && o.loginId.equals(loginId(call)) && "1".equals(o.tradingType)) {
                held = held.add(cost(call, o.code, o.exchange, o.priceType, o.price, o.remaining()));
            }
        }
        String[] a = account(call);
        return (a == null ? BigDecimal.ZERO : new BigDecimal(a[3])).subtract(held);
    }

    /** Trading password check (10300113): the password. Wrong: the error the app shows. */
    void tradingPassword(Call call) throws IOException {
        String[] a = account(call);
        if (a == null || !a[1].equals(param(call.fields(), 0))) {
            call.replyError(PASSWORD_ERROR_CODE, PASSWORD_ERROR_MESSAGE);
            return;
        }
        call.replyFields();
    }

    /** Price times amount; a market order is valued at the upper price limit. */
    static BigDecimal cost(Call call, String code, String exchange, String priceType, BigDecimal price,
            BigDecimal amount) throws IOException {
        BigDecimal p = price;
        if (!"1".equals(priceType) || p == null) {
            BigDecimal[] limits = limits(call, code, exchange);
            p = limits == null ? BigDecimal.ZERO : limits[0];
        }
        return p.multiply(amount).setScale(0, RoundingMode.UP);
    }

    /* ---------- new orders ---------- */

    /** Thrown by a check; the reply is the error. */
    static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }

    /** Reads a close order's open-interest records (7 fields, 6 for an actual order). */
    static int readTargets(List<String> f, int i, HeldOrder o, boolean actual) {
        int count = Integer.parseInt(param(f, i++));
        for (int k = 0; k < count; k++) {
            Target t = new Target();
            t.tradePrice = decimal(param(f, i++));
            t.tradeDate = param(f, i++);
            t.dueDate = param(f, i++);
            t.closeAmount = decimal(param(f, i++));
            if (!actual) {
                t.closeOrder = Integer.parseInt(param(f, i++));
            }
            i++; // order due date
            i++; // "" (end of record)
            o.targets.add(t);
        }
        return i;
    }

    /** Reads the price block (price type, price, 0, execution) of an order. */
    static int readPrice(List<String> f, int i, HeldOrder o) {
        String priceType = param(f, i++);
        BigDecimal price = decimal(param(f, i++));
        i++; // 0
        String exec = param(f, i++);
        if ("1".equals(o.orderType)) {
            o.stopPriceType = priceType;
            o.stopPrice = price;
            o.priceType = "";
        } else {
            o.priceType = priceType;
            o.price = price;
            o.execCode = exec;
        }
        return i;
    }

    /** Reads the trailing order parameters: order type and the 15 trigger fields. */
    static void readTrigger(List<String> f, int i, HeldOrder o) {
        o.orderType = param(f, i++);
        if ("1".equals(o.orderType)) {
            o.triggerPrice = decimal(param(f, i));
            o.triggerWatch = param(f, i + 2);
            o.triggerCond = param(f, i + 3);
            o.triggerPlusMinus = param(f, i + 5);
            o.triggerBase = param(f, i + 4);
        } else if ("2".equals(o.orderType)) {
            o.triggerPrice = decimal(param(f, i + 6));
            o.triggerWatch = param(f, i + 8);
            o.triggerCond = param(f, i + 9);
            o.triggerBase = param(f, i + 10);
            o.triggerPlusMinus = param(f, i + 11);
            o.stopPriceType = param(f, i + 12);
            o.stopPrice = decimal(param(f, i + 13));
        }
    }

    /** The order type code of a request: the field after the "" separator that follows the dates. */
    static String orderTypeOf(List<String> f) {
        // the order type comes 16 fields from the end (type + 15 trigger fields)
        return f.size() >= 16 ? f.get(f.size() - 16).trim() : "0";
    }

    /**
     * A new order or its confirm. The layouts (parameters after the head):
     * <ul>
     * <li>equity: code, exchange, account, side, amount, price type, price, 0, execution, SOR,
     * expiration, date, "", order type, 15 trigger fields;</li>
     * <li>margin new: code, exchange, account, margin type, side, amount, price block,
     * expiration, date, [due date, order due date, rate, fee], "", order type, 15 trigger
     * fields;</li>
     * <li>margin close: code, exchange, account, margin type, open interests (count, 7 fields
     * each), side, close priority, amount, price block, expiration, date, [4 confirm fields], "",
     * order type, 15 trigger fields; an actual receipt/delivery has 6 fields an open interest and
     * neither the price block, the dates nor the order parameters.</li>
     * </ul>
     */
    void newOrder(Call call, String tradingType, boolean place) throws IOException {
        List<String> f = call.fields();
        HeldOrder o = new HeldOrder();
        o.loginId = loginId(call);
        o.tradingType = tradingType;
        int i = 0;
        o.code = param(f, i++);
        o.exchange = param(f, i++);
        o.account = param(f, i++);
        boolean actual = "3".equals(tradingType);
        if (!"0".equals(tradingType)) {
            o.marginType = param(f, i++);
        }
        if ("2".equals(tradingType) || actual) {
            i = readTargets(f, i, o, actual);
        }
        o.buySell = param(f, i++);
        if ("2".equals(tradingType) || actual) {
            o.closePriority = param(f, i++);
        }
        o.amount = decimal(param(f, i++));
        if (!actual) {
            o.orderType = orderTypeOf(f);
            i = readPrice(f, i, o);
            if ("0".equals(tradingType)) {
                o.sorCode = param(f, i++);
            }
            o.expCode = param(f, i++);
            o.expDate = param(f, i++);
            readTrigger(f, f.size() - HEAD - 16, o);
        } else {
            o.priceType = "0";
        }
        try {
            check(call, o);
            if (place) {
                o.id = String.format("%08d", numbers.getAndIncrement());
                o.orderDateTime = LocalDateTime.now(StartupHandlers.TOKYO).format(MINUTE);
                o.expDate = expiration(call, o.expCode, o.expDate);
                orders.add(o);
                server.log("order " + o.id + " held: " + o.code + " " + o.buySell + " " + o.amount);
                call.replyFields(o.id, "0");
                notice(call, o.id, "1");
            } else {
                call.replyFields(confirmBody(call, o));
            }
        } catch (Refused e) {
            call.replyError(ORDER_ERROR_CODE, e.getMessage());
        }
    }

    /** The body of a confirm reply for an order. */
    List<String> confirmBody(Call call, HeldOrder o) throws IOException {
        String now = LocalDateTime.now(StartupHandlers.TOKYO).format(MINUTE);
        String expires = expiration(call, o.expCode, o.expDate);
        LocalDate today = tradeDate(call);
        List<String> body = new ArrayList<String>();
        if ("0".equals(o.tradingType)) {
            body.add(plain(cost(call, o.code, o.exchange, o.priceType, o.price, o.amount)));
            body.add(expires);
            body.add(now);
            return body;
        }
        String due = today.plusMonths(6).format(DAY);
        String orderDue = today.plusMonths(6).minusDays(1).format(DAY);
        if ("1".equals(o.tradingType)) {
            boolean system = "0".equals(o.marginType);
            body.add(plain(cost(call, o.code, o.exchange, o.priceType, o.price, o.amount)));
            body.add(expires);
            body.add(now);
            body.add(system ? due : "99991231");
            body.add(system ? orderDue : "99991231");
            body.add(system ? due : "99991231");
            body.add("3.00");
            body.add("1.10");
            return body;
        }
        boolean actual = "3".equals(o.tradingType);
        Target first = o.targets.get(0);
        body.add(expires);
        body.add(first.dueDate);
        body.add(now);
        body.add(first.dueDate);
        body.add(first.orderDueDate);
        body.add("3.00");
        body.add("1.10");
        body.add(String.valueOf(o.targets.size()));
        for (Target t : o.targets) {
            body.add(plain(t.tradePrice));
            body.add(t.tradeDate);
            body.add(t.dueDate);
            body.add(plain(t.closeAmount));
            if (!actual) {
                body.add(String.valueOf(t.closeOrder));
            }
            body.add(t.orderDueDate);
            body.add(t.dueDate);
        }
        return body;
    }

    /** Checks an order against the stock and the account; fills in FIFO close targets. */
    void check(Call call, HeldOrder o) throws IOException, Refused {
        int unit = tradingUnit(call, o.code, o.exchange);
        if (unit == 0) {
            throw new Refused("この銘柄は注文できません。");
        }
        if (o.amount == null || o.amount.signum() <= 0
                || o.amount.remainder(BigDecimal.valueOf(unit)).signum() != 0) {
            throw new Refused("株数は売買単位（" + unit + "株）の倍数で入力してください。");
        }
        checkPrice(call, o, o.priceType, o.price);
        checkPrice(call, o, o.stopPriceType, o.stopPrice);
        if ("1".equals(o.priceType) && o.price == null || "1".equals(o.stopPriceType) && o.stopPrice == null) {
            throw new Refused("価格を入力してください。");
        }
        if ("0".equals(o.tradingType)) {
            if ("3".equals(o.buySell)) {
                BigDecimal need = cost(call, o.code, o.exchange, o.priceType, o.price, o.amount);
                if (need.compareTo(cash(call)) > 0) {
                    throw new Refused("買付余力が不足しています。");
                }
            } else {
                BigDecimal held = BigDecimal.ZERO;
                for (String[] r : InquiryHandlers.rows(call, BALANCES)) {
                    if (r[0].equals(o.code) && r[1].equals(o.exchange) && r[2].equals(o.account)) {
                        held = held.add(new BigDecimal(r[3]));
                    }
                }
                if (o.amount.compareTo(held.subtract(pendingSell(o.code, o.exchange, o.account))) > 0) {
                    throw new Refused("売却可能株数が不足しています。");
                }
            }
        } else if ("1".equals(o.tradingType)) {
            BigDecimal need = cost(call, o.code, o.exchange, o.priceType, o.price, o.amount);
            if (need.compareTo(marginPower(call)) > 0) {
                throw new Refused("信用新規建余力が不足しています。");
            }
        } else {
            checkTargets(call, o);
        }
    }

    /** A limit price must lie on the stock's tick and within its price limits. */
    static void checkPrice(Call call, HeldOrder o, String priceType, BigDecimal price)
            throws IOException, Refused {
        if (!"1".equals(priceType) || price == null) {
            return;
        }
        BigDecimal tick = tick(call, o.code, o.exchange, price);
        if (price.signum() <= 0 || tick == null || price.remainder(tick).signum() != 0) {
            throw new Refused("呼値の単位に合っていません。");
        }
        BigDecimal[] limits = limits(call, o.code, o.exchange);
        if (limits != null && price.compareTo(limits[0]) > 0) {
            throw new Refused("値幅制限の上限を上回っています。");
        }
        if (limits != null && price.compareTo(limits[1]) < 0) {
            throw new Refused("値幅制限の下限を下回っています。");
        }
    }

    /**
     * A close order's targets must be closable open interests of the opposite side, each within
     * what is left after the working close orders; with none named (FIFO), the oldest positions
     * are taken.
     */
    void checkTargets(Call call, HeldOrder o) throws IOException, Refused {
        String side = "1".equals(o.buySell) ? "3" : "1";
        List<String[]> positions = new ArrayList<String[]>();
        for (String[] r : InquiryHandlers.rows(call, OPEN_INTERESTS)) {
            if (r[0].equals(o.code) && r[1].equals(o.exchange) && r[2].equals(o.account)
                    && r[3].equals(o.marginType) && r[4].equals(side) && !"0".equals(cell(r, 11))) {
                positions.add(r);
            }
        }
        if (positions.isEmpty()) {
            throw new Refused("返済する建玉がありません。");
        }
        if (o.targets.isEmpty()) {
            positions.sort((a, b) -> a[7].compareTo(b[7]));
            BigDecimal left = o.amount;
            int n = 1;
            for (String[] r : positions) {
                BigDecimal free = closable(r, o);
                if (left.signum() <= 0 || free.signum() <= 0) {
                    continue;
                }
                Target t = new Target();
                t.tradePrice = new BigDecimal(r[6]);
                t.tradeDate = r[7];
                t.dueDate = r[8];
                t.orderDueDate = r[9];
                t.closeAmount = left.min(free);
                t.closeOrder = n++;
                o.targets.add(t);
                left = left.subtract(t.closeAmount);
            }
            if (left.signum() > 0) {
                o.targets.clear();
                throw new Refused("返済株数が建玉の株数を超えています。");
            }
            return;
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Target t : o.targets) {
            String[] match = null;
            for (String[] r : positions) {
                if (new BigDecimal(r[6]).compareTo(t.tradePrice) == 0 && r[7].equals(t.tradeDate)) {
                    match = r;
                }
            }
            if (match == null) {
                throw new Refused("返済する建玉がありません。");
            }
            t.dueDate = match[8];
            t.orderDueDate = match[9];
            if (t.closeAmount == null || t.closeAmount.compareTo(closable(match, o)) > 0) {
                throw new Refused("返済株数が建玉の株数を超えています。");
            }
            total = total.add(t.closeAmount);
        }
        if (total.compareTo(o.amount) != 0) {
            throw new Refused("返済株数の合計が注文株数と一致しません。");
        }
    }

    /** What is left to close of a position row. */
    BigDecimal closable(String[] r, HeldOrder o) {
        return new BigDecimal(r[5]).subtract(pendingClose(r[0], r[1], r[2], r[3], r[4],
                new BigDecimal(r[6]), r[7]));
    }

    /* ---------- modify and cancel ---------- */

    /** The held order of a number for the request's login, or null. */
    HeldOrder find(Call call, String id) throws IOException {
        for (HeldOrder o : orders()) {
            if (o.id.equals(id) && o.loginId.equals(loginId(call))) {
                return o;
            }
        }
        return null;
    }

    /**
     * A modify or its confirm. Equity: order number, code, exchange, account, tax type, "1", side,
     * change (1 amount, 2 price), amount, price type, price, 0, execution, SOR, expiration, date,
     * "", order type. Margin: order number, code, exchange, account, tax type, "1", side, change,
     * margin type, [open interests of a close order], amount, price type, price, 0, execution,
     * expiration, date, "", order type. An amount may only go down (not below what has
     * executed); a price must be on the tick. Body: the order number.
     */
    void modify(Call call, boolean margin, boolean place) throws IOException {
        List<String> f = call.fields();
        HeldOrder o = find(call, param(f, 0));
        if (o == null || !o.isWorking()) {
            call.replyError(ORDER_ERROR_CODE, "訂正できる注文がありません。");
            return;
        }
        int i = 7;
        String change = param(f, i++);
        if (margin) {
            i++;
            if ("2".equals(o.tradingType)) {
                i = readTargets(f, i, new HeldOrder(), false);
            }
        }
        BigDecimal amount = decimal(param(f, i++));
        String priceType = param(f, i++);
        BigDecimal price = decimal(param(f, i++));
        try {
            if ("1".equals(change)) {
                if (amount == null || amount.compareTo(o.amount) >= 0
                        || amount.compareTo(o.executedAmount()) <= 0
                        || amount.remainder(BigDecimal.valueOf(tradingUnit(call, o.code, o.exchange))).signum() != 0) {
                    throw new Refused("訂正後の株数が正しくありません。");
                }
            } else {
                checkPrice(call, o, priceType, price);
                if ("1".equals(priceType) && price == null) {
                    throw new Refused("価格を入力してください。");
                }
                if ("0".equals(o.tradingType) && "3".equals(o.buySell)) {
                    BigDecimal before = cost(call, o.code, o.exchange, o.priceType, o.price, o.remaining());
                    BigDecimal after = cost(call, o.code, o.exchange, priceType, price, o.remaining());
                    if (after.subtract(before).compareTo(cash(call)) > 0) {
                        throw new Refused("買付余力が不足しています。");
                    }
                }
            }
            if (place) {
                if ("1".equals(change)) {
                    BigDecimal cut = o.amount.subtract(amount);
                    o.amount = amount;
                    // a close order holds less of its positions, the last ones first
                    for (int k = o.targets.size() - 1; k >= 0 && cut.signum() > 0; k--) {
                        Target t = o.targets.get(k);
                        BigDecimal less = cut.min(t.closeAmount);
                        t.closeAmount = t.closeAmount.subtract(less);
                        cut = cut.subtract(less);
                    }
                } else if ("1".equals(o.orderType)) {
                    o.stopPriceType = priceType;
                    o.stopPrice = price;
                } else {
                    o.priceType = priceType;
                    o.price = "1".equals(priceType) ? price : null;
                    if ("0".equals(priceType) && "7".equals(o.execCode)) {
                        o.execCode = "1";
                    }
                }
                o.status = "4";
                server.log("order " + o.id + " modified");
            }
            call.replyFields(o.id);
            if (place) {
                notice(call, o.id, "4");
            }
        } catch (Refused e) {
            call.replyError(ORDER_ERROR_CODE, e.getMessage());
        }
    }

    /** A cancel (16210003, 16220003): the order number first. Body: the order number. */
    void cancel(Call call, boolean margin) throws IOException {
        HeldOrder o = find(call, param(call.fields(), 0));
        if (o == null || !o.isWorking()) {
            call.replyError(ORDER_ERROR_CODE, "取消できる注文がありません。");
            return;
        }
        o.status = "6";
        server.log("order " + o.id + " canceled");
        call.replyFields(o.id);
        notice(call, o.id, "4");
    }

    /**
     * After the reply, the business notice (46200001, type 1 update or 4 change/cancel) to the
     * connections of the request's login ({@link AccountHandlers#businessNotice}).
     */
    void notice(Call call, String orderId, String type) throws IOException {
        AccountHandlers accounts = AccountHandlers.of(server);
        if (accounts != null) {
            accounts.businessNotice(loginId(call), orderId, type);
        }
    }

    /* ---------- list and detail ---------- */

    /**
     * Orders placed before the server started ({@code orders/orders.csv}), added at its start: loginId,
     * tradingType, code, exchange, account, marginType, side, orderType, amount, priceType, price,
     * execution, expiration, status, and the fills "amount@price@HHmmss" joined by ";".
     */
    void seed(DataFiles files) throws IOException {
        synchronized (this) {
            String date = tradeDate(files).format(DAY);
            for (String[] r : rows(files, SEEDS)) {
                HeldOrder o = new HeldOrder();
                o.id = String.format("%08d", numbers.getAndIncrement());
                o.loginId = r[0];
                o.tradingType = r[1];
                o.code = r[2];
                o.exchange = r[3];
                o.account = r[4];
                o.marginType = r[5];
                o.buySell = r[6];
                o.orderType = r[7];
                o.amount = new BigDecimal(r[8]);
                o.priceType = r[9];
                o.price = decimal(r[10]);
                o.execCode = r[11];
                o.expCode = r[12];
                o.expDate = date;
                o.status = r[13];
                o.orderDateTime = date + "0901";
                for (String fill : cell(r, 14).isEmpty() ? new String[0] : r[14].split(";")) {
                    String[] p = fill.split("@");
                    Fill x = new Fill();
                    x.amount = new BigDecimal(p[0]);
                    x.price = new BigDecimal(p[1]);
                    x.time = p[2];
                    o.fills.add(x);
                }
                orders.add(o);
            }
        }
    }

    /** Execution status: 0 none, 1 all, 2 part. */
    static String execStatus(HeldOrder o) {
        BigDecimal done = o.executedAmount();
        return done.signum() == 0 ? "0" : done.compareTo(o.amount) >= 0 ? "1" : "2";
    }

    static BigDecimal averagePrice(HeldOrder o) {
        BigDecimal done = o.executedAmount();
        if (done.signum() == 0) {
            return null;
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (Fill x : o.fills) {
            sum = sum.add(x.price.multiply(x.amount));
        }
        return sum.divide(done, 1, RoundingMode.HALF_UP);
    }

    static BigDecimal executionValue(HeldOrder o) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Fill x : o.fills) {
            sum = sum.add(x.price.multiply(x.amount));
        }
        return sum.setScale(0, RoundingMode.DOWN);
    }

    /** The price shown in the list: the limit of a normal or OCO order, the stop price of a stop. */
    static String[] listPrice(HeldOrder o) {
        if ("1".equals(o.orderType)) {
            return new String[] {o.stopPriceType, plain(o.stopPrice)};
        }
        return new String[] {o.priceType, "1".equals(o.priceType) ? plain(o.price) : ""};
    }

    /**
     * Order list (16200150): exchange, trading type (5 all), page, rows per page. Body: last
     * page, page, order date, rows in this page, then 24 fields a row.
     */
    void orderList(Call call) throws IOException {
        List<String> f = call.fields();
        int page = Integer.parseInt(param(f, 2).isEmpty() ? "0" : param(f, 2));
        int size = Math.max(1, Integer.parseInt(param(f, 3).isEmpty() ? "45" : param(f, 3)));
        List<HeldOrder> mine = new ArrayList<HeldOrder>();
        for (HeldOrder o : orders()) {
            if (o.loginId.equals(loginId(call))) {
                mine.add(0, o);
            }
        }
        int from = Math.min(mine.size(), page * size);
        int to = Math.min(mine.size(), from + size);
        List<String> body = new ArrayList<String>();
        body.add(String.valueOf(mine.isEmpty() ? 0 : (mine.size() - 1) / size));
        body.add(String.valueOf(page));
        body.add(tradeDate(call).format(DAY));
        body.add(String.valueOf(to - from));
        for (HeldOrder o : mine.subList(from, to)) {
            String[] price = listPrice(o);
            body.add(o.id);
            body.add("0");
            body.add("");
            body.add(o.code);
            body.add(o.exchange);
            body.add(o.tradingType);
            body.add(o.marginType);
            body.add(o.buySell);
            body.add(o.orderType);
            body.add(plain(o.amount));
            body.add(price[1]);
            body.add(price[0]);
            body.add("00");
            body.add(o.sorCode);
            body.add("");
            body.add(plain(o.executedAmount()));
            body.add(plain(averagePrice(o)));
            body.add(o.status);
            body.add(execStatus(o));
            body.add(o.execCode);
            body.add(o.orderDateTime);
            body.add(plain(executionValue(o)));
            body.add(o.isWorking() ? "1" : "0");
            body.add(o.isWorking() ? "1" : "0");
        }
        call.replyFields(body);
    }

    /**
     * Order detail (16200151): order number. Body: 47 fields (order, trigger and execution
     * summary), then 4 fields an execution (amount, price, time HHmmss, exchange).
     */
    void orderDetail(Call call) throws IOException {
        HeldOrder o = find(call, param(call.fields(), 0));
        if (o == null) {
            call.replyError(ORDER_ERROR_CODE, "注文が見つかりません。");
            return;
        }
        boolean trigger = !"0".equals(o.orderType);
        BigDecimal value = executionValue(o);
        String date = tradeDate(call).format(DAY);
        List<String> b = new ArrayList<String>();
        b.add(o.id);
        b.add("0");
        b.add("");
        b.add(o.code);
        b.add(o.exchange);
        b.add(o.tradingType);
        b.add(o.marginType);
        b.add(o.buySell);
        b.add(o.orderType);
        b.add(plain(o.amount));
        // order price: the limit, or the execution price after a trigger
        b.add(trigger ? ("1".equals(o.stopPriceType) ? plain(o.stopPrice) : "")
                : ("1".equals(o.priceType) ? plain(o.price) : ""));
        b.add("2".equals(o.orderType) && "1".equals(o.priceType) ? plain(o.price) : "");
        b.add("00");
        b.add(o.sorCode);
        b.add(plain(o.executedAmount()));
        b.add(plain(averagePrice(o)));
        b.add(o.status);
        b.add(execStatus(o));
        b.add(o.execCode);
        b.add(o.orderDateTime);
        b.add(plain(value));
        b.add(o.isWorking() && !"3".equals(o.tradingType) ? "1" : "0");
        b.add(o.isWorking() ? "1" : "0");
        b.add(o.expCode);
        b.add(o.expDate);
        b.add("15");
        b.add("0".equals(o.tradingType) || "3".equals(o.tradingType) ? o.account : "");
        b.add("0".equals(o.tradingType) ? "" : o.account);
        b.add("1".equals(o.account) ? "2" : "1");
        b.add(trigger ? o.triggerWatch : "");
        b.add(trigger ? o.triggerCond : "");
        b.add(trigger ? o.triggerBase : "");
        b.add(trigger ? o.triggerPlusMinus : "");
        b.add(trigger ? o.triggerPlusMinus : "");
        b.add(trigger ? plain(o.triggerPrice) : "");
        b.add(trigger ? o.stopPriceType : "");
        b.add("");
        b.add("");
        boolean executed = !o.fills.isEmpty();
        b.add(executed ? date : "");
        b.add(executed ? o.fills.get(o.fills.size() - 1).time : "");
        b.add(executed ? businessDays(tradeDate(call), 2).format(DAY) : "");
        BigDecimal commission = executed ? BigDecimal.valueOf(55) : null;
        BigDecimal tax = executed ? BigDecimal.valueOf(5) : null;
        b.add(executed ? plain("3".equals(o.buySell) ? value.add(commission).add(tax)
                : value.subtract(commission).subtract(tax)) : "");
        b.add(plain(commission));
        b.add(executed ? "0" : "");
        b.add(plain(tax));
        b.add(executed ? "0" : "");
        b.add(String.valueOf(o.fills.size()));
        for (Fill x : o.fills) {
            b.add(plain(x.amount));
            b.add(plain(x.price));
            b.add(x.time);
            b.add(o.exchange);
        }
        call.replyFields(b);
    }
}
