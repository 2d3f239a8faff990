/*
 * Cuts packets from the front of a received byte stream. Each packet is laid out as a 4-byte
 * little-endian payload length, the payload, then the 4-byte end marker 0x03 "END". parseFrame
 * returns a Frame that either carries a copied payload or marks bytes to discard. Its nextOffset
 * tells the caller how many leading bytes to drop before calling again. A null result means
 * nothing can be cut from the buffer yet.
 */
package jp.co.alravel.hts.connector.socket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * パケットを切り出します。<br/>
 */
final public class PacketFramer {
    /**
     * パケットの区切りに使うバイト。<br/>
     * 1バイト目から<br/>
     * (1) 0x03。<br/>
     * (2) 'E' の ASCII値。0x45。<br/>
     * (3) 'N' の ASCII値。0x4E。<br/>
     * (4) 'D' の ASCII値。0x44。<br/>
     */
    private static final byte[] endMarker = new byte[] { 3, 'E', 'N', 'D' };

    /**
     * 一つのフレーム。<br/>
     * パケットのペイロード部分、または読み捨てる部分のどちらか一方です。
     */
    public static final class Frame {
        /** 一つのフレーム(パケットのペイロード部分) */
        byte[] payload;

        /**
         * 次のフレームの位置。<br/>
         * 次の呼出時に有効です。
         */
        int nextOffset;
        
        /** 読み捨てる部分の場合 true */
        boolean isMarker;

        public Frame(final byte[] payload, final int nextOffset, final boolean isMarker) {
            this.payload = payload;
            this.nextOffset = nextOffset;
            this.isMarker = isMarker;
        }
    }

    /**
     * 部分配列の出現位置を返します。
     * @param whole 親配列
     * @param offset 検索を開始する起点となる、親配列のインデクス
     * @param part 部分配列
     * @param length 検索する部分配列の長さ
     * @return 親配列のインデクス
     */
    private static int indexOf(byte[] whole, int offset, byte[] part, int length) {
        // Finds the first position at or after offset where all length bytes of part match. A
        // match that would run past the end of whole fails, so a marker cut off at the buffer end
        // yields -1.
        for (int i = offset; i < whole.length; i++) {
            if (whole[i] == part[0]) {
                boolean match = true;
                for (int j = 0; j < length; j++) {
                    match = whole.length > i + j
                            && whole[i + j] == part[j + 0];
                    if (!match) {
                        break;
                    }
                }
                if (match) {
                    return i;
                }                
            }
        }
        return -1;
    }

    /**
     * <p>パケットを返します。</p>
     * <ul>
     *  <li>byte[] という配列は、パケットのペイロード全体ですが、戻り値ではなくFrameに含まれています。</li>
     *  <li>次の呼出時に有効な次のフレームの位置も含まれています。</li>
     * </ul>
     * @param buffer 入力バイト配列のバッファ
     * @return フレーム。切り出せない場合は null
     */
    public static Frame parseFrame(final byte[] buffer) {
        Frame frame = null;
        // Nothing is parsed until at least 8 bytes are present, enough for a length header plus
        // one marker.
        if (buffer.length - endMarker.length >= 4) {
            int index = indexOf(buffer, 0, endMarker, endMarker.length);
            if (index == 0) {
                // 先頭部分に END マーカーが含まれる場合、除く。
                frame = new Frame(null, endMarker.length, true);
            } else {
                // Example: header bytes 05 00 00 00 give bodyLength 5. The marker is then expected
                // at offset 9, the payload is bytes 4 to 8, and nextOffset becomes 4 + 5 + 4 = 13.
                final int bodyLength = ByteBuffer.wrap(buffer, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (bodyLength == 0) {
                    frame = new Frame(null, 4, true);
                } else if (bodyLength < 0) {
                    // 長さが不正な場合は次の END マーカーまで読み捨てる。
                    if (index >= 0) {
                        frame = new Frame(null, index + endMarker.length, true);
                    }
                } else if (buffer.length - 4 >= bodyLength) {
                    // If the marker is not exactly at bodyLength + 4, no payload is returned.
                    // Instead, everything up to and including the first marker anywhere in the
                    // buffer is discarded.
                    if (indexOf(buffer, bodyLength + 4, endMarker, endMarker.length) != (bodyLength + 4)) {
                        index = indexOf(buffer, 0, endMarker, endMarker.length);
                        if (index >= 0) {
                            frame = new Frame(null, index + endMarker.length, true);
                        }
                    } else {
                        final byte[] payload = new byte[bodyLength];
                        System.arraycopy(buffer, 4, payload, 0, bodyLength);
                        frame = new Frame(payload, 4 + bodyLength + endMarker.length, false);
                    }
                }
            }
        }
        return frame;
    }
}
