/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * A packet header as the client lays it out: the 64-byte extended header (every packet from the
 * client, and the server's replies) or the 20-byte real-time header (server packets whose
 * packetId is 0x80). Numbers are little-endian, strings MS932 and zero-padded.
 */
public final class Header {

    /** Text encoding of header strings and packet fields. */
    public static final Charset MS932 = Charset.forName("MS932");

    public static final int EXTENDED_LENGTH = 64;
    public static final int REALTIME_LENGTH = 20;

    /** cpFlag bit: payload is AES-encrypted with the session key. */
    public static final int CP_ENCRYPTED = 0x40;
    /** cpFlag bit: payload is zlib-compressed. */
    public static final int CP_ZLIB = 0x80;

    /** packetId of the real-time packets, which carry the 20-byte header. */
    public static final byte PACKET_REALTIME = (byte) 0x80;
    /** packetId of the heartbeat. */
    public static final byte PACKET_HEARTBEAT = 0x14;

    /** errComm value that marks an error reply. */
    public static final byte ERR = 0x31;

    public final boolean realTime;

    public byte cpFlag;
    public byte packetId = 0x05;
    public byte errComm;
    public byte toGoSvr;
    public String trCode = "";

    // extended header only
    public byte reqType = 0x30;
    public byte resType = 0x48;
    public byte encType = 0x31;
    public byte compType = 0x49;
    public byte cryptType = 0x49;
    public byte sendType = 0x30;
    public byte spareFlagM = 0x20;
    public byte spareFlagN = 0x30;
    public byte priority = 0x31;
    public byte retryFlag = 0x48;
    public String msgCode = "";
    public int pcSeq;
    public int sessionId;
    public int userId;
    public int terminalId;
    public int bodyLength;

    public int dataLength;

    // real-time header only
    public int recordCount;

    private Header(boolean realTime) {
        this.realTime = realTime;
    }

    /** A new extended (64-byte) header. */
    public static Header extended() {
        return new Header(false);
    }

    /** A new real-time (20-byte) header with packetId 0x80. */
    public static Header realTime(String trCode, int recordCount) {
        Header h = new Header(true);
        h.packetId = PACKET_REALTIME;
        h.trCode = trCode;
        h.recordCount = recordCount;
        return h;
    }

    /** Reads an extended header from the first 64 bytes of a frame. */
    public static Header parseExtended(byte[] b) {
        Header h = new Header(false);
        h.cpFlag = b[0];
        h.packetId = b[1];
        h.errComm = b[2];
        h.toGoSvr = b[3];
        h.trCode = string(b, 4, 8);
        h.reqType = b[12];
        h.resType = b[13];
        h.encType = b[14];
        h.compType = b[15];
        h.cryptType = b[16];
        h.sendType = b[17];
        h.spareFlagM = b[18];
        h.spareFlagN = b[19];
        h.priority = b[20];
        h.retryFlag = b[21];
        h.msgCode = string(b, 36, 4);
        ByteBuffer in = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        h.pcSeq = in.getInt(40);
        h.sessionId = in.getInt(44);
        h.userId = in.getInt(48);
        h.terminalId = in.getInt(52);
        h.bodyLength = in.getInt(56);
        h.dataLength = in.getInt(60);
        return h;
    }

    public int length() {
        return realTime ? REALTIME_LENGTH : EXTENDED_LENGTH;
    }

    public byte[] toBytes() {
        ByteBuffer out = ByteBuffer.allocate(length()).order(ByteOrder.LITTLE_ENDIAN);
        out.put(cpFlag).put(packetId).put(errComm).put(toGoSvr);
        out.put(fixed(trCode, 8));
        if (realTime) {
            out.putInt(dataLength).putInt(recordCount);
            return out.array();
        }
        out.put(reqType).put(resType).put(encType).put(compType).put(cryptType).put(sendType);
        out.put(spareFlagM).put(spareFlagN).put(priority).put(retryFlag);
        out.put(new byte[14]);
        out.put(fixed(msgCode, 4));
        out.putInt(pcSeq).putInt(sessionId).putInt(userId).putInt(terminalId);
        out.putInt(bodyLength).putInt(dataLength);
        return out.array();
    }

    public boolean isEncrypted() {
        return (cpFlag & CP_ENCRYPTED) != 0;
    }

    public boolean isZlib() {
        return (cpFlag & CP_ZLIB) != 0;
    }

    public boolean isError() {
        return errComm == ERR;
    }

    /** The key handlers are registered under: the trCode, or "0xNN" (packetId) when it is empty. */
    public String route() {
        return trCode.isEmpty() ? String.format("0x%02x", packetId & 0xFF) : trCode;
    }

    /** MS932 bytes of s cut or zero-padded to len; a double-byte character is never split. */
    static byte[] fixed(String s, int len) {
        byte[] out = new byte[len];
        byte[] src = Bin.fitted(s, len);
        System.arraycopy(src, 0, out, 0, src.length);
        return out;
    }

    /** A trimmed MS932 string, as the client's readers give it (trim also drops the zero padding). */
    static String string(byte[] b, int off, int len) {
        return new String(b, off, len, MS932).trim();
    }

    @Override
    public String toString() {
        return (realTime ? "RT[" : "EXT[") + "trCode=" + trCode + " packetId=0x"
                + Integer.toHexString(packetId & 0xFF) + " cp=0x" + Integer.toHexString(cpFlag & 0xFF)
                + " err=" + (isError() ? "1" : "0") + (realTime ? " records=" + recordCount
                        : " pcSeq=" + pcSeq) + " len=" + dataLength + "]";
    }
}
