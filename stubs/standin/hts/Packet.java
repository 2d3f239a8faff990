/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * One packet: a header and its (plain, i.e. decrypted and inflated) payload. Requests with an
 * 8-character trCode carry 0xFF-terminated MS932 fields, those with a 4-character trCode binary
 * records.
 */
public final class Packet {

    public final Header header;
    public final byte[] payload;

    public Packet(Header header, byte[] payload) {
        this.header = header;
        this.payload = payload == null ? new byte[0] : payload;
    }

    /** A little-endian view of the payload, at position 0. */
    public ByteBuffer binary() {
        return ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The payload's 0xFF-terminated fields (text after the last 0xFF is not a field). */
    public List<String> fields() {
        List<String> fields = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < payload.length; i++) {
            if (payload[i] == (byte) 0xFF) {
                fields.add(new String(payload, start, i - start, Header.MS932));
                start = i + 1;
            }
        }
        return fields;
    }

    /** Encodes values as 0xFF-terminated MS932 fields; null is an empty field. */
    public static byte[] encodeFields(List<String> values) {
        Bin b = new Bin();
        for (String v : values) {
            b.text(v).i8(0xFF);
        }
        return b.bytes();
    }

    /** The next len bytes of in as trimmed MS932 text, as the client's getString gives it. */
    public static String text(ByteBuffer in, int len) {
        byte[] b = new byte[len];
        in.get(b);
        return new String(b, Header.MS932).trim();
    }

    @Override
    public String toString() {
        return header + " payload=" + payload.length;
    }
}
