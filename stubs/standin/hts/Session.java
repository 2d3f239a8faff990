/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * One client connection and its state in memory: the AES session key, the client info it sent,
 * its subscriptions. Reads frames (4-byte little-endian length, header, payload, optionally the
 * 03 'E' 'N' 'D' marker) and writes frames that end in the marker, as the client's framer wants.
 */
public final class Session {

    /** The marker that ends each packet from the server. */
    static final byte[] END = {3, 'E', 'N', 'D'};

    /** Largest frame accepted from a client. */
    private static final int MAX_FRAME = 16 * 1024 * 1024;

    public final int id;
    private final HtsStandIn server;
    private final Socket socket;
    private final OutputStream out;
    private final Object writeLock = new Object();

    volatile long lastReceived = System.currentTimeMillis();
    volatile long lastSent = System.currentTimeMillis();
    private volatile boolean closed;

    /** AES session key, set by the key exchange (trCode 0001). */
    public volatile SecretKey sessionKey;

    /** Fields of the last client info (packetId 0x02), by name. */
    public final Map<String, String> clientInfo = new ConcurrentHashMap<String, String>();

    /** App status codes of the client infos received, in order (0001/0003 connect, 0002/0004 launch). */
    public final List<String> appStatuses = Collections.synchronizedList(new ArrayList<String>());

    /** Set once the client asked for server notifications (trCode 9999, packetId 8). */
    public volatile boolean notifyRegistered;

    /** Subscribed symbols ("exchange:code") by subscription trCode (0301, 0311, ...). */
    public final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<String, Set<String>>();

    /** The file of the transfer in progress, so every block comes from the same bytes. */
    String transferPath;
    byte[] transferBytes;

    Session(HtsStandIn server, Socket socket, int id) throws IOException {
        this.server = server;
        this.socket = socket;
        this.id = id;
        this.out = socket.getOutputStream();
    }

