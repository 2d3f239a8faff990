/*
 * Base unchecked exception for connector errors. It keeps the request Packet that failed, which
 * getRequestPacket returns. Subclasses either pass their own message or fall back to a default one
 * built from the packet.
 */
package jp.co.alravel.hts.connector.exception;

import jp.co.alravel.hts.connector.message.Packet;

/**
 * 例外基底クラスです。
 * 
 */
public abstract class HtsException extends RuntimeException {
    /** シリアルバージョンUID */
    private static final long serialVersionUID = -1734167225793698825L;

    /** リクエストしたPacket */
    protected Packet requestPacket;

    /**
     * コンストラクタ
     * 
     * @param requestPacket リクエストしたPacket
     */
    public HtsException(Packet requestPacket) {
        // The default message is "trcode:" followed by the packet's getTrCode value, so
        // requestPacket must be non-null on this path.
        this(requestPacket, "trcode:" + requestPacket.getTrCode());
    }

    /**
     * コンストラクタ
     * 
     * @param requestPacket リクエストしたPacket
     * @param massage メッセージ
     */
    public HtsException(Packet requestPacket, String massage) {
        super(massage);
        this.requestPacket = requestPacket;
    }

    /**
     * @return リクエストしたPacketを返します。
     */
    public Packet getRequestPacket() {
        return requestPacket;
    }
}
