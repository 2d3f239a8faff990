/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * Builds a binary payload the way the client's BufferPacket reads one: little-endian numbers and
 * MS932 text, fixed-width text zero-padded.
 */
public final class Bin {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public Bin i8(int v) {
        out.write(v);
        return this;
    }

    public Bin i16(int v) {
        return raw(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) v).array());
    }

    public Bin i32(int v) {
        return raw(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array());
    }

    public Bin i64(long v) {
        return raw(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(v).array());
    }

    /** MS932 text without length or terminator. */
    public Bin text(String s) {
        return raw((s == null ? "" : s).getBytes(Header.MS932));
    }

    /** MS932 text cut or zero-padded to len bytes. */
    public Bin fixed(String s, int len) {
        return raw(Header.fixed(s, len));
    }

    public Bin zeros(int n) {
        return raw(new byte[n]);
    }

    public Bin raw(byte[] b) {
        out.write(b, 0, b.length);
        return this;
    }

    public int size() {
        return out.size();
    }

    public byte[] bytes() {
        return out.toByteArray();
    }

    /** MS932 bytes of s, cut to at most len bytes without splitting a double-byte character. */
    public static byte[] fitted(String s, int len) {
        if (s == null) {
            return new byte[0];
        }
        CharsetEncoder enc = Header.MS932.newEncoder()
                .onUnmappableCharacter(CodingErrorAction.REPLACE)
                .onMalformedInput(CodingErrorAction.REPLACE);
        ByteBuffer buf = ByteBuffer.allocate(len);
        // encode stops at the first character that no longer fits
        enc.encode(CharBuffer.wrap(s), buf, true);
        byte[] b = new byte[buf.position()];
        buf.flip();
        buf.get(b);
        return b;
    }
}
