/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the broker's trading server: listens on a loopback port, speaks the protocol the
 * app's transport reads and writes, keeps its state in memory and serves its data from a folder
 * (see {@code data/README.txt}). Requests are served by {@link Handler}s keyed by trCode (or by
 * "0xNN", the packetId, for packets without one); {@link StartupHandlers} has those the app's
 * initialization needs, and more can be added with {@link #handle(String, Handler)}.
 * <p>
 * It sends a heartbeat (packetId 0x14) when it has sent nothing for 20 s and cuts a client it
 * has heard nothing from for 60 s.
 * Start it with {@code HtsStandIn.start(0, dataDir)}; set the log on with the system property
 * {@code standin.hts.verbose=true}.
 */
public final class HtsStandIn {

    public final DataFiles files;
    final ServerKeys keys;

    private final ServerSocket serverSocket;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final List<Map<String, String>> fcmReceipts =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final AtomicInteger sessionIds = new AtomicInteger(1);
    private final ScheduledExecutorService timer;
    private final boolean verbose = Boolean.getBoolean("standin.hts.verbose");

    private volatile long heartbeatMillis = 20000;
    private volatile long idleMillis = 60000;
    /** Payloads of this size or more are sent zlib-compressed when that makes them smaller (0: never). */
    volatile int compressAbove = 1024;
    private volatile boolean stopped;

    private HtsStandIn(ServerSocket serverSocket, File dataDir) throws IOException {
        this.serverSocket = serverSocket;
        this.files = new DataFiles(dataDir);
        this.keys = ServerKeys.load(files);
        StartupHandlers.register(this);
        AccountHandlers.register(this);
        MarketHandlers.register(this);
        StockHandlers.register(this);
        OthersHandlers.register(this);
        ChartHandlers.register(this);
        InquiryHandlers.register(this);
        OrderHandlers.register(this);
        timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "hts-standin-timer"));
        timer.scheduleWithFixedDelay(this::tick, 1000, 1000, TimeUnit.MILLISECONDS);
        daemon(this::acceptLoop, "hts-standin-accept").start();
    }

    /**
     * Starts a stand-in on 127.0.0.1.
     *
     * @param port the port, 0 for any free one
     * @param dataDir its data folder (normally {@code stubs/standin/hts/data})
     */
    public static HtsStandIn start(int port, File dataDir) throws IOException {
        if (!new File(dataDir, "files").isDirectory()) {
            throw new IOException("not a stand-in data folder: " + dataDir);
        }
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        try {
            return new HtsStandIn(ss, dataDir);
        } catch (IOException | RuntimeException e) {
            ss.close();
            throw e;
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Stops listening and closes every connection. */
    public void stop() {
        stopped = true;
        timer.shutdownNow();
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    /** Registers (or replaces) the handler of a trCode, or of "0xNN" for a packetId. */
    public void handle(String route, Handler handler) {
        handlers.put(route, handler);
    }

    /** The open connections. */
    public List<Session> sessions() {
        return new ArrayList<Session>(sessions);
    }

    /** The route ("trCode" or "0xNN"; "0x14" for a heartbeat) of every packet received, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    /** The FCM read receipts received (trCode 9502). */
    public List<Map<String, String>> fcmReceipts() {
        synchronized (fcmReceipts) {
            return new ArrayList<Map<String, String>>(fcmReceipts);
        }
    }

    void addFcmReceipt(Map<String, String> receipt) {
        fcmReceipts.add(receipt);
    }

    private void acceptLoop() {
        while (!stopped) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (SocketException e) {
                break;
            } catch (IOException e) {
                log("accept: " + e);
                continue;
            }
            try {
                socket.setTcpNoDelay(true);
                Session s = new Session(this, socket, sessionIds.getAndIncrement());
                sessions.add(s);
                log("session " + s.id + " connected from " + socket.getRemoteSocketAddress());
                daemon(s::readLoop, "hts-standin-session-" + s.id).start();
            } catch (IOException e) {
                log("session setup: " + e);
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // gone
                }
            }
        }
    }

    /** Heartbeats and the idle cut, once a second. */
    private void tick() {
        long now = System.currentTimeMillis();
        for (Session s : sessions) {
            try {
                if (now - s.lastReceived > idleMillis) {
                    log("session " + s.id + ": idle for " + (now - s.lastReceived) + " ms, cut");
                    s.close();
                } else if (now - s.lastSent >= heartbeatMillis) {
                    s.sendHeartbeat();
                }
            } catch (RuntimeException e) {
                log("tick: " + e);
            }
        }
    }

    void removed(Session s) {
        if (sessions.remove(s)) {
            log("session " + s.id + " closed");
        }
    }

    /** Serves one decoded packet. */
    void dispatch(Session session, Packet packet) {
        Header h = packet.header;
        String route = h.route();
        log("session " + session.id + " -> " + packet);
        if (h.packetId == Header.PACKET_HEARTBEAT) {
            // the client's answer to a heartbeat: receiving it was the point
            received.add("0x14");
            return;
        }
        received.add(route);
        Call call = new Call(this, session, packet);
        Handler handler = handlers.get(route);
        try {
            if (handler == null) {
                if (h.packetId != Header.PACKET_REALTIME) {
                    call.replyError("STANDIN-404", "not served by the stand-in: " + route);
                }
                return;
            }
            handler.handle(call);
        } catch (Exception e) {
            log("session " + session.id + ": " + route + " failed: " + e);
            if (!call.hasReplied() && h.packetId != Header.PACKET_REALTIME) {
                call.replyError("STANDIN-500", String.valueOf(e.getMessage()));
            }
        }
    }

    void log(String message) {
        if (verbose) {
            System.err.println("[hts-standin] " + message);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
