/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The symbol screens' requests: prices of stocks, indices and futures (1902), a stock's board and
 * day figures (2010), fundamentals (2005) and margin balances (2004), an index's day figures
 * (1116), a future's board and day figures (3193) (a stock's trading terms and product info,
 * 10300001 and 10300014, are the order handlers'); and the price pushes for subscribed symbols: stock price 0301, stock board
 * 0302, stock best quotes 0306, index price 0311, future best quotes 0475, future price 0476 and
 * future board 0477.
 * <p>
 * The prices start from {@code stock/prices.csv} and are kept in memory; every
 * {@code pushMillis} (setting, default 1500 ms) each subscribed symbol moves by a tick or stays,
 * and its subscribers get the pushes of the kinds they subscribed. {@link #move} moves one symbol
 * to a given price and pushes at once. Fundamentals and balances come from
 * {@code stock/details.csv} (a stock without a row answers "no data").
 */
public final class StockHandlers {

    private static final Map<HtsStandIn, StockHandlers> INSTANCES =
            new WeakHashMap<HtsStandIn, StockHandlers>();

    /** Record length of a 1902 reply. */
    static final int PRICE_RECORD = 128;

    /** The push kinds: price, board and best quote trCodes by symbol type. */
    static final String STOCK_PRICE = "0301";
    static final String STOCK_BOARD = "0302";
    static final String STOCK_BEST = "0306";
    static final String INDEX_PRICE = "0311";
    static final String FUTURE_BEST = "0475";
    static final String FUTURE_PRICE = "0476";
    static final String FUTURE_BOARD = "0477";
    static final String[] PUSHES = {STOCK_PRICE, STOCK_BOARD, STOCK_BEST, INDEX_PRICE, FUTURE_BEST,
            FUTURE_PRICE, FUTURE_BOARD};

    private final HtsStandIn server;
    private final Random random = new Random(20261212L);
    private final ScheduledExecutorService pusher;

    /** The symbols by "type:exchange:code" (type 1 stock, 2 future, 9 index), read on first use. */
    private Map<String, Sym> symbols;

    private StockHandlers(HtsStandIn server) {
        this.server = server;
        pusher = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "hts-standin-prices");
            t.setDaemon(true);
            return t;
        });
    }

    static void register(HtsStandIn server) {
        StockHandlers h = new StockHandlers(server);
        synchronized (INSTANCES) {
            INSTANCES.put(server, h);
        }
        server.handle("1902", h::prices);
        server.handle("2010", h::stockBoard);
        server.handle("2005", h::fundamentals);
        server.handle("2004", h::balances);
        server.handle("1116", h::indexDetail);
        server.handle("3193", h::futureBoard);
        long millis = Long.parseLong(server.files.setting("pushMillis", "1500"));
        h.pusher.scheduleWithFixedDelay(h::tick, millis, millis, TimeUnit.MILLISECONDS);
    }

    /** The symbol handlers of a running stand-in. */
    public static StockHandlers of(HtsStandIn server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    // ---------------------------------------------------------------- the symbols

    /** One symbol's state; prices are wire units (the price times 10^scale). */
    static final class Sym {
        final String type;
        final String exchange;
        final String code;
        /** decimals of the wire price: stocks 1, indices their display digits, futures 0 */
        final int scale;
        /** stock: trading unit and small-tick flag (from the stock master) */
        int unit = 1;
        boolean smallTick;
        long lastClose;
        int lastCloseDate;
        long open;
        long high;
        long low;
        long last;
        int openTime;
        int highTime;
        int lowTime;
        int lastTime;
        long volume;
        long turnover;
        int lastQuantity;
        long yearlyHigh;
        int yearlyHighDate;
        long yearlyLow;
        int yearlyLowDate;
        /** 2 up, 5 down, 3 unchanged (against the previous trade) */
        String status = "3";
        /** board quantities: sell levels 1-10, buy levels 1-10 */
        final int[] sellQty = new int[10];
        final int[] buyQty = new int[10];

        Sym(String type, String exchange, String code, int scale) {
            this.type = type;
            this.exchange = exchange;
            this.code = code;
            this.scale = scale;
        }

        /** The price step at the given wire price. */
        long tick(long wire) {
            if (type.equals("9")) {
                return 1;
            }
            if (type.equals("2")) {
                return code.startsWith("10001") ? (code.endsWith("22") ? 5 : 10) : 1;
            }
            // yen steps of the stock tick tables (small ticks for the TOPIX100 stocks), as tenths
            BigDecimal p = BigDecimal.valueOf(wire, scale);
            double[][] table = smallTick
                    ? new double[][] {{1000, 0.1}, {3000, 0.5}, {10000, 1}, {30000, 5}, {100000, 10},
                            {300000, 50}, {Double.MAX_VALUE, 100}}
                    : new double[][] {{3000, 1}, {5000, 5}, {30000, 10}, {50000, 50}, {300000, 100},
                            {500000, 500}, {Double.MAX_VALUE, 1000}};
            for (double[] row : table) {
                if (p.doubleValue() <= row[0]) {
                    return Math.max(1, Math.round(row[1] * Math.pow(10, scale)));
                }
            }
            return 1;
        }

        /** The daily price limit width (yen table of the exchange) at the last close, wire units. */
        long limitWidth() {
            double close = BigDecimal.valueOf(lastClose, scale).doubleValue();
            double[][] table = {{100, 30}, {200, 50}, {500, 80}, {700, 100}, {1000, 150},
                    {1500, 300}, {2000, 400}, {3000, 500}, {5000, 700}, {7000, 1000},
                    {10000, 1500}, {15000, 3000}, {20000, 4000}, {30000, 5000}, {50000, 7000},
                    {70000, 10000}, {100000, 15000}, {Double.MAX_VALUE, 30000}};
            if (type.equals("2")) {
                // futures: 8 % of the last close, in whole ticks
                long t = tick(lastClose);
                return Math.round(lastClose * 0.08 / t) * t;
            }
            for (double[] row : table) {
                if (close < row[0]) {
                    return Math.round(row[1] * Math.pow(10, scale));
                }
            }
            return 0;
        }

        long change() {
            return last == 0 ? 0 : last - lastClose;
        }

        /** Change against the last close in hundredths of a percent. */
        int changeRatio() {
            if (last == 0 || lastClose == 0) {
                return 0;
            }
            return BigDecimal.valueOf(change() * 10000L).divide(BigDecimal.valueOf(lastClose), 0,
                    RoundingMode.HALF_UP).intValue();
        }

        /** Volume weighted average price in yen (whole), 0 before the first trade. */
        int vwap() {
            if (volume == 0 || turnover == 0) {
                return 0;
            }
            return BigDecimal.valueOf(turnover).divide(BigDecimal.valueOf(volume), 0,
                    RoundingMode.HALF_UP).movePointLeft(scale).setScale(0, RoundingMode.HALF_UP)
                    .intValue();
        }

        long sellPrice(int level) {
            return last + tick(last) * level;
        }

        long buyPrice(int level) {
            return last - tick(last) * (level - 1);
        }
    }

    private static String key(String type, String exchange, String code) {
        return type + ":" + exchange + ":" + code;
    }

    /** The symbols, read from the data folder on first use. */
    private synchronized Map<String, Sym> symbols() throws IOException {
        if (symbols != null) {
            return symbols;
        }
        Map<String, Integer> indexDigits = new HashMap<String, Integer>();
        String indexTable = server.files.text("files/release/master/mt_index.tbl");
        if (indexTable != null) {
            for (String line : indexTable.split("\r?\n")) {
                if (line.length() >= 17) {
                    indexDigits.put(line.substring(3, 7), line.charAt(16) - '0');
                }
            }
        }
        Map<String, String[]> master = new HashMap<String, String[]>();
        String stocks = server.files.text("files/release/master/stock.csv");
        if (stocks != null) {
            for (String line : stocks.split("\r?\n")) {
                String[] c = line.split(",", -1);
                if (c.length >= 7) {
                    master.put(c[0] + ":" + c[1], c);
                }
            }
        }
        Map<String, String> unitTypes = new HashMap<String, String>();
        String ticks = server.files.text("files/release/master/smalltick.tbl");
        if (ticks != null) {
            for (String line : ticks.split("\r?\n")) {
                String[] c = line.split(",", -1);
                if (c.length >= 3) {
                    unitTypes.put(c[0] + ":" + c[1], c[2]);
                }
            }
        }
        Map<String, Sym> m = new LinkedHashMap<String, Sym>();
        for (Map<String, String> row : table("stock/prices.csv")) {
            String type = row.get("type");
            String exchange = row.get("exchange");
            String code = row.get("code");
            int scale = type.equals("1") ? 1 : type.equals("9")
                    ? indexDigits.getOrDefault(code, 2) : 0;
            Sym s = new Sym(type, exchange, code, scale);
            String[] stock = master.get(code + ":" + exchange);
            if (stock != null) {
                s.unit = Integer.parseInt(stock[4]);
            }
            s.smallTick = "03".equals(unitTypes.get(code + ":" + exchange));
            s.lastClose = wire(row.get("lastClose"), scale);
            s.lastCloseDate = Integer.parseInt(row.get("lastCloseDate"));
            s.open = wire(row.get("open"), scale);
            s.high = wire(row.get("high"), scale);
            s.low = wire(row.get("low"), scale);
            s.last = wire(row.get("last"), scale);
            s.volume = Long.parseLong(row.get("volume"));
            s.turnover = s.volume * s.last;
            s.yearlyHigh = wire(row.get("yearlyHigh"), scale);
            s.yearlyHighDate = Integer.parseInt(row.get("yearlyHighDate"));
            s.yearlyLow = wire(row.get("yearlyLow"), scale);
            s.yearlyLowDate = Integer.parseInt(row.get("yearlyLowDate"));
            s.openTime = 90000;
            s.highTime = 101500;
            s.lowTime = 93000;
            s.lastTime = now();
            s.lastQuantity = s.unit;
            s.status = s.last > s.lastClose ? "2" : s.last < s.lastClose ? "5" : "3";
            // The board quantities here are random multiples of the trading unit, from 1 to 60
            // units per level, and are redrawn on every trade; they are not the exchange's order
            // book.
            for (int i = 0; i < 10; i++) {
                s.sellQty[i] = quantity(s);
                s.buyQty[i] = quantity(s);
            }
            m.put(key(type, exchange, code), s);
        }
        symbols = m;
        return m;
    }

    Sym find(String type, String exchange, String code) throws IOException {
        return symbols().get(key(type, exchange, code));
    }

    /** A symbol's current last price (as shown: the wire price scaled), or null if unknown. */
    public BigDecimal last(String type, String exchange, String code) throws IOException {
        Sym s = find(type, exchange, code);
        if (s == null) {
            return null;
        }
        synchronized (s) {
            return BigDecimal.valueOf(s.last, s.scale);
        }
    }

    /**
     * Moves a symbol to a price (as shown, e.g. 2870.5) as a trade of one unit, and pushes it to
     * its subscribers at once.
     */
    public void move(String type, String exchange, String code, BigDecimal price) throws IOException {
        Sym s = find(type, exchange, code);
        if (s == null) {
            throw new IllegalArgumentException("no such symbol: " + key(type, exchange, code));
        }
        synchronized (s) {
            trade(s, price.movePointRight(s.scale).longValueExact());
        }
        push(s);
    }

    private static long wire(String value, int scale) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        return new BigDecimal(value.trim()).movePointRight(scale).setScale(0, RoundingMode.HALF_UP)
                .longValueExact();
    }

    private int quantity(Sym s) {
        synchronized (random) {
            return (1 + random.nextInt(60)) * s.unit;
        }
    }

    /** A CSV of the data folder with a header line, as rows by column name. */
    private List<Map<String, String>> table(String relative) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        String text = server.files.text(relative);
        if (text == null) {
            return rows;
        }
        String[] lines = text.split("\r?\n");
        String[] names = lines[0].split(",", -1);
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].trim().isEmpty()) {
                continue;
            }
            String[] c = lines[i].split(",", -1);
            Map<String, String> row = new HashMap<String, String>();
            for (int j = 0; j < names.length; j++) {
                row.put(names[j].trim(), j < c.length ? c[j].trim() : "");
            }
            rows.add(row);
        }
        return rows;
    }

    private Map<String, String> detailRow(String exchange, String code) throws IOException {
        for (Map<String, String> row : table("stock/details.csv")) {
            if (code.equals(row.get("code")) && exchange.equals(row.get("exchange"))) {
                return row;
            }
        }
        return null;
    }

    /** The time now in Tokyo as the number HHmmss. */
    private static int now() {
        return Integer.parseInt(LocalDateTime.now(StartupHandlers.TOKYO)
                .format(DateTimeFormatter.ofPattern("HHmmss")));
    }

    private int tradeDate() {
        return Integer.parseInt(server.files.setting("tradeDate", LocalDateTime
                .now(StartupHandlers.TOKYO).format(DateTimeFormatter.BASIC_ISO_DATE)));
    }

    /** A trade at a wire price: the day figures, the volume and the board follow it. */
    private void trade(Sym s, long price) {
        int time = now();
        s.status = price > s.last ? "2" : price < s.last ? "5" : "3";
        s.last = price;
        s.lastTime = time;
        if (s.open == 0) {
            s.open = price;
            s.openTime = time;
        }
        if (price > s.high) {
            s.high = price;
            s.highTime = time;
        }
        if (s.low == 0 || price < s.low) {
            s.low = price;
            s.lowTime = time;
        }
        if (!s.type.equals("9")) {
            s.lastQuantity = quantity(s);
            s.volume += s.lastQuantity;
            s.turnover += s.lastQuantity * price;
        }
        for (int i = 0; i < 10; i++) {
            s.sellQty[i] = quantity(s);
            s.buyQty[i] = quantity(s);
        }
    }

    // ---------------------------------------------------------------- pushes

    /**
     * Moves each symbol subscribed on some connection (the subscriptions are kept by
     * {@link StartupHandlers#subscription}) by a tick or not, and pushes it.
     */
    private void tick() {
        try {
            Map<String, Sym> all = symbols();
            Set<Sym> moved = new java.util.LinkedHashSet<Sym>();
            for (Session session : server.sessions()) {
                for (String trCode : PUSHES) {
                    for (String subscribed : snapshot(session.subscribed(trCode))) {
                        String[] ec = subscribed.split(":", 2);
                        Sym s = all.get(key(typeOf(trCode), ec[0], ec.length > 1 ? ec[1] : ""));
                        if (s != null) {
                            moved.add(s);
                        }
                    }
                }
            }
            // Each subscribed symbol moves down a tick, up a tick or not at all, drawn from a
            // fixed-seed random walk that stays inside the daily limit. The broker's server pushes
            // the exchange's trades instead.
            for (Sym s : moved) {
                synchronized (s) {
                    int step;
                    synchronized (random) {
                        step = random.nextInt(3) - 1;
                    }
                    long t = s.tick(s.last);
                    long limit = s.limitWidth();
                    long price = s.last + step * t;
                    if (limit == 0 || Math.abs(price - s.lastClose) <= limit) {
                        trade(s, price);
                    }
                }
                push(s);
            }
        } catch (Exception e) {
            server.log("price tick: " + e);
        }
    }

    private static List<String> snapshot(Set<String> set) {
        synchronized (set) {
            return new ArrayList<String>(set);
        }
    }

    private static String typeOf(String trCode) {
        switch (trCode) {
            case INDEX_PRICE:
                return "9";
            case FUTURE_BEST:
            case FUTURE_PRICE:
            case FUTURE_BOARD:
                return "2";
            default:
                return "1";
        }
    }

    /** Sends a symbol's state to every connection that subscribed to one of its pushes. */
    private void push(Sym s) {
        String id = s.exchange + ":" + s.code;
        for (Session session : server.sessions()) {
            for (String trCode : PUSHES) {
                if (!typeOf(trCode).equals(s.type) || !session.subscribed(trCode).contains(id)) {
                    continue;
                }
                byte[] payload;
                synchronized (s) {
                    payload = pushPayload(trCode, s);
                }
                session.send(Header.realTime(trCode, 1), payload, null);
            }
        }
    }

    /** The 24-byte head of a push: exchange (3), code (12), 5 reserved, record count. */
    private static Bin pushHead(Sym s, int count) {
        return new Bin().fixed(s.exchange, 3).fixed(s.code, 12).zeros(5).i32(count);
    }

    private byte[] pushPayload(String trCode, Sym s) {
        int time = now();
        switch (trCode) {
            case STOCK_PRICE:
                // 84-byte record
                return pushHead(s, 1).zeros(4).i32(s.lastTime).zeros(1).fixed(s.status, 1)
                        .zeros(2).i32((int) s.change()).i32(s.changeRatio()).zeros(12)
                        .i32((int) s.volume).zeros(4).i32(s.openTime).i32(s.highTime)
                        .i32(s.lowTime).i32((int) s.open).i32((int) s.high).i32((int) s.low)
                        .i32((int) s.last).i32(s.lastQuantity).i32(s.vwap()).zeros(8).bytes();
            case FUTURE_PRICE:
                // 100-byte record
                return pushHead(s, 1).zeros(4).i32(s.lastTime).zeros(1).fixed(s.status, 1)
                        .zeros(1).zeros(1).zeros(4).i32((int) s.change()).i32(s.changeRatio())
                        .zeros(12).i32((int) s.volume).zeros(4).i32(s.openTime).i32(s.highTime)
                        .i32(s.lowTime).i32((int) s.open).i32((int) s.high).i32((int) s.low)
                        .i32((int) s.last).zeros(8).i32(s.lastQuantity).zeros(4).i32(s.vwap())
                        .zeros(8).bytes();
            case INDEX_PRICE:
                return new Bin().fixed(s.exchange, 3).fixed(s.code, 12).zeros(15)
                        .fixed(s.status, 1).zeros(5).i32(tradeDate()).i32((int) s.open)
                        .i32(s.openTime).i32((int) s.high).i32(s.highTime).i32((int) s.low)
                        .i32(s.lowTime).i32((int) s.last).i32(s.lastTime).i32((int) s.change())
                        .i32(s.changeRatio()).bytes();
            case STOCK_BEST:
                return pushHead(s, 1).i32((int) s.sellPrice(1)).i32((int) s.buyPrice(1))
                        .text("0").text("0").zeros(2).bytes();
            case FUTURE_BEST:
                return pushHead(s, 1).i32((int) s.sellPrice(1)).i32((int) s.buyPrice(1)).bytes();
            case STOCK_BOARD:
            case FUTURE_BOARD: {
                Bin b = new Bin().fixed(s.exchange, 3).fixed(s.code, 12).zeros(13).i32(time)
                        .zeros(8).i32(0).zeros(4).i32(0);
                board(b, s, 0);
                if (trCode.equals(STOCK_BOARD)) {
                    b.i32(over(s)).i32(over(s)).i32(time).i32(time);
                }
                return b.bytes();
            }
            default:
                throw new IllegalArgumentException(trCode);
        }
    }

    /** Quantity beyond the tenth level of a side. */
    private static int over(Sym s) {
        return 250 * s.unit;
    }

    /**
     * The twenty board levels as the app reads them: sell 5 to 1, buy 1 to 5, a gap, sell 10 to
     * 6, buy 6 to 10; each level quote type (1), 3 reserved, quantity, price.
     */
    private static void board(Bin b, Sym s, int gap) {
        for (int i = 5; i >= 1; i--) {
            level(b, s.sellQty[i - 1], s.sellPrice(i));
        }
        for (int i = 1; i <= 5; i++) {
            level(b, s.buyQty[i - 1], s.buyPrice(i));
        }
        b.zeros(gap);
        for (int i = 10; i >= 6; i--) {
            level(b, s.sellQty[i - 1], s.sellPrice(i));
        }
        for (int i = 6; i <= 10; i++) {
            level(b, s.buyQty[i - 1], s.buyPrice(i));
        }
    }

    private static void level(Bin b, int quantity, long price) {
        b.text("0").zeros(3).i32(quantity).i32((int) price);
    }

    // ---------------------------------------------------------------- requests

    /**
     * Prices (1902): per symbol exchange (3), code (9), type (1). Each answered with a 128-byte
     * record: exchange, code, type, status, last, close flag, change, ratio, best ask and bid,
     * volume, open, high, low, time, last close, the best quotes' types.
     */
    void prices(Call call) throws IOException {
        ByteBuffer in = call.in();
        Bin b = new Bin();
        while (in.remaining() >= 13) {
            String exchange = Packet.text(in, 3);
            String code = Packet.text(in, 9);
            String type = Packet.text(in, 1);
            Sym s = find(type, exchange, code);
            int start = b.size();
            b.fixed(exchange, 3).zeros(1).fixed(code, 9).zeros(3).fixed(type, 1);
            if (s == null) {
                b.zeros(PRICE_RECORD - (b.size() - start));
                continue;
            }
            synchronized (s) {
                boolean quoted = !type.equals("9");
                b.fixed(s.status, 1).zeros(2).i32((int) s.last).zeros(2).zeros(1).zeros(1)
                        .i32((int) s.change()).i32(s.changeRatio()).zeros(4)
                        .i32(quoted ? (int) s.sellPrice(1) : 0).zeros(4)
                        .i32(quoted ? (int) s.buyPrice(1) : 0).i32((int) s.volume).zeros(4)
                        .i32((int) s.open).i32((int) s.high).i32((int) s.low).i32(s.lastTime)
                        .zeros(8).i32((int) s.lastClose).text(quoted ? "0" : "\0")
                        .text(quoted ? "0" : "\0");
            }
            b.zeros(PRICE_RECORD - (b.size() - start));
        }
        call.reply(b.bytes());
    }

    /** The stock a request of exchange (3) and code (5, padded) names. */
    private Sym requestedStock(Call call) throws IOException {
        ByteBuffer in = call.in();
        String exchange = Packet.text(in, 3);
        String code = Packet.text(in, Math.min(5, in.remaining()));
        Sym s = find("1", exchange, code);
        if (s == null) {
            throw new IllegalArgumentException("no such stock: " + exchange + " " + code);
        }
        return s;
    }

    /**
     * A stock's detail and board (2010), 540 bytes: VWAP at 32, open/high/low with their times
     * from 36, yearly high/low with their dates at 144, last close and its date at 204, the board
     * time at 244, market order quantities at 256 and 264, the board from 268 (16-byte gap after
     * the first ten levels), over/under quantities at 524 and the best quotes' times at 532.
     */
    void stockBoard(Call call) throws IOException {
        Sym s = requestedStock(call);
        Bin b = new Bin();
        int time = now();
        synchronized (s) {
            b.fixed(s.exchange, 3).fixed(s.code, 12).zeros(17);
            b.i32(s.vwap()).i32((int) s.open).i32(s.openTime).i32((int) s.high).i32(s.highTime)
                    .i32((int) s.low).i32(s.lowTime);
            b.zeros(144 - b.size());
            b.i32((int) s.yearlyHigh).i32(s.yearlyHighDate).i32((int) s.yearlyLow)
                    .i32(s.yearlyLowDate);
            b.zeros(204 - b.size());
            b.i32((int) s.lastClose).i32(s.lastCloseDate);
            b.zeros(244 - b.size());
            b.i32(time).zeros(8).i32(0).zeros(4).i32(0);
            board(b, s, 16);
            b.i32(over(s)).i32(over(s)).i32(time).i32(time);
        }
        call.reply(b.bytes());
    }

    private static int intOf(String v) {
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    /** Hundredths of a decimal text; an empty field gives the given "no data" value. */
    private static long hundredths(String v, long none) {
        return v == null || v.isEmpty() ? none : wire(v, 2);
    }

    /**
     * A stock's fundamentals (2005): the latest fiscal period (yyyyMM at 8, consolidation type at
     * 12, dividend at 48 as a long in hundredths, PER/PBR/ROE at 72 in hundredths), then the
     * forecast (period at 136, type at 140, dividend at 176, PER at 200). Without data each field
     * carries its "no data" value.
     */
    void fundamentals(Call call) throws IOException {
        Sym s = requestedStock(call);
        Map<String, String> r = detailRow(s.exchange, s.code);
        if (r == null) {
            r = new HashMap<String, String>();
        }
        Bin b = new Bin().fixed(s.exchange, 3).fixed(s.code, 5);
        b.i32(intOf(r.get("fiscalYear"))).fixed(r.getOrDefault("consolidateType", ""), 1).zeros(35);
        b.i64(hundredths(r.get("dividend"), 0)).zeros(16);
        b.i32((int) hundredths(r.get("per"), Integer.MAX_VALUE))
                .i32((int) hundredths(r.get("pbr"), -1))
                .i32((int) hundredths(r.get("roe"), Integer.MIN_VALUE)).zeros(52);
        b.i32(intOf(r.get("fiscalYearPredict")))
                .fixed(r.getOrDefault("consolidateTypePredict", ""), 1).zeros(35);
        b.i64(hundredths(r.get("dividendPredict"), 0)).zeros(16);
        b.i32((int) hundredths(r.get("perPredict"), 0));
        call.reply(b.bytes());
    }

    private static long scaled(Map<String, String> r, String name, int scale) {
        String v = r.get(name);
        return v == null || v.isEmpty() ? 0 : wire(v, scale);
    }

    /**
     * A stock's balances (2004): market capitalization at 184 (long); the margin balances' date
     * (yyyyMMdd text) at 216, sell/last week's change/buy/last week's change (longs, thousandths)
     * and the margin ratio (hundredths); the securities finance balances' date at 264 and its
     * preliminary (1) / confirmed (2) flag, then new/repaid/balance/change of lending, loans and
     * their difference (ints, thousandths), the reverse fee days, the fee and its ratio.
     */
    void balances(Call call) throws IOException {
        Sym s = requestedStock(call);
        Map<String, String> r = detailRow(s.exchange, s.code);
        if (r == null) {
            r = new HashMap<String, String>();
        }
        Bin b = new Bin().fixed(s.exchange, 3).fixed(s.code, 5).zeros(176);
        b.i64(scaled(r, "marketCapitalization", 0)).zeros(24);
        b.fixed(r.getOrDefault("marginDate", ""), 8);
        b.i64(scaled(r, "marginSellBalance", 3)).i64(scaled(r, "lastWeekMarginSellBalance", 3))
                .i64(scaled(r, "marginBuyBalance", 3)).i64(scaled(r, "lastWeekMarginBuyBalance", 3))
                .i64(scaled(r, "marginRate", 2));
        b.fixed(r.getOrDefault("jsfcDate", ""), 8).i8(intOf(r.get("preConf"))).zeros(3);
        long newRent = scaled(r, "newRent", 3);
        long newLoan = scaled(r, "newLoan", 3);
        long payRent = scaled(r, "payRent", 3);
        long payLoan = scaled(r, "payLoan", 3);
        long balRent = scaled(r, "balRent", 3);
        long balLoan = scaled(r, "balLoan", 3);
        // the change against the previous day: today's new minus repaid
        long contRent = newRent - payRent;
        long contLoan = newLoan - payLoan;
        b.i32((int) newRent).i32((int) newLoan).i32((int) (newLoan - newRent));
        b.i32((int) payRent).i32((int) payLoan).i32((int) (payLoan - payRent));
        b.i32((int) balRent).i32((int) balLoan).i32((int) (balLoan - balRent));
        b.i32((int) contRent).i32((int) contLoan).i32((int) (contLoan - contRent));
        b.i32(intOf(r.get("marginRevolutionDay"))).i32((int) scaled(r, "reverseFee", 2))
                .i32((int) scaled(r, "backwardationRatio", 2));
        call.reply(b.bytes());
    }

    /**
     * An index's day figures (1116; request exchange (3) and code (4)): last, change, ratio, time,
     * open/high/low with their times, last close from 8; yearly high/low at 60, their dates at 76,
     * the status at 84 and the last close's date at 88.
     */
    void indexDetail(Call call) throws IOException {
        ByteBuffer in = call.in();
        String exchange = Packet.text(in, 3);
        String code = Packet.text(in, in.remaining());
        Sym s = find("9", exchange, code);
        if (s == null) {
            throw new IllegalArgumentException("no such index: " + exchange + " " + code);
        }
        Bin b = new Bin().fixed(exchange, 3).fixed(code, 5);
        synchronized (s) {
            b.i32((int) s.last).i32((int) s.change()).i32(s.changeRatio()).i32(s.lastTime)
                    .i32((int) s.open).i32(s.openTime).i32((int) s.high).i32(s.highTime)
                    .i32((int) s.low).i32(s.lowTime).i32((int) s.lastClose).zeros(8)
                    .i32((int) s.yearlyHigh).i32((int) s.yearlyLow).zeros(8)
                    .i32(s.yearlyHighDate).i32(s.yearlyLowDate).fixed(s.status, 1).zeros(3)
                    .i32(s.lastCloseDate);
        }
        call.reply(b.bytes());
    }

    /**
     * A future's detail and board (3193; request exchange (3) and code (9)), 488 bytes: VWAP at
     * 36, open/high/low with their times from 72, the price limits at 96, last close and its date
     * at 176, the board time at 184, market order quantities at 196 and 204, the board from 208
     * (40-byte gap after the first ten levels).
     */
    void futureBoard(Call call) throws IOException {
        ByteBuffer in = call.in();
        String exchange = Packet.text(in, 3);
        String code = Packet.text(in, in.remaining());
        Sym s = find("2", exchange, code);
        if (s == null) {
            throw new IllegalArgumentException("no such future: " + exchange + " " + code);
        }
        Bin b = new Bin();
        int time = now();
        synchronized (s) {
            b.fixed(exchange, 3).fixed(code, 12).zeros(21);
            b.i32(s.vwap()).zeros(32);
            b.i32((int) s.open).i32(s.openTime).i32((int) s.high).i32(s.highTime)
                    .i32((int) s.low).i32(s.lowTime);
            long width = s.limitWidth();
            b.i32((int) (s.lastClose + width)).i32((int) (s.lastClose - width));
            b.zeros(176 - b.size());
            b.i32((int) s.lastClose).i32(s.lastCloseDate);
            b.i32(time).zeros(8).i32(0).zeros(4).i32(0);
            board(b, s, 40);
        }
        call.reply(b.bytes());
    }
}
