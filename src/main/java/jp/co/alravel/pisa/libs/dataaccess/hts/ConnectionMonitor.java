/*
 * Relays completion events from an initialization process to registered state listeners and
 * reports whether the underlying socket connection is up. Listeners are added through addListener,
 * which skips duplicates. onFinished posts one notification pass to the thread that created the
 * monitor, so listeners run there and not on the caller's thread.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.hts.connector.socket.SocketConnection;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.libs.core.SafeRunnable;
import jp.co.alravel.pisa.libs.initialize.InitializeListener;

public final class ConnectionMonitor extends HtsBaseClient implements InitializeListener {
    List<StateCallback> listeners;
    private Handler handler;

    public ConnectionMonitor(HtsSessionManager session) {
        super(session);
        // A Handler built without a Looper argument binds to the constructing thread's looper, so
        // the monitor must be created on a thread that has one.
        handler = new Handler();
        listeners = new ArrayList<>();
    }

    /**
     * Errors, progress and start events are ignored; only onFinished reaches the listeners.
     */
    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onProgress(int savedBytes, int totalBytes, int totalFileCount) {
    }

    @Override
    public void onStart(int totalSize) {
    }

    /**
     * The status value is not inspected: every finish, whatever its status, calls onStateChanged
     * once per listener.
     */
    @Override
    public void onFinished(int status) {
        handler.post(new SafeRunnable() {
            @Override
            public void action() {
                for (StateCallback callback : listeners) {
                    callback.onStateChanged();
                }
            }
        });
    }

    public void addListener(StateCallback callback) {
        // indexOf compares with equals, so registering an equal callback twice still leaves one
        // entry.
        if (listeners.indexOf(callback) < 0) {
            listeners.add(callback);
        }
    }

    public void removeListener(StateCallback callback) {
        listeners.remove(callback);
    }

    public boolean isConnected() {
        return connector.connection.state == SocketConnection.State.CONNECTED;
    }

    public interface StateCallback {
        void onStateChanged();
    }
}