    /** Subscribed symbols of one subscription trCode (live view, never null). */
    public Set<String> subscribed(String trCode) {
        return subscriptions.computeIfAbsent(trCode,
                k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
    }

    /** Closes the connection; the client sees its server go away. */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
            // already gone
        }
        server.removed(this);
    }

    /** Reads and dispatches frames until the connection ends. */
    void readLoop() {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        try {
            InputStream in = socket.getInputStream();
            for (;;) {
                int n = in.read(chunk);
                if (n < 0) {
                    break;
                }
                lastReceived = System.currentTimeMillis();
                pending.write(chunk, 0, n);
                byte[] buf = pending.toByteArray();
                int pos = 0;
                for (;;) {
                    int used = nextFrame(buf, pos);
                    if (used == 0) {
                        break;
                    }
                    pos += used;
                }
                pending.reset();
                pending.write(buf, pos, buf.length - pos);
            }
        } catch (IOException e) {
            if (!closed) {
                server.log("session " + id + ": " + e);
            }
        } catch (ProtocolException e) {
            server.log("session " + id + ": " + e.getMessage() + ", closing");
        } finally {
            close();
        }
    }

    /** Takes one frame (or a stray END marker) at pos; returns the bytes used, 0 if incomplete. */
    private int nextFrame(byte[] buf, int pos) throws ProtocolException {
        int avail = buf.length - pos;
        if (avail < 4) {
            return 0;
        }
        if (Arrays.equals(Arrays.copyOfRange(buf, pos, pos + 4), END)) {
            return 4;
        }
        int len = ByteBuffer.wrap(buf, pos, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (len < Header.EXTENDED_LENGTH || len > MAX_FRAME) {
            throw new ProtocolException("bad frame length " + len);
        }
        if (avail < 4 + len) {
            return 0;
        }
        byte[] frame = Arrays.copyOfRange(buf, pos + 4, pos + 4 + len);
        received(frame);
        return 4 + len;
    }

    /** Decodes a frame (always a 64-byte header from the client) and hands it to the server. */
    private void received(byte[] frame) {
        Header h = Header.parseExtended(frame);
        byte[] payload = Arrays.copyOfRange(frame, Header.EXTENDED_LENGTH, frame.length);
        try {
            // the client encrypts, then compresses: undo in reverse order
            if (h.isZlib()) {
                payload = inflate(payload);
            }
            if (h.isEncrypted()) {
                if (sessionKey == null) {
                    throw new IllegalStateException("encrypted packet before the key exchange");
                }
                payload = aes(Cipher.DECRYPT_MODE, sessionKey, payload);
            }
        } catch (Exception e) {
            server.log("session " + id + ": cannot read " + h + ": " + e);
            Packet request = new Packet(h, new byte[0]);
            if (h.packetId != Header.PACKET_REALTIME) {
                new Call(server, this, request).replyError("STANDIN-E01", "unreadable packet: " + e.getMessage());
            }
            return;
        }
        server.dispatch(this, new Packet(h, payload));
    }

    /**
     * Sends a packet. The payload is zlib-compressed when it is large and that makes it smaller,
     * then AES-encrypted when key is given; the client decrypts, then inflates.
     */
    public void send(Header h, byte[] plain, SecretKey key) {
        byte[] payload = plain == null ? new byte[0] : plain;
        int threshold = server.compressAbove;
        if (threshold > 0 && payload.length >= threshold) {
            byte[] z = deflate(payload);
            if (z.length < payload.length) {
                payload = z;
                h.cpFlag |= Header.CP_ZLIB;
            }
        }
        if (key != null) {
            payload = aes(Cipher.ENCRYPT_MODE, key, payload);
            h.cpFlag |= Header.CP_ENCRYPTED;
        }
        h.dataLength = payload.length;
        if (!h.realTime) {
            h.bodyLength = payload.length;
        }
        byte[] head = h.toBytes();
        ByteBuffer frame = ByteBuffer.allocate(4 + head.length + payload.length + END.length)
                .order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(head.length + payload.length).put(head).put(payload).put(END);
        synchronized (writeLock) {
            if (closed) {
                return;
            }
            try {
                // one write per packet, so the client's framer sees the END marker with its packet
                out.write(frame.array());
                out.flush();
                lastSent = System.currentTimeMillis();
            } catch (IOException e) {
                server.log("session " + id + ": send failed: " + e);
                close();
                return;
            }
        }
        server.log("session " + id + " <- " + h);
    }

    /** Sends the heartbeat (packetId 0x14), which the client answers with its own. */
    void sendHeartbeat() {
        Header h = Header.extended();
        h.packetId = Header.PACKET_HEARTBEAT;
        h.trCode = "9999";
        h.sessionId = id;
        send(h, new byte[0], null);
    }

    static byte[] aes(int mode, SecretKey key, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, key);
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("AES failed: " + e, e);
        }
    }

    static byte[] deflate(byte[] data) {
        Deflater d = new Deflater();
        try {
            d.setInput(data);
            d.finish();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!d.finished()) {
                bos.write(buf, 0, d.deflate(buf));
            }
            return bos.toByteArray();
        } finally {
            d.end();
        }
    }

    static byte[] inflate(byte[] data) throws DataFormatException {
        Inflater i = new Inflater();
        try {
            i.setInput(data);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!i.finished()) {
                int n = i.inflate(buf);
                if (n == 0 && (i.needsInput() || i.needsDictionary())) {
                    throw new DataFormatException("truncated zlib data");
                }
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            i.end();
        }
    }

    /** A broken frame stream. */
    static final class ProtocolException extends Exception {
        private static final long serialVersionUID = 1L;

        ProtocolException(String message) {
            super(message);
        }
    }

    /** A short description for logs. */
    @Override
    public String toString() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", id);
        m.put("key", sessionKey != null);
        m.put("notify", notifyRegistered);
        m.put("subscriptions", subscriptions);
        return "Session" + m;
    }
}
