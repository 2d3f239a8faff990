/*
 * Callbacks a SocketSession fires on connect, on each read, and on lost connection.
 */
package jp.co.alravel.hts.connector.socket;

public interface SessionListener {

    public abstract void onConnected();

    public abstract void onBytesReceived(byte[] buffer, int len);

    /**
     * 接続切れを周知します。
     */
    public abstract void onConnectionLost();

}
