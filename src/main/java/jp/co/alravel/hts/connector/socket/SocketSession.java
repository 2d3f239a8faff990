/*
 * Holds one socket and its receive thread, and sends events to the registered SessionListener
 * objects. The owner creates and connects the socket, starts a ReceiveThread and calls
 * notifyConnected. The thread passes every read to onBytesReceived until the stream ends or fails.
 * It then reports onConnectionLost, unless shutdown had interrupted it.
 */
package jp.co.alravel.hts.connector.socket;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * ソケット接続セッション
 */
public final class SocketSession {

    public List<SessionListener> listeners = new ArrayList<SessionListener>();
    
    public void addListener(SessionListener listener) {
        // Adding the same listener twice is ignored, so each listener gets one callback per event.
        int index = listeners.indexOf(listener);
        if (index < 0) {
            listeners.add(listener);
        }
    }
    
    /**
     * コンストラクタ
     */
    public SocketSession(InetSocketAddress address) {
        this.address = address;        
    }

    /** セッションID */
    int sessionId;

    /** 通信用の Socket */
    public transient Socket socket;

    /** 受信用のスレッド */
    transient Thread receiver;

    /** タイムアウト時間[ms] */
    int timeoutMillis = 10000;

    /** 接続先のアドレス */
    InetSocketAddress address;

    public final void shutdown() {
        // The thread is interrupted before the socket is closed. The read failure caused by
        // closing therefore finds the interrupt flag set and sends no connection-lost event.
        final Thread t = receiver;
        receiver = null;
        if (t != null) {
            t.interrupt();
        }
        // Each step catches IOException on its own, so one failure does not stop the later steps.
        try {
            socket.shutdownInput();
        } catch (final IOException ex) {
        }
        try {
            socket.shutdownOutput();
        } catch (final IOException ex) {
        }
        try {
            socket.close();
        } catch (final IOException ex) {
        }
    }

    public final void notifyConnectionLost() {
        List<SessionListener> listeners = new ArrayList<SessionListener>(
                this.listeners);
        for (SessionListener listener : listeners) {
            listener.onConnectionLost();
        }
    }

    final void notifyConnected() {
        List<SessionListener> listeners = new ArrayList<SessionListener>(
                this.listeners);
        for (SessionListener listener : listeners) {
            listener.onConnected();
        }        
    }

    /**
     * 受信用スレッドのクラス
     */
    final class ReceiveThread extends Thread {

        public ReceiveThread() {
            super("SocketSession#receive-" + sessionId);
        }

        private void receiveLoop() throws IOException {
            final InputStream is = socket.getInputStream();
            byte[] buffer = new byte[1024];
            for (;;) {
                final int len = is.read(buffer);
                // A negative count means the server closed the stream. Throwing sends this into
                // run's handler, which reports the lost connection.
                if (len < 0) {
                    throw new RuntimeException("disconnected by server");
                }
                if (len > 0) {
                    List<SessionListener> listeners = new ArrayList<SessionListener>(
                            SocketSession.this.listeners);
                    for (SessionListener listener : listeners) {
                        // The same 1024-byte array is reused for every read, so a listener must
                        // copy what it needs before returning.
                        listener.onBytesReceived(buffer, len);
                    }
                }
                
            }
        }

        @Override
        public final void run() {
            try {
                receiveLoop();
            } catch (final Exception ex) { // どんなExceptionでも
                if (Thread.interrupted()) {
                    // 割り込みされた場合は通知しない
                } else {
                    notifyConnectionLost();                    
                }
            }
        }
    }
}
