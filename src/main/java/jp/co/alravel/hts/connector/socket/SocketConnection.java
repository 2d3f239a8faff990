/*
 * Keeps one TCP connection to a fixed host and port on Android, dropping and restoring it as the
 * network changes. A timer tick runs once per second. It drops a connected session after 60
 * seconds without received bytes or when no network is active. It reconnects from DISCONNECTED
 * once the network is back, but leaves DISCONNECT_SUSPENDED alone. Bytes from the session's
 * receive thread are buffered, cut into packets by PacketFramer and passed to each
 * ConnectionListener. The same listeners are told about state changes.
 */
package jp.co.alravel.hts.connector.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class SocketConnection extends BroadcastReceiver implements
        SessionListener {
    
    private Context context;

    private String host;

    private int port;
    
    public enum State {
        
        /** 接続処理中状態です */
        CONNECTING,

        /** 接続済み状態です */
        CONNECTED,

        /** 切断状態です */
        DISCONNECTED,

        /** サスペンド中の切断状態です */
        DISCONNECT_SUSPENDED
    }    

    /**
     * Starting suspended means the monitor never connects on its own until connect has been called
     * once.
     */
    public State state = State.DISCONNECT_SUSPENDED;

    private void setState(State state) {
        State oldState = this.state;
        this.state = state;
        // Listeners hear only real transitions; calling disconnect again while already
        // DISCONNECTED sends no event.
        if (state != oldState) {
            notifyListeners(state);
        }
    }
    
    private void notifyListeners(State state) {
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        List<ConnectionListener> listeners = new ArrayList<ConnectionListener>(
                this.listeners);
        for (ConnectionListener listener : listeners) {
            listener.onStateChanged(state);
        }        
    }

    public List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
    
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return (ni == null) ? false : ni.isConnected();
    }
    
    public SocketConnection(Context context, String host, int port) {
        this.context = context;
        this.host = host;
        this.port = port;
        // The monitor runs at once and then every 1000 ms. The receiver registration lets a
        // network-loss broadcast disconnect before the next tick.
        new Timer().schedule(new MonitorTask(), 0, 1000);
        // CONNECTIVITY_ACTION の受信登録をする
        IntentFilter filter = new IntentFilter();
        filter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );
        context.registerReceiver( this, filter );
    }
    
    
    /** 接続状態を1秒ごとに監視し、必要に応じて切断・再接続します。 */
    private final class MonitorTask extends TimerTask {
        @Override
        public void run() {
            try {
                synchronized (SocketConnection.this) {
                    switch (state) {
                    case CONNECTED:
                        // 最終受信から60秒を超えたら切断する
                        if (System.currentTimeMillis() - lastReceiveTime > 60 * 1000) {
                            // Example: if lastReceiveTime is 0 and the clock reads 60001 ms, the
                            // gap exceeds 60000 and the session is dropped.
                            disconnect();                            
                        }
                        if (!isNetworkConnected()) {
                            disconnect();
                        }
                        break;
                    case DISCONNECTED:
                        if (isNetworkConnected()) {
                            connect();
                        }
                        break;
                    }                
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private long lastReceiveTime = 0;
    
    public SocketSession session;
    
    public synchronized void connect() {
        // synchronizedを付けてロックを取る
        // 接続済みの時は何もしない
        if (state == State.CONNECTED) {
            return;
        }
        // Resetting the receive time gives a new attempt the full 60-second window. Clearing the
        // buffer drops partial bytes left over from an old session.
        lastReceiveTime = System.currentTimeMillis();
        buffer.reset();
        setState(State.CONNECTING);
        InetSocketAddress address = new InetSocketAddress(host, port);    
        try {
            session = new SocketSession(address);
            session.addListener(this);
            SocketSession connecting = session;
            connecting.socket = new Socket();
            // This blocks for up to timeoutMillis while holding the lock. Any failure, including a
            // timeout, ends in disconnect, so a later tick can try again.
            connecting.socket.connect(connecting.address, connecting.timeoutMillis);
            connecting.receiver = connecting.new ReceiveThread();
            connecting.receiver.start();
            connecting.notifyConnected();
        } catch (Exception e) {
            disconnect();
        }
    }

    public synchronized void disconnect() {
        // synchronizedを付けてロックを取る
        if (session != null) {
            session.shutdown();
            session = null;
        }
        setState(State.DISCONNECTED);
    }
    
    public synchronized void suspend() {
        // synchronizedを付けてロックを取る
        if (session != null) {
            session.shutdown();
            session = null;
        }
        setState(State.DISCONNECT_SUSPENDED);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        // Only a DISCONNECTED broadcast is acted on, and only when no other network is active, for
        // example after switching networks.
        if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
            if (!isNetworkConnected()) {
                // 別スレッドから disconnect させる
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        disconnect();
                        
                    }}).start();
            }
        }
    }    
    
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);

    private transient PacketFramer framer = new PacketFramer();
    
    @Override
    public void onBytesReceived(byte[] buffer, int len) {
        lastReceiveTime = System.currentTimeMillis();
        // New bytes are appended to the leftover tail and the front is parsed repeatedly. After
        // each frame the bytes before nextOffset are dropped, until parseFrame returns null and
        // any incomplete packet waits for the next read. Example: 13 bytes holding one 5-byte
        // packet give one onPacket call and an empty buffer.
        this.buffer.write(buffer, 0, len);
        byte[] temporaryBuffer = this.buffer.toByteArray();
        PacketFramer.Frame frame = PacketFramer.parseFrame(temporaryBuffer);
        while (frame != null) {
            if (!frame.isMarker) {
                byte[] bytes = frame.payload;
                List<ConnectionListener> listeners = new ArrayList<ConnectionListener>(
                        this.listeners);
                for (ConnectionListener listener : listeners) {
                    listener.onPacket(bytes);
                }    
            }
            this.buffer.reset();
            this.buffer.write(temporaryBuffer, frame.nextOffset, temporaryBuffer.length - frame.nextOffset);
            temporaryBuffer = this.buffer.toByteArray();
            frame = PacketFramer.parseFrame(temporaryBuffer);
        }
    }


    @Override
    public void onConnected() {
        setState(State.CONNECTED);
    }

    @Override
    public void onConnectionLost() {
        // Partial bytes from the lost session are discarded. Only CONNECTED or CONNECTING leads to
        // disconnect, so a suspended state stays as it is.
        buffer.reset();
        switch (state) {
        case CONNECTED:
        case CONNECTING:
            disconnect();
        }
        List<ConnectionListener> listeners = new ArrayList<ConnectionListener>(
                this.listeners);
        for (ConnectionListener listener : listeners) {
        }
    }
}
