/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The chart's bar requests: a stock's 1-minute/5-minute bars (2051), daily, weekly and monthly
 * bars (2053, 2054, 2055), the same for an index (1051, 1053-1055) and a future (3251,
 * 3253-3255), 200 bars a request, newest first, with a continuation key for the older ones.
 * <p>
 * The bars come from the symbol's daily price history, {@code chart/<exchange>_<code>.csv}
 * (date,open,high,low,close,volume, oldest first; written by {@link #main}, deterministically):
 * weeks and months are summed up from the days; a day's minute bars are a path from its open to
 * its close through its high and low, drawn with a seed made of the symbol and the date, so the
 * same day always gives the same bars (1-minute bars of the last {@value #MINUTE_DAYS} days, the
 * 5-minute bars from them). Minute bars carry the time they end at, as the server's do.
 */
public final class ChartHandlers {

    /** Symbol kinds, as the requests tell them. */
    enum Kind { STOCK, INDEX, FUTURE }

    /** Days that get minute bars. */
    static final int MINUTE_DAYS = 7;

    private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;

    private ChartHandlers() {
    }

    static void register(HtsStandIn server) {
        server.handle("2051", call -> minuteBars(call, Kind.STOCK));
        server.handle("1051", call -> minuteBars(call, Kind.INDEX));
        server.handle("3251", call -> minuteBars(call, Kind.FUTURE));
        String[] periods = {"D", "W", "M"};
        for (int i = 0; i < 3; i++) {
            String period = periods[i];
            server.handle("205" + (3 + i), call -> periodBars(call, Kind.STOCK, period));
            server.handle("105" + (3 + i), call -> periodBars(call, Kind.INDEX, period));
            server.handle("325" + (3 + i), call -> periodBars(call, Kind.FUTURE, period));
        }
    }

    /** One bar; time is the minute the bar ends at ("HHmm"), empty for days, weeks and months. */
    static final class Bar {
        final LocalDate date;
        final String time;
        final double open;
        final double high;
        final double low;
        final double close;
        final long volume;

        Bar(LocalDate date, String time, double open, double high, double low, double close, long volume) {
            this.date = date;
            this.time = time;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
            this.volume = volume;
        }

        /** The continuation key of this bar: yyyyMMdd, or yyyyMMddHHmm for a minute bar. */
        String key() {
            return date.format(YMD) + time;
        }
    }

    /** Width of the symbol code in the requests and replies. */
    private static int codeWidth(Kind kind) {
        return kind == Kind.STOCK ? 5 : kind == Kind.INDEX ? 4 : 9;
    }

    /**
     * 2051/1051/3251: exchange (3), code, interval ("001" or "005"), count (text), key (12).
     * Reply: exchange and code as asked (the index's followed by one byte after the key), the
     * next key (12, empty when no older bars remain) and the records: date, end time (HHmmss),
     * open, high, low, close, volume and 4 zero bytes; a future's has 4 zero bytes before the
     * volume and 8 after.
     */
    static void minuteBars(Call call, Kind kind) throws IOException {
        ByteBuffer in = call.in();
        String exchange = Packet.text(in, 3);
        String code = Packet.text(in, codeWidth(kind));
        int minutes = Integer.parseInt(Packet.text(in, 3));
        int count = Integer.parseInt(Packet.text(in, in.remaining() - 12));
        String key = Packet.text(in, 12);

        List<Bar> days = history(call.files(), exchange, code);
        List<Bar> bars = new ArrayList<Bar>();
        for (Bar day : days.subList(Math.max(0, days.size() - MINUTE_DAYS), days.size())) {
            bars.addAll(minutesOf(day, code, kind, minutes));
        }
        List<Bar> page = page(bars, key, count);
        String next = page.size() == count && bars.indexOf(page.get(page.size() - 1)) > 0
                ? page.get(page.size() - 1).key() : "";

        long scale = scale(call.files(), kind, code);
        Bin b = new Bin().fixed(exchange, 3).fixed(code, codeWidth(kind)).fixed(next, 12);
        if (kind == Kind.INDEX) {
            b.zeros(1);
        }
        for (Bar bar : page) {
            b.i32(Integer.parseInt(bar.date.format(YMD))).i32(Integer.parseInt(bar.time + "00"));
            b.i32(price(bar.open, scale)).i32(price(bar.high, scale)).i32(price(bar.low, scale))
                    .i32(price(bar.close, scale));
            if (kind == Kind.FUTURE) {
                b.zeros(4).i32((int) bar.volume).zeros(8);
            } else {
                b.i32((int) bar.volume).zeros(4);
            }
        }
        call.reply(b.bytes());
    }

    /**
     * 2053-2055/1053-1055/3253-3255: exchange (3), code, count (text), key (8). Reply: exchange
     * and code as asked (the index's followed by one byte after the key), the next key (8) and
     * the records: date, open, high, low, close, volume, with the padding each kind has (stock:
     * 8 bytes before the volume, 4 after; index: 4 after the date, 4 after the volume; future: 8
     * after the date, 8 after the volume).
     */
    static void periodBars(Call call, Kind kind, String period) throws IOException {
        ByteBuffer in = call.in();
        String exchange = Packet.text(in, 3);
        String code = Packet.text(in, codeWidth(kind));
        int count = Integer.parseInt(Packet.text(in, in.remaining() - 8));
        String key = Packet.text(in, 8);

        List<Bar> bars = history(call.files(), exchange, code);
        if (!period.equals("D")) {
            bars = sumUp(bars, period);
        }
        List<Bar> page = page(bars, key, count);
        String next = page.size() == count && bars.indexOf(page.get(page.size() - 1)) > 0
                ? page.get(page.size() - 1).key() : "";

        long scale = scale(call.files(), kind, code);
        Bin b = new Bin().fixed(exchange, 3).fixed(code, codeWidth(kind)).fixed(next, 8);
        if (kind == Kind.INDEX) {
            b.zeros(1);
        }
        for (Bar bar : page) {
            b.i32(Integer.parseInt(bar.date.format(YMD)));
            if (kind == Kind.INDEX) {
                b.zeros(4);
            } else if (kind == Kind.FUTURE) {
                b.zeros(8);
            }
            b.i32(price(bar.open, scale)).i32(price(bar.high, scale)).i32(price(bar.low, scale))
                    .i32(price(bar.close, scale));
            if (kind == Kind.STOCK) {
                b.zeros(8).i32((int) bar.volume).zeros(4);
            } else if (kind == Kind.INDEX) {
                b.i32((int) bar.volume).zeros(4);
            } else {
                b.i32((int) bar.volume).zeros(8);
            }
        }
        call.reply(b.bytes());
    }

    /** Up to count bars, newest first, older than the key (from the newest when it is empty). */
    static List<Bar> page(List<Bar> bars, String key, int count) {
        List<Bar> page = new ArrayList<Bar>();
        for (int i = bars.size() - 1; i >= 0 && page.size() < count; i--) {
            if (key.isEmpty() || bars.get(i).key().compareTo(key) < 0) {
                page.add(bars.get(i));
            }
        }
        return page;
    }

    /** The wire price: price times 10^digits of the symbol (stock 1, future 0, index its digits). */
    private static int price(double price, long scale) {
        return BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(scale))
                .setScale(0, RoundingMode.HALF_UP).intValue();
    }

    private static long scale(DataFiles files, Kind kind, String code) throws IOException {
        if (kind == Kind.STOCK) {
            return 10;
        } else if (kind == Kind.FUTURE) {
            return 1;
        }
        // index: its display digits, from the index master (exchange 3, code 4, security code 9, digits 1)
        String master = files.text("files/release/master/mt_index.tbl");
        if (master != null) {
            for (String line : master.split("\n")) {
                if (line.length() > 16 && line.substring(3, 7).equals(code)) {
                    return (long) Math.pow(10, line.charAt(16) - '0');
                }
            }
        }
        return 100;
    }

    /** The daily bars of a symbol, oldest first (none when it has no history). */
    static List<Bar> history(DataFiles files, String exchange, String code) throws IOException {
        String text = files.text("chart/" + exchange + "_" + code + ".csv");
        List<Bar> bars = new ArrayList<Bar>();
        if (text == null) {
            return bars;
        }
        for (String line : text.split("\n")) {
            String[] f = line.trim().split(",");
            if (f.length < 6 || f[0].equals("date")) {
                continue;
            }
            bars.add(new Bar(LocalDate.parse(f[0], YMD), "", Double.parseDouble(f[1]),
                    Double.parseDouble(f[2]), Double.parseDouble(f[3]), Double.parseDouble(f[4]),
                    Long.parseLong(f[5])));
        }
        return bars;
    }

    /** Weeks ("W") or months ("M") of daily bars, each dated by its last day. */
    static List<Bar> sumUp(List<Bar> days, String period) {
        List<Bar> out = new ArrayList<Bar>();
        List<Bar> group = new ArrayList<Bar>();
        for (int i = 0; i < days.size(); i++) {
            group.add(days.get(i));
            boolean last = i == days.size() - 1 || !samePeriod(days.get(i).date, days.get(i + 1).date, period);
            if (last) {
                double high = Double.NEGATIVE_INFINITY;
                double low = Double.POSITIVE_INFINITY;
                long volume = 0;
                for (Bar d : group) {
                    high = Math.max(high, d.high);
                    low = Math.min(low, d.low);
                    volume += d.volume;
                }
                Bar first = group.get(0);
                Bar end = group.get(group.size() - 1);
                out.add(new Bar(end.date, "", first.open, high, low, end.close, volume));
                group.clear();
            }
        }
        return out;
    }

    private static boolean samePeriod(LocalDate a, LocalDate b, String period) {
        if (period.equals("W")) {
            return a.get(IsoFields.WEEK_BASED_YEAR) == b.get(IsoFields.WEEK_BASED_YEAR)
                    && a.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == b.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        }
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonth();
    }

    /** The price step of a symbol at a price. */
    static double tick(Kind kind, String code, double price) {
        if (kind == Kind.INDEX) {
            return 0.01;
        } else if (kind == Kind.FUTURE) {
            return code.startsWith("1000100") ? 5 : 0.5;
        }
        return price < 5000 ? 0.5 : 1;
    }

    private static double round(double price, double tick) {
        return BigDecimal.valueOf(Math.round(price / tick)).multiply(BigDecimal.valueOf(tick)).doubleValue();
    }

    /** The trading minutes of a day: the end times of its 1-minute bars (09:01-11:30, 12:31-15:30). */
    static List<LocalTime> sessionMinutes() {
        List<LocalTime> times = new ArrayList<LocalTime>();
        for (LocalTime t = LocalTime.of(9, 1); !t.isAfter(LocalTime.of(11, 30)); t = t.plusMinutes(1)) {
            times.add(t);
        }
        for (LocalTime t = LocalTime.of(12, 31); !t.isAfter(LocalTime.of(15, 30)); t = t.plusMinutes(1)) {
            times.add(t);
        }
        return times;
    }

    /**
     * The minute bars (1 or 5 minutes) of a day: a random path from the open to the close, drawn
     * with a seed of the symbol and the date and fitted between the day's low and high, which the
     * bars where the path is lowest and highest reach; the day's volume shared out over the bars.
     */
    static List<Bar> minutesOf(Bar day, String code, Kind kind, int minutes) {
        List<LocalTime> times = sessionMinutes();
        int n = times.size();
        Random random = new Random((code + day.date.format(YMD)).hashCode());
        double[] walk = new double[n + 1];
        for (int k = 1; k <= n; k++) {
            walk[k] = walk[k - 1] + random.nextGaussian();
        }
        // a bridge from 0 to 0, laid over the straight line from the open to the close
        double[] bridge = new double[n + 1];
        double top = 0;
        double bottom = 0;
        for (int k = 0; k <= n; k++) {
            bridge[k] = walk[k] - walk[n] * k / n;
            top = Math.max(top, bridge[k]);
            bottom = Math.min(bottom, bridge[k]);
        }
        double[] path = new double[n + 1];
        double room = Double.POSITIVE_INFINITY;
        for (int k = 0; k <= n; k++) {
            double line = day.open + (day.close - day.open) * k / n;
            if (bridge[k] > 0) {
                room = Math.min(room, (day.high - line) / bridge[k]);
            } else if (bridge[k] < 0) {
                room = Math.min(room, (line - day.low) / -bridge[k]);
            }
        }
        if (Double.isInfinite(room)) {
            room = 0;
        }
        int highest = 0;
        int lowest = 0;
        for (int k = 0; k <= n; k++) {
            path[k] = day.open + (day.close - day.open) * k / n + bridge[k] * room;
            highest = path[k] > path[highest] ? k : highest;
            lowest = path[k] < path[lowest] ? k : lowest;
        }
        List<Bar> ones = new ArrayList<Bar>();
        long left = day.volume;
        for (int k = 1; k <= n; k++) {
            double tick = tick(kind, code, day.close);
            double open = round(path[k - 1], tick);
            double close = round(path[k], tick);
            double high = Math.max(open, close);
            double low = Math.min(open, close);
            if (k == highest || k - 1 == highest) {
                high = day.high;
            }
            if (k == lowest || k - 1 == lowest) {
                low = day.low;
            }
            // more is traded at the open and the close of each session
            double weight = 1 + 2 * Math.exp(-Math.min(k - 1, Math.abs(k - 150)) / 15.0)
                    + 2 * Math.exp(-Math.min(Math.abs(k - 151), n - k) / 15.0);
            long volume = k == n ? left : Math.min(left, Math.round(day.volume * weight / (n * 2.0)));
            left -= volume;
            ones.add(new Bar(day.date, times.get(k - 1).format(DateTimeFormatter.ofPattern("HHmm")),
                    open, high, low, close, volume));
        }
        if (minutes <= 1) {
            return ones;
        }
        List<Bar> out = new ArrayList<Bar>();
        for (int i = 0; i + minutes <= ones.size(); i += minutes) {
            List<Bar> group = ones.subList(i, i + minutes);
            double high = Double.NEGATIVE_INFINITY;
            double low = Double.POSITIVE_INFINITY;
            long volume = 0;
            for (Bar m : group) {
                high = Math.max(high, m.high);
                low = Math.min(low, m.low);
                volume += m.volume;
            }
            Bar end = group.get(group.size() - 1);
            out.add(new Bar(day.date, end.time, group.get(0).open, high, low, end.close, volume));
        }
        return out;
    }

    /**
     * Writes the daily histories into {@code <data dir>/chart}: for each symbol below, 400
     * trading days (Monday to Friday) up to 2026-12-11, a random walk (seeded by the code) that
     * ends at the symbol's close of that day. Run: {@code java standin.hts.ChartHandlers DATA_DIR}.
     */
    public static void main(String[] args) throws IOException {
        Object[][] symbols = {
            // kind, exchange, code, last close, mean daily volume
            {Kind.STOCK, "001", "1605", 2105.5, 3800000L},
            {Kind.STOCK, "001", "6501", 3650.0, 5100000L},
            {Kind.STOCK, "001", "6758", 3420.0, 4400000L},
            {Kind.STOCK, "001", "7203", 2850.5, 12500000L},
            {Kind.STOCK, "003", "7203", 2850.0, 21000L},
            {Kind.STOCK, "001", "8306", 1780.5, 35000000L},
            {Kind.STOCK, "003", "8306", 1780.0, 88000L},
            {Kind.STOCK, "001", "9984", 9120.0, 8800000L},
            {Kind.STOCK, "001", "4599", 1250.0, 1800000L},
            {Kind.INDEX, "001", "A001", 38520.35, 0L},
            {Kind.INDEX, "001", "A002", 650.12, 0L},
            {Kind.INDEX, "001", "A008", 780.45, 0L},
            {Kind.INDEX, "001", "A101", 2710.54, 0L},
            {Kind.INDEX, "001", "A145", 24300.11, 0L},
            {Kind.INDEX, "001", "A192", 1750.23, 0L},
            {Kind.FUTURE, "002", "100010018", 38550.0, 31000L},
            {Kind.FUTURE, "002", "100010022", 38545.0, 400000L},
            {Kind.FUTURE, "002", "100020018", 2712.0, 18000L},
        };
        File dir = new File(args[0], "chart");
        dir.mkdirs();
        List<LocalDate> dates = new ArrayList<LocalDate>();
        for (LocalDate d = LocalDate.of(2026, 12, 11); dates.size() < 400; d = d.minusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                dates.add(d);
            }
        }
        Collections.reverse(dates);
        for (Object[] s : symbols) {
            Kind kind = (Kind) s[0];
            String code = (String) s[2];
            long meanVolume = (Long) s[4];
            Random random = new Random(code.hashCode() * 31L + ((String) s[1]).hashCode());
            int n = dates.size();
            double[] close = new double[n];
            close[n - 1] = (Double) s[3];
            for (int i = n - 1; i > 0; i--) {
                close[i - 1] = close[i] / (1 + 0.0004 + random.nextGaussian() * 0.015);
            }
            try (PrintWriter out = new PrintWriter(new File(dir, s[1] + "_" + code + ".csv"), "UTF-8")) {
                out.print("date,open,high,low,close,volume\n");
                for (int i = 0; i < n; i++) {
                    double tick = tick(kind, code, close[i]);
                    double c = i == n - 1 ? close[i] : round(close[i], tick);
                    double o = round(i == 0 ? c : close[i - 1] * (1 + random.nextGaussian() * 0.004), tick);
                    double h = round(Math.max(o, c) * (1 + Math.abs(random.nextGaussian()) * 0.006), tick);
                    double l = round(Math.min(o, c) * (1 - Math.abs(random.nextGaussian()) * 0.006), tick);
                    h = Math.max(h, Math.max(o, c));
                    l = Math.min(l, Math.min(o, c));
                    long v = meanVolume == 0 ? 0 : Math.round(meanVolume * Math.exp(random.nextGaussian() * 0.35));
                    out.print(dates.get(i).format(YMD) + "," + plain(o) + "," + plain(h) + ","
                            + plain(l) + "," + plain(c) + "," + v + "\n");
                }
            }
        }
    }

    private static String plain(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }
}
