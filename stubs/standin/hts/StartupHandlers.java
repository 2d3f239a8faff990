/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The handlers the app's initialization needs: client info (0x02), server time (0x09), file
 * transfer (0x12), key exchange (0001), server notify (9999), emergency notice (0601), price
 * subscriptions (0301, 0302, 0306, 0311, 0321, 0475, 0476, 0477) and the FCM read receipt (9502).
 */
final class StartupHandlers {

    /** Time zone of the exchange's business day. */
    static final ZoneId TOKYO = ZoneId.of("Asia/Tokyo");

    /** File transfer block size. */
    static final int BLOCK = 1024;

    /** Length of the head before the data in a file transfer reply (block 0). */
    static final int FILE_HEAD = 40 + 40 + 80 + 4;

    /** Subscription trCodes: stock, stock quotes, stock board, index, FX, future quotes/price/depth. */
    static final String[] SUBSCRIPTIONS = {"0301", "0302", "0306", "0311", "0321", "0475", "0476", "0477"};

    private StartupHandlers() {
    }

    static void register(HtsStandIn server) {
        server.handle("0x02", StartupHandlers::clientInfo);
        server.handle("0x09", StartupHandlers::serverTime);
        server.handle("0x12", StartupHandlers::fileTransfer);
        server.handle("0001", StartupHandlers::keyExchange);
        server.handle("9999", StartupHandlers::serverNotify);
        server.handle("0601", StartupHandlers::emergencyNotice);
        for (String trCode : SUBSCRIPTIONS) {
            server.handle(trCode, StartupHandlers::subscription);
        }
        server.handle("9502", StartupHandlers::fcmReceipt);
    }

    /**
     * Client info (packetId 0x02, trCode "0x02"), sent at connect (app status 0001, later 0003)
     * and at launch (0002, later 0004): 440 bytes of fixed-width text and ints. Kept, no reply.
     */
    static void clientInfo(Call call) {
        ByteBuffer in = call.in();
        Map<String, String> info = new LinkedHashMap<String, String>();
        String[] names = {"os", "osVersion", "model", "uuid", "brand", "network", "fingerprint",
                "appStatus", "region", "clientVersion"};
        int[] widths = {32, 32, 64, 64, 16, 8, 32, 4, 8, 16};
        for (int i = 0; i < names.length && in.remaining() >= widths[i]; i++) {
            info.put(names[i], Packet.text(in, widths[i]));
        }
        if (in.remaining() >= 16) {
            info.put("width", String.valueOf(in.getInt()));
            info.put("height", String.valueOf(in.getInt()));
            info.put("inch", Packet.text(in, 8));
        }
        call.session.clientInfo.putAll(info);
        call.session.appStatuses.add(info.get("appStatus"));
    }

    /**
     * Server time (packetId 0x09, no trCode): the reply's last 8 bytes are the business date
     * "yyyyMMdd" (setting {@code tradeDate}, else today in Tokyo), after the time "HH:mm:ss".
     */
    static void serverTime(Call call) {
        LocalDateTime now = LocalDateTime.now(TOKYO);
        String date = call.files().setting("tradeDate", now.format(DateTimeFormatter.BASIC_ISO_DATE));
        call.reply(new Bin().fixed(now.format(DateTimeFormatter.ofPattern("HH:mm:ss")), 8)
                .fixed(date, 8).bytes());
    }

    /**
     * File transfer (packetId 18, trCode "0x12"). Two request forms:
     * <ul>
     * <li>file list: 40 reserved bytes, directory (40), file name (80), block number (4). The
     * reply is the {@value #FILE_HEAD}-byte head and the whole file.</li>
     * <li>download: byte 0xA4, directory width n (int, 40), directory (n), file name (80), block
     * number (4). Block 0's reply is the head (whose last int is the file size) and the first
     * {@value #BLOCK} bytes; block k's reply is bytes k*1024 to (k+1)*1024, without a head.</li>
     * </ul>
     * The head: total blocks, block number, block size, data length (ints) and 24 zero bytes,
     * then the directory (40), the file name (80) and the file size (int).
     */
    static void fileTransfer(Call call) throws Exception {
        byte[] p = call.request.payload;
        ByteBuffer in = call.in();
        boolean download = p.length > 0 && (p[0] & 0xFF) == 0xA4;
        int dirWidth = 40;
        if (download) {
            in.get();
            int w = in.getInt();
            dirWidth = w > 0 && w <= 255 ? w : 40;
        } else {
            in.position(40);
        }
        String dir = Packet.text(in, dirWidth);
        String name = Packet.text(in, 80);
        long block = in.getInt() & 0xFFFFFFFFL;

        String path = DataFiles.serverPath(dir, name);
        if (path == null) {
            call.replyError("STANDIN-F403", "outside the file tree: " + dir + "/" + name);
            return;
        }
        Session s = call.session;
        byte[] data;
        synchronized (s) {
            if (block == 0 || s.transferBytes == null || !path.equals(s.transferPath)) {
                s.transferBytes = call.files().fetch(path);
                s.transferPath = path;
            }
            data = s.transferBytes;
        }
        if (data == null) {
            call.replyError("STANDIN-F404", "no such file: " + dir + "/" + name);
            return;
        }
        int total = (data.length + BLOCK - 1) / BLOCK;
        if (!download) {
            call.reply(new Bin().raw(fileHead(total, 0, data.length, data.length, dir, name))
                    .raw(data).bytes());
            return;
        }
        long start = block * BLOCK;
        if (block > 0 && start >= data.length) {
            call.replyError("STANDIN-F416", "block " + block + " past the end of " + name);
            return;
        }
        int from = (int) start;
        int to = Math.min(data.length, from + BLOCK);
        byte[] part = Arrays.copyOfRange(data, from, to);
        if (block == 0) {
            call.reply(new Bin().raw(fileHead(total, 0, part.length, data.length, dir, name))
                    .raw(part).bytes());
        } else {
            call.reply(part);
        }
    }

