package jp.co.alravel.hts.connector.socket;

/**
 * Callbacks run on the receive thread or the caller of setState, not on the main thread.
 */
public interface ConnectionListener {
    
    /**
     * 接続状態変化の通知を行う。
     * @param state 変化後の接続状態
     */
    public void onStateChanged(SocketConnection.State state);

    /**
     * 受信したパケットを通知する。
     * @param bytes 受信したパケット
     */
    public void onPacket(byte[] bytes);    
}
