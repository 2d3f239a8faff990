/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * The market requests of the stand-in for the broker's trading server: prices of currency pairs
 * (1610) and their pushes to the clients that subscribed (0321); the symbols' prices (1902, 1116)
 * and index pushes (0311) are the symbol handlers' ({@link StockHandlers}); the stock rankings (2251-2264) and the
 * industry ranking (2262), computed from its stocks (their last close, open, last and volume are the
 * symbol handlers' prices, the ones the stocks' screens show); the news list (8105, paged), a news body
 * (8101, in parts) and the disclosure PDF access key (8102). Its data is {@code data/market}
 * (see the README there); the other prices live in memory and move at each {@link #push()}.
 */
public final class MarketHandlers {

    /** Symbol kinds as the app's price records name them. */
    static final String STOCK = "1";
    static final String FUTURE = "2";
    static final String INDEX = "9";
    static final String FX = "X";

    /** News source of every news item. */
    static final String NEWS_SOURCE = "01";

    /** Bytes of news body per 8101 reply. */
    static final int BODY_PART = 1024;

    private static final Map<HtsStandIn, MarketHandlers> BY_SERVER =
            new ConcurrentHashMap<HtsStandIn, MarketHandlers>();

    private final HtsStandIn server;
    private final Random random = new Random(20261211L);
    /** Prices by "kind:exchange:code" (indices and currency pairs: "kind::code"), in data order. */
    private final Map<String, Quote> quotes = new LinkedHashMap<String, Quote>();
    /** The 33 sectors, in number order. */
    private final List<Sector> sectors = new ArrayList<Sector>();
    /** The disclosure PDF access key of each connection (8102). */
    private final Map<Integer, String> accessKeys = new ConcurrentHashMap<Integer, String>();
    private boolean loaded;

    private MarketHandlers(HtsStandIn server) {
        this.server = server;
    }

    static void register(HtsStandIn server) {
        MarketHandlers m = new MarketHandlers(server);
        BY_SERVER.put(server, m);
        server.handle("1610", m::fxPrices);
        for (String trCode : new String[] {"2251", "2252", "2253", "2254", "2256", "2258", "2259",
                "2260", "2261", "2264"}) {
            server.handle(trCode, m::ranking);
        }
        server.handle("2262", m::industryRanking);
        server.handle("8105", m::newsList);
        server.handle("8101", m::newsBody);
        server.handle("8102", m::accessKey);
        long every = Long.parseLong(server.files.setting("market.pushMillis", "3000"));
        if (every > 0) {
            ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "hts-standin-market");
                t.setDaemon(true);
                return t;
            });
            timer.scheduleWithFixedDelay(() -> {
                try {
                    m.push();
                } catch (RuntimeException e) {
                    server.log("market push: " + e);
                }
            }, every, every, TimeUnit.MILLISECONDS);
        }
    }

    /** The market of a stand-in, to push prices from a test. */
    public static MarketHandlers of(HtsStandIn server) {
        return BY_SERVER.get(server);
    }

    // ---------------------------------------------------------------- state

    /** One symbol's price state; prices in display units. */
    static final class Quote {
        String kind;
        String exchange = "";
        String code;
        int scale;
        BigDecimal lastClose;
        BigDecimal open;
        BigDecimal high;
        BigDecimal low;
        BigDecimal last;
        int openTime = 90000;
        int highTime = 90000;
        int lowTime = 90000;
        int lastTime;
        long volume;
        // indices
        BigDecimal yearHigh;
        BigDecimal yearLow;
        int yearHighDate;
        int yearLowDate;
        // currency pairs: mid prices, bid/ask around them
        BigDecimal spread = BigDecimal.ZERO;
        // stocks
        String market = "";
        String industry = "";
        BigDecimal last10m;
        BigDecimal quote;
        BigDecimal vwap;
        long avgVolume;
        int executions;
        /** the share of the volume traded on an up-tick, in percent */
        BigDecimal upTickShare;
        /** volume times price, in yen */
        long tradingValue;
        BigDecimal ma25;
        BigDecimal ma75;

        BigDecimal change() {
            return last.subtract(lastClose);
        }

        /** Change against the last close in percent. */
        BigDecimal ratio() {
            return percent(last, lastClose);
        }

        int raw(BigDecimal price) {
            return price == null ? 0 : price.movePointRight(scale).setScale(0, RoundingMode.HALF_UP).intValueExact();
        }

        String status() {
            int s = change().signum();
            return s > 0 ? "2" : s < 0 ? "5" : "3";
        }

        BigDecimal bid() {
            return last.subtract(spread.divide(BigDecimal.valueOf(2), scale, RoundingMode.HALF_UP));
        }

        BigDecimal ask() {
            return bid().add(spread);
        }
    }

    /** One of the 33 industry sectors. */
    static final class Sector {
        int number;
        String code;
        BigDecimal lastClose;
    }

    /** (a - b) / b in percent, 2 decimals. */
    static BigDecimal percent(BigDecimal a, BigDecimal b) {
        if (b == null || b.signum() == 0) {
            return BigDecimal.ZERO;
        }
        return a.subtract(b).multiply(BigDecimal.valueOf(100)).divide(b, 2, RoundingMode.HALF_UP);
    }

    /** Hundredths as an int: 12.34 gives 1234. */
    static int cents(BigDecimal v) {
        return v.movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    static int now() {
        return Integer.parseInt(LocalTime.now(StartupHandlers.TOKYO).format(DateTimeFormatter.ofPattern("HHmmss")));
    }

    /** The business date, as the server time request gives it. */
    LocalDate tradeDate() {
        String d = server.files.setting("tradeDate", "");
        return d.isEmpty() ? LocalDate.now(StartupHandlers.TOKYO) : LocalDate.parse(d, DateTimeFormatter.BASIC_ISO_DATE);
    }

    int ymd() {
        return Integer.parseInt(tradeDate().format(DateTimeFormatter.BASIC_ISO_DATE));
    }

    /** Rows of a data file: comma-separated, without comments and blank lines. */
    private List<String[]> rows(String relative) throws Exception {
        String text = server.files.text(relative);
        if (text == null) {
            throw new IllegalStateException("missing data file " + relative);
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : text.split("\r?\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(",", -1));
            }
        }
        return rows;
    }

    /** Columns of a fixed-width master line, counted in Shift_JIS bytes as the app reads them. */
    private static String bytes(String line, int from, int to) {
        byte[] b = line.getBytes(Header.MS932);
        return new String(b, from, Math.min(to, b.length) - from, Header.MS932).trim();
    }

    /** Loads the data on first use. */
    private synchronized void load() throws Exception {
        if (loaded) {
            return;
        }
        int time = now();
        Map<String, Integer> indexDigits = new LinkedHashMap<String, Integer>();
        Map<String, String> indexExchanges = new LinkedHashMap<String, String>();
        for (String line : server.files.text("files/release/master/mt_index.tbl").split("\r?\n")) {
            if (line.length() >= 17) {
                String code = bytes(line, 3, 7);
                indexExchanges.put(code, bytes(line, 0, 3));
                indexDigits.put(code, Integer.parseInt(bytes(line, 16, 17)));
            }
        }
        for (String[] r : rows("market/indices.csv")) {
            Quote q = quote(INDEX, indexExchanges.get(r[0]), r[0], indexDigits.get(r[0]), r[1], r[2], time);
            q.yearHigh = new BigDecimal(r[3]);
            q.yearHighDate = Integer.parseInt(r[4]);
            q.yearLow = new BigDecimal(r[5]);
            q.yearLowDate = Integer.parseInt(r[6]);
        }
        for (String[] r : rows("market/futures.csv")) {
            quote(FUTURE, r[1], r[0], 0, r[2], r[3], time);
        }
        Map<String, Integer> fxDigits = new LinkedHashMap<String, Integer>();
        for (String line : server.files.text("files/release/master/foreign_exchange.tbl").split("\r?\n")) {
            if (line.length() > 6) {
                fxDigits.put(bytes(line, 0, 6), Integer.parseInt(bytes(line, 66, 67)));
            }
        }
        for (String[] r : rows("market/fx.csv")) {
            Quote q = quote(FX, "", r[0], fxDigits.get(r[0]), r[1], r[2], time);
            q.spread = new BigDecimal(r[3]);
        }
        Map<String, String[]> master = new LinkedHashMap<String, String[]>();
        for (String line : server.files.text("files/release/master/stock.csv").split("\r?\n")) {
            String[] c = line.split(",");
            if (c.length > 3) {
                master.put(c[1] + ":" + c[0], c);
            }
        }
        for (String[] r : rows("market/stocks.csv")) {
            Quote q = new Quote();
            q.kind = STOCK;
            q.exchange = r[1];
            q.code = r[0];
            q.last10m = new BigDecimal(r[2]);
            q.quote = new BigDecimal(r[3]);
            q.vwap = new BigDecimal(r[4]);
            q.avgVolume = Long.parseLong(r[5]);
            q.executions = Integer.parseInt(r[6]);
            q.upTickShare = new BigDecimal(r[7]);
            q.ma25 = new BigDecimal(r[8]);
            q.ma75 = new BigDecimal(r[9]);
            quotes.put(key(STOCK, q.exchange, q.code), q);
            String[] m = master.get(r[1] + ":" + r[0]);
            if (m != null) {
                q.market = m[2];
                q.industry = m[3];
            }
        }
        for (String[] r : rows("market/industries.csv")) {
            Sector s = new Sector();
            s.number = Integer.parseInt(r[0]);
            s.code = r[1];
            s.lastClose = new BigDecimal(r[3]);
            sectors.add(s);
        }
        loaded = true;
    }

    private Quote quote(String kind, String exchange, String code, Integer scale, String lastClose,
            String open, int time) {
        if (scale == null) {
            throw new IllegalStateException(code + " is not in the master data");
        }
        Quote q = new Quote();
        q.kind = kind;
        q.exchange = exchange == null ? "" : exchange;
        q.code = code;
        q.scale = scale;
        q.lastClose = new BigDecimal(lastClose);
        q.open = new BigDecimal(open);
        q.last = q.open;
        q.high = q.open;
        q.low = q.open;
        q.lastTime = time;
        quotes.put(key(kind, q.exchange, code), q);
        return q;
    }

    private static String key(String kind, String exchange, String code) {
        return kind + ":" + (INDEX.equals(kind) || FX.equals(kind) ? "" : exchange) + ":" + code;
    }

    private synchronized Quote find(String kind, String exchange, String code) {
        return quotes.get(key(kind, exchange, code));
    }

    /** Moves a price by one to three steps up or down (never zero) and keeps high and low. */
    private void move(Quote q, int time) {
        BigDecimal unit = BigDecimal.ONE.movePointLeft(q.scale);
        BigDecimal step = q.last.multiply(new BigDecimal("0.0004")).setScale(q.scale, RoundingMode.HALF_UP).max(unit);
        int n = 1 + random.nextInt(3);
        q.last = q.last.add(step.multiply(BigDecimal.valueOf(random.nextBoolean() ? n : -n)));
        if (q.last.compareTo(q.high) > 0) {
            q.high = q.last;
            q.highTime = time;
        }
        if (q.last.compareTo(q.low) < 0) {
            q.low = q.last;
            q.lowTime = time;
        }
        q.lastTime = time;
    }

    /**
     * Moves the prices: every stock and future, and the currency pairs that a client subscribed to
     * (0321), which are then pushed to those clients.
     */
    public void push() {
        List<Session> sessions = server.sessions();
        Map<Session, List<byte[]>> fxPushes = new LinkedHashMap<Session, List<byte[]>>();
        int ymd = ymd();
        synchronized (this) {
            try {
                load();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            int time = now();
            Set<Quote> moved = new HashSet<Quote>();
            for (Quote q : quotes.values()) {
                if (FUTURE.equals(q.kind)) {
                    move(q, time);
                }
            }
            for (Session s : sessions) {
                List<byte[]> pairs = new ArrayList<byte[]>();
                for (Quote q : subscribed(s, "0321", FX, moved, time)) {
                    pairs.add(fxPush(q, ymd));
                }
                fxPushes.put(s, pairs);
            }
        }
        for (Session s : sessions) {
            for (byte[] b : fxPushes.get(s)) {
                s.send(Header.realTime("0321", 1), b, null);
            }
        }
    }

    /** The quotes a session subscribed to with a trCode, each moved once per push. */
    private List<Quote> subscribed(Session s, String trCode, String kind, Set<Quote> moved, int time) {
        List<Quote> list = new ArrayList<Quote>();
        for (String k : new ArrayList<String>(s.subscribed(trCode))) {
            String code = k.substring(k.indexOf(':') + 1);
            Quote q = quotes.get(key(kind, "", code));
            if (q != null) {
                if (moved.add(q)) {
                    move(q, time);
                }
                list.add(q);
            }
        }
        return list;
    }

    /** Currency pair push 0321: a 24-byte head (pair, count 1) and one 68-byte entry. */
    static byte[] fxPush(Quote q, int ymd) {
        return new Bin().zeros(3).fixed(q.code, 12).zeros(5).i32(1)
                .zeros(4).i32(ymd).zeros(8).i32(q.raw(q.high)).zeros(4).i32(q.raw(q.low)).zeros(8)
                .i32(q.lastTime).i32(q.raw(q.ask())).i32(q.raw(q.bid())).i32(q.raw(q.change()))
                .zeros(12).zeros(4).bytes();
    }

    // ---------------------------------------------------------------- prices

    /** Currency pair prices (1610): 6-byte pair codes; one 48-byte record per pair. */
    void fxPrices(Call call) throws Exception {
        load();
        ByteBuffer in = call.in();
        int ymd = ymd();
        Bin out = new Bin();
        while (in.remaining() >= 6) {
            String code = Packet.text(in, 6);
            Quote q = find(FX, "", code);
            if (q == null) {
                call.replyError("STANDIN-P404", "no currency pair " + code);
                return;
            }
            synchronized (this) {
                out.fixed(q.code, 6).zeros(2).i32(ymd).i32(q.lastTime).zeros(8).i32(q.raw(q.high))
                        .i32(q.raw(q.low)).i32(q.raw(q.change())).zeros(4).i32(q.raw(q.ask()))
                        .i32(q.raw(q.bid()));
            }
        }
        call.reply(out.bytes());
    }

    // ---------------------------------------------------------------- rankings

    /**
     * The stocks of a ranking market code: 0 all, 1 TSE first section (Prime), 2 TSE, 3 growth, 4
     * other exchanges; each with the symbol handlers' last close, open, last, volume and trading
     * value of now.
     */
    private List<Quote> stocksOf(String marketCode) throws IOException {
        StockHandlers prices = StockHandlers.of(server);
        List<Quote> list = new ArrayList<Quote>();
        for (Quote q : quotes.values()) {
            if (!STOCK.equals(q.kind)) {
                continue;
            }
            boolean in;
            switch (marketCode) {
            case "1":
                in = q.exchange.equals("001") && q.market.equals("11");
                break;
            case "2":
                in = q.exchange.equals("001");
                break;
            case "3":
                in = q.exchange.equals("001") && q.market.equals("13");
                break;
            case "4":
                in = !q.exchange.equals("001");
                break;
            default:
                in = true;
                break;
            }
            if (in) {
                StockHandlers.Sym s = prices.find(STOCK, q.exchange, q.code);
                synchronized (s) {
                    q.scale = s.scale;
                    q.lastClose = BigDecimal.valueOf(s.lastClose, s.scale);
                    q.open = BigDecimal.valueOf(s.open, s.scale);
                    q.last = BigDecimal.valueOf(s.last, s.scale);
                    q.volume = s.volume;
                    q.tradingValue = BigDecimal.valueOf(s.turnover, s.scale).longValue();
                }
                list.add(q);
            }
        }
        return list;
    }

    /**
     * Stock rankings. Requests: market (1), then for 2251-2256 and 2261 up "1" / down "2", for
     * 2258 one byte (50), for 2264 up/down and the average "1" 25 days / "2" 75 days; then the
     * count (3). Reply: date, time, then the records of the code's layout. 2258 ranks by volume
     * and carries the trading value; 2261 ranks by the share of the volume traded on an up-tick
     * (up) or a down-tick (down), largest first.
     */
    void ranking(Call call) throws Exception {
        load();
        String trCode = call.request.header.trCode;
        byte[] p = call.request.payload;
        String market = new String(p, 0, 1, StandardCharsets.US_ASCII);
        String direction = "1";
        String average = "1";
        int countAt = 1;
        switch (trCode) {
        case "2259":
        case "2260":
            break;
        case "2258":
            countAt = 2;
            break;
        case "2264":
            direction = new String(p, 1, 1, StandardCharsets.US_ASCII);
            average = new String(p, 2, 1, StandardCharsets.US_ASCII);
            countAt = 3;
            break;
        default:
            direction = new String(p, 1, 1, StandardCharsets.US_ASCII);
            countAt = 2;
            break;
        }
        int count = Integer.parseInt(new String(p, countAt, 3, StandardCharsets.US_ASCII).trim());
        final String avg = average;
        final String dir = direction;
        Function<Quote, BigDecimal> value;
        switch (trCode) {
        case "2252":
            value = q -> percent(q.last, q.last10m);
            break;
        case "2253":
            value = q -> percent(q.last, q.open);
            break;
        case "2254":
            value = q -> percent(q.quote, q.lastClose);
            break;
        case "2256":
            value = q -> percent(q.last, q.vwap);
            break;
        case "2258":
            value = q -> BigDecimal.valueOf(q.volume);
            break;
        case "2259":
            value = q -> BigDecimal.valueOf(q.volume * 100).divide(BigDecimal.valueOf(Math.max(1, q.avgVolume)), 2, RoundingMode.HALF_UP);
            break;
        case "2260":
            value = q -> BigDecimal.valueOf(q.executions);
            break;
        case "2261":
            value = q -> "2".equals(dir) ? BigDecimal.valueOf(100).subtract(q.upTickShare) : q.upTickShare;
            break;
        case "2264":
            value = q -> percent(q.last, "2".equals(avg) ? q.ma75 : q.ma25);
            break;
        default:
            value = Quote::ratio;
            break;
        }
        Bin out = new Bin().i32(ymd()).i32(now());
        synchronized (this) {
            List<Quote> list = stocksOf(market);
            Comparator<Quote> order = Comparator.comparing(value);
            list.sort("2".equals(direction) && !"2261".equals(trCode) ? order : order.reversed());
            for (Quote q : list.subList(0, Math.min(count, list.size()))) {
                out.fixed(q.exchange, 3).fixed(q.code, 5).i32(q.raw(q.last)).i32(q.raw(q.change()))
                        .i32(cents(q.ratio()));
                BigDecimal v = value.apply(q);
                switch (trCode) {
                case "2251":
                    out.i32((int) q.volume);
                    break;
                case "2258":
                    out.i32((int) q.volume).i64(q.tradingValue);
                    break;
                case "2260":
                    out.i32(v.intValue()).i32((int) q.volume);
                    break;
                case "2261":
                    out.i32(cents(v)).i32((int) q.volume);
                    break;
                default:
                    out.zeros(4).i32(cents(v)).i32((int) q.volume);
                    break;
                }
            }
        }
        call.reply(out.bytes());
    }

    /**
     * Industry ranking (2262): market (1), count (3). Reply: date, time, then per sector with
     * stocks in that market, by change ratio: exchange (3), sector index "I0nn" (4, nn = sector
     * number + 20), 1 reserved, last, change, ratio. A sector's ratio is the mean of its stocks'.
     */
    void industryRanking(Call call) throws Exception {
        load();
        byte[] p = call.request.payload;
        String market = new String(p, 0, 1, StandardCharsets.US_ASCII);
        int count = Integer.parseInt(new String(p, 1, 3, StandardCharsets.US_ASCII).trim());
        List<Object[]> rows = new ArrayList<Object[]>();
        synchronized (this) {
            List<Quote> stocks = stocksOf(market);
            for (Sector s : sectors) {
                BigDecimal sum = BigDecimal.ZERO;
                int n = 0;
                for (Quote q : stocks) {
                    if (q.industry.equals(s.code)) {
                        sum = sum.add(q.ratio());
                        n++;
                    }
                }
                if (n > 0) {
                    BigDecimal ratio = sum.divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP);
                    BigDecimal last = s.lastClose.add(s.lastClose.multiply(ratio)
                            .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
                    rows.add(new Object[] {s, last, ratio});
                }
            }
        }
        rows.sort(Comparator.comparing((Object[] r) -> (BigDecimal) r[2]).reversed());
        Bin out = new Bin().i32(ymd()).i32(now());
        for (Object[] r : rows.subList(0, Math.min(count, rows.size()))) {
            Sector s = (Sector) r[0];
            BigDecimal last = (BigDecimal) r[1];
            out.fixed("001", 3).fixed(String.format("I%03d", s.number + 20), 4).zeros(1)
                    .i32(cents(last)).i32(cents(last.subtract(s.lastClose))).i32(cents((BigDecimal) r[2]));
        }
        call.reply(out.bytes());
    }

    // ---------------------------------------------------------------- news

    /** One news item of news/index.csv. */
    static final class NewsItem {
        String fileName;
        LocalDate date;
        String time;
        String category;
        String title;
        List<String> stockCodes;
    }

    private List<NewsItem> news() throws Exception {
        List<NewsItem> list = new ArrayList<NewsItem>();
        LocalDate today = tradeDate();
        for (String[] r : rows("market/news/index.csv")) {
            NewsItem n = new NewsItem();
            n.fileName = r[0];
            n.date = today.minusDays(Integer.parseInt(r[1]));
            n.time = r[2];
            n.category = r[3];
            n.title = r[4];
            n.stockCodes = r[5].trim().isEmpty() ? new ArrayList<String>() : Arrays.asList(r[5].trim().split(" +"));
            list.add(n);
        }
        list.sort(Comparator.comparing((NewsItem n) -> n.date).thenComparing(n -> n.time).reversed());
        return list;
    }

    /**
     * News list (8105): date (8), stock code (5), count (3), next key (38), flag (1), then the
     * categories, source (2) and category (2) each (zero bytes after them). Gives the news of
     * that date and before, newest first, of the stock and categories when given. Reply: source
     * (2), next key (38, empty on the last page), count, then per item file name (18), 5
     * reserved, date (8), time (6), category (4), title (512), 3 reserved.
     */
    void newsList(Call call) throws Exception {
        ByteBuffer in = call.in();
        String date = Packet.text(in, 8);
        String code = Packet.text(in, 5);
        int count = Integer.parseInt(Packet.text(in, 3));
        String nextKey = Packet.text(in, 38);
        in.get();
        Set<String> categories = new HashSet<String>();
        while (in.remaining() >= 4) {
            String source = Packet.text(in, 2);
            String category = Packet.text(in, 2);
            if (source.isEmpty() && category.isEmpty()) {
                break;
            }
            categories.add(source + "/" + category);
        }
        LocalDate until = date.isEmpty() ? tradeDate() : LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
        List<NewsItem> found = new ArrayList<NewsItem>();
        for (NewsItem n : news()) {
            if (!n.date.isAfter(until) && (code.isEmpty() || n.stockCodes.contains(code))
                    && (categories.isEmpty() || categories.contains(NEWS_SOURCE + "/" + n.category))) {
                found.add(n);
            }
        }
        int from = nextKey.startsWith("NEXT") ? Integer.parseInt(nextKey.substring(4)) : 0;
        int to = Math.min(found.size(), from + count);
        String next = to < found.size() ? "NEXT" + to : "";
        Bin out = new Bin().fixed(NEWS_SOURCE, 2).fixed(next, 38).i32(Math.max(0, to - from));
        for (NewsItem n : found.subList(Math.min(from, to), to)) {
            out.fixed(n.fileName, 18).zeros(5).fixed(n.date.format(DateTimeFormatter.BASIC_ISO_DATE), 8)
                    .fixed(n.time, 6).fixed(n.category, 4).fixed(n.title, 512).zeros(3);
        }
        call.reply(out.bytes());
    }

    /**
     * News body (8101): file name (18), 2 reserved, offset (int). Reply: file name (18), body
     * size, title (512), stock count, end position, part size, the stock codes (5 each), then the
     * body's bytes from the offset to the end position (at most {@value #BODY_PART}; a part never
     * splits a character nor starts or ends in white space, which the app trims).
     */
    void newsBody(Call call) throws Exception {
        ByteBuffer in = call.in();
        String fileName = Packet.text(in, 18);
        in.position(20);
        int offset = in.getInt();
        NewsItem item = null;
        for (NewsItem n : news()) {
            if (n.fileName.equals(fileName)) {
                item = n;
            }
        }
        if (item == null) {
            call.replyError("STANDIN-N404", "no news " + fileName);
            return;
        }
        String text = server.files.text("market/news/" + fileName + ".txt");
        byte[] body = (text == null ? item.title : text).getBytes(Header.MS932);
        if (offset < 0 || offset > body.length) {
            call.replyError("STANDIN-N416", "offset " + offset + " past the body of " + fileName);
            return;
        }
        int end = partEnd(body, offset);
        Bin out = new Bin().fixed(fileName, 18).i32(body.length).fixed(item.title, 512)
                .i32(item.stockCodes.size()).i32(end).i32(end - offset);
        for (String c : item.stockCodes) {
            out.fixed(c, 5);
        }
        call.reply(out.raw(Arrays.copyOfRange(body, offset, end)).bytes());
    }

    /** The end of the part of body starting at offset. */
    static int partEnd(byte[] body, int offset) {
        if (body.length - offset <= BODY_PART) {
            return body.length;
        }
        // character starts up to the limit
        List<Integer> starts = new ArrayList<Integer>();
        int i = 0;
        while (i < body.length && i <= offset + BODY_PART) {
            starts.add(i);
            int b = body[i] & 0xFF;
            i += (b >= 0x81 && b <= 0x9F) || (b >= 0xE0 && b <= 0xFC) ? 2 : 1;
        }
        for (int k = starts.size() - 1; k >= 0; k--) {
            int at = starts.get(k);
            if (at > offset && at <= offset + BODY_PART && (body[at - 1] & 0xFF) > 0x20 && (body[at] & 0xFF) > 0x20) {
                return at;
            }
        }
        return Math.min(body.length, offset + BODY_PART);
    }

    /** Disclosure PDF access key (8102), one per connection; the reply is the key's text. */
    void accessKey(Call call) {
        String key = accessKeys.computeIfAbsent(call.session.id,
                id -> Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime()));
        call.reply(new Bin().text(key).bytes());
    }
}