    private static byte[] fileHead(int total, int block, int length, int size, String dir, String name) {
        Bin b = new Bin().i32(total).i32(block).i32(BLOCK).i32(length).zeros(24)
                .fixed(dir, 40).fixed(name, 80).i32(size);
        return b.bytes();
    }

    /**
     * Key exchange (trCode 0001, packetId 0x1A): the payload is the client's AES key wrapped with
     * the certificate's RSA key. The reply is a new AES-128 session key, encrypted with the
     * client's key (cpFlag 0x40), which the client then uses for every encrypted packet.
     */
    static void keyExchange(Call call) throws Exception {
        byte[] clientKeyBytes = call.server.keys.unwrap(call.request.payload);
        int n = clientKeyBytes.length;
        if (n != 16 && n != 24 && n != 32) {
            throw new IllegalArgumentException("client key of " + n + " bytes");
        }
        SecretKey clientKey = new SecretKeySpec(clientKeyBytes, "AES");
        KeyGenerator gen = KeyGenerator.getInstance("AES");
        gen.init(128);
        SecretKey sessionKey = gen.generateKey();
        call.session.sessionKey = sessionKey;
        call.replyWith(call.replyHeader(), sessionKey.getEncoded(), clientKey);
    }

    /** Server notify (trCode 9999, packetId 8): the client asks for server notices. No reply. */
    static void serverNotify(Call call) {
        if (call.request.header.packetId == 8) {
            call.session.notifyRegistered = true;
        }
    }

    /**
     * Emergency notice request (trCode 0601, packetId 0x80). Answered with a real-time packet
     * (20-byte header, trCode 0601): a 24-byte head, then delete flag (1), control (3), delivery
     * id (14), title length (2), title (128) and body (2000). The notice is {@code emergency.txt}
     * (first line the title, the rest the body); without it the flag is "0", which tells the
     * client to drop a notice it holds.
     */
    static void emergencyNotice(Call call) throws Exception {
        call.push(Header.realTime("0601", 1), emergencyPayload(call.files()));
    }

    /** The emergency notice packet's payload (see {@link #emergencyNotice}). */
    static byte[] emergencyPayload(DataFiles files) throws Exception {
        File f = files.file("emergency.txt");
        String text = files.text("emergency.txt");
        boolean present = text != null && !text.trim().isEmpty();
        String title = "";
        String body = "";
        String deliveryId = "";
        if (present) {
            String t = text.replace("\r\n", "\n").trim();
            int nl = t.indexOf('\n');
            title = nl < 0 ? t : t.substring(0, nl).trim();
            body = nl < 0 ? "" : t.substring(nl + 1).trim();
            deliveryId = LocalDateTime.ofInstant(Instant.ofEpochMilli(f.lastModified()), TOKYO)
                    .format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        }
        int recordLength = 1 + 3 + 14 + 2 + 128 + 2000;
        Bin b = new Bin().text("1").text("0").text("0").zeros(3).i16(1).i32(recordLength).zeros(12);
        b.text(present ? "1" : "0").zeros(3).fixed(deliveryId, 14)
                .i16(Bin.fitted(title, 128).length).fixed(title, 128).fixed(body, 2000);
        return b.bytes();
    }

    /**
     * Price subscription (packetId 0x80): flag "1" subscribe / "2" release, "0", "0", 3 reserved,
     * count (short), then per symbol 24 bytes: marker, product type, exchange (3), code (16),
     * 3 reserved. Kept per connection as "exchange:code"; {@link StockHandlers} pushes their prices.
     */
    static void subscription(Call call) {
        byte[] p = call.request.payload;
        if (p.length < 8) {
            return;
        }
        ByteBuffer in = call.in();
        boolean subscribe = p[0] == '1';
        int count = in.getShort(6) & 0xFFFF;
        Set<String> set = call.session.subscribed(call.request.header.trCode);
        for (int i = 0; i < count && 8 + 24 * (i + 1) <= p.length; i++) {
            in.position(8 + 24 * i + 2);
            String exchange = Packet.text(in, 3);
            String code = Packet.text(in, 16);
            String key = exchange + ":" + code;
            if (subscribe) {
                set.add(key);
            } else {
                set.remove(key);
            }
        }
    }

    /**
     * FCM read receipt (trCode 9502): "H", notification type (1), alert id (14), token length
     * (int), token (4096). Kept, no reply.
     */
    static void fcmReceipt(Call call) {
        ByteBuffer in = call.in();
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("session", String.valueOf(call.session.id));
        r.put("kind", Packet.text(in, 1));
        r.put("type", Packet.text(in, 1));
        r.put("alertId", Packet.text(in, 14));
        int len = Math.max(0, Math.min(in.getInt(), Math.min(4096, in.remaining())));
        r.put("token", Packet.text(in, len));
        call.server.addFcmReceipt(r);
    }
}
