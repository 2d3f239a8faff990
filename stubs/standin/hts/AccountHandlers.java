/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The account handlers: account status (10300140), login (10301111), unread documents
 * (10301200) and the FCM token registration (9501), against the test accounts of
 * {@code data/account/accounts.csv} (read on each request). It keeps who is logged in on which
 * connection, and pushes what the app hears while logged in:
 * <ul>
 * <li>the session-exceeded notice (0800) to a connection whose account logs in again elsewhere
 * (another connection, or {@link #loginElsewhere});</li>
 * <li>the emergency notice (0601) to every logged-in connection when {@code emergency.txt}
 * appears, changes or goes away;</li>
 * <li>the business notification (46200001) that {@link #businessNotice} is given.</li>
 * </ul>
 */
public final class AccountHandlers {

    /** The accounts file of the data folder. */
    static final String ACCOUNTS = "account/accounts.csv";

    /** Columns of the accounts file. */
    static final List<String> COLUMNS = Arrays.asList("loginId", "password", "status",
            "customerCode", "name", "branch", "accountId", "indiviCorp", "equityTrade",
            "marginTrade", "futureTrade", "optionTrade", "equityAccountType", "marginAccountType",
            "nationality", "unreadDocumentsUrl");

    /** Error of a login with an unknown login id or a wrong password. */
    static final String LOGIN_ERROR_CODE = "SP-001100";
    static final String LOGIN_ERROR_MESSAGE = "ログインIDまたはパスワードが正しくありません。";

    /** The error code the app reads as "unread documents to confirm" (then it asks 10301200). */
    static final String UNREAD_DOCUMENTS_CODE = "SP-001110";
    static final String UNREAD_DOCUMENTS_MESSAGE = "未読の書面があります。";

    private static final Map<HtsStandIn, AccountHandlers> INSTANCES =
            Collections.synchronizedMap(new WeakHashMap<HtsStandIn, AccountHandlers>());

    private final HtsStandIn server;
    /** The login id logged in on each connection, by session id. */
    private final Map<Integer, String> logins = new ConcurrentHashMap<Integer, String>();
    /** The FCM tokens registered, by "branch+account". */
    private final Map<String, String> fcmTokens = new ConcurrentHashMap<String, String>();
    private volatile long emergencyStamp;

    private AccountHandlers(HtsStandIn server) {
        this.server = server;
        this.emergencyStamp = emergencyStamp();
        ScheduledExecutorService watch = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "hts-standin-emergency-watch");
            t.setDaemon(true);
            return t;
        });
        watch.scheduleWithFixedDelay(this::watchEmergency, 500, 500, TimeUnit.MILLISECONDS);
    }

    static void register(HtsStandIn server) {
        AccountHandlers a = new AccountHandlers(server);
        INSTANCES.put(server, a);
        server.handle("10300140", a::accountStatus);
        server.handle("10301111", a::login);
        server.handle("10301200", a::unreadDocuments);
        server.handle("9501", a::fcmToken);
        server.handle("0x02", a::clientInfo);
    }

    /** The account handlers of a server. */
    public static AccountHandlers of(HtsStandIn server) {
        return INSTANCES.get(server);
    }

    /** The login ids logged in now, one per open connection. */
    public List<String> loggedIn() {
        List<String> ids = new ArrayList<String>();
        for (Session s : server.sessions()) {
            String id = logins.get(s.id);
            if (id != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The FCM token registered for an account ("branch+account"), or null. */
    public String fcmToken(String account) {
        return fcmTokens.get(account);
    }

    /**
     * The account logs in on another terminal: every connection logged in with it gets the
     * session-exceeded notice (0800) and counts as logged out.
     */
    public void loginElsewhere(String loginId) {
        exceed(loginId, -1);
    }

    /**
     * Sends the business notification (46200001, packetId 0x81; fields: the three head fields,
     * then account "branch+account", order number and the notification type: "1" update,
     * "2" expired, "3" executed, "4" changed or cancelled) to the connections logged in with the
     * login id. For the order handlers, when an order of the account changes.
     */
    public void businessNotice(String loginId, String orderNumber, String type) throws IOException {
        Map<String, String> a = account(loginId);
        for (Session s : server.sessions()) {
            if (loginId.equals(logins.get(s.id))) {
                Header h = Header.extended();
                h.packetId = (byte) 0x81;
                h.trCode = "46200001";
                h.sessionId = s.id;
                s.send(h, Packet.encodeFields(Arrays.asList("0", "", "",
                        a.get("branch") + a.get("accountId"), orderNumber, type)), null);
            }
        }
    }

    /** One account row by login id, as column name to value, or null. */
    Map<String, String> account(String loginId) throws IOException {
        String text = server.files.text(ACCOUNTS);
        if (text == null || loginId == null) {
            return null;
        }
        for (String line : text.split("\r?\n")) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] v = line.split(",", -1);
            if (v[0].equals(loginId)) {
                Map<String, String> row = new java.util.LinkedHashMap<String, String>();
                for (int i = 0; i < COLUMNS.size(); i++) {
                    row.put(COLUMNS.get(i), i < v.length ? v[i].trim() : "");
                }
                return row;
            }
        }
        return null;
    }

    /**
     * Account status (10300140): the login id in field 0; the body's first field is the status
     * ("B" for an account that may use the app). An unknown login id gets the login error.
     */
    void accountStatus(Call call) throws IOException {
        Map<String, String> a = account(call.fields().get(0));
        if (a == null) {
            call.replyError(LOGIN_ERROR_CODE, LOGIN_ERROR_MESSAGE);
            return;
        }
        call.replyFields(a.get("status"));
    }

    /**
     * Login (10301111): login id in field 0, password in field 10, the terminal's address in
     * field 11. A wrong password gets the login error, an account with unread documents the
     * unread-documents error; otherwise the body is customer code, name, branch, account number,
     * individual/corporate, login id, equity, margin, future and option trade status, equity and
     * margin account type, two empty fields and the nationality. Other connections logged in with
     * the same account get the session-exceeded notice.
     */
    void login(Call call) throws IOException {
        List<String> f = call.fields();
        Map<String, String> a = account(f.get(0));
        String password = f.size() > 10 ? f.get(10) : "";
        if (a == null || !a.get("password").equals(password)) {
            call.replyError(LOGIN_ERROR_CODE, LOGIN_ERROR_MESSAGE);
            return;
        }
        if (!a.get("unreadDocumentsUrl").isEmpty()) {
            call.replyError(UNREAD_DOCUMENTS_CODE, UNREAD_DOCUMENTS_MESSAGE);
            return;
        }
        String loginId = a.get("loginId");
        exceed(loginId, call.session.id);
        logins.put(call.session.id, loginId);
        call.replyFields(a.get("customerCode"), a.get("name"), a.get("branch"), a.get("accountId"),
                a.get("indiviCorp"), loginId, a.get("equityTrade"), a.get("marginTrade"),
                a.get("futureTrade"), a.get("optionTrade"), a.get("equityAccountType"),
                a.get("marginAccountType"), "", "", a.get("nationality"));
    }

    /**
     * Unread documents (10301200): login id in field 0, password in field 10; the body's first
     * field is the address of the documents to read.
     */
    void unreadDocuments(Call call) throws IOException {
        List<String> f = call.fields();
        Map<String, String> a = account(f.get(0));
        if (a == null || !a.get("password").equals(f.size() > 10 ? f.get(10) : "")) {
            call.replyError(LOGIN_ERROR_CODE, LOGIN_ERROR_MESSAGE);
            return;
        }
        call.replyFields(a.get("unreadDocumentsUrl"));
    }

    /**
     * FCM token registration (9501, binary): "H", 3 reserved, account (20: branch + account
     * number), terminal id (20), token length (int), token (4096). Kept; an empty reply.
     */
    void fcmToken(Call call) {
        ByteBuffer in = call.in();
        Packet.text(in, 1);
        in.position(4);
        String account = Packet.text(in, 20);
        Packet.text(in, 20);
        int len = Math.max(0, Math.min(in.getInt(), Math.min(4096, in.remaining())));
        fcmTokens.put(account, Packet.text(in, len));
        call.reply(new byte[0]);
    }

    /**
     * Client info (0x02, see {@link StartupHandlers#clientInfo}); app status 1002 is the logout
     * log, which ends the connection's login.
     */
    void clientInfo(Call call) {
        StartupHandlers.clientInfo(call);
        if ("1002".equals(call.session.clientInfo.get("appStatus"))) {
            logins.remove(call.session.id);
        }
    }

    /**
     * Sends the session-exceeded notice (0800, packetId 0x81: the login id in 15 bytes) to every
     * open connection but one that is logged in with the login id, and forgets their login.
     */
    private void exceed(String loginId, int exceptSession) {
        for (Session s : server.sessions()) {
            if (s.id != exceptSession && loginId.equals(logins.get(s.id))) {
                logins.remove(s.id);
                Header h = Header.extended();
                h.packetId = (byte) 0x81;
                h.trCode = "0800";
                h.sessionId = s.id;
                s.send(h, new Bin().fixed(loginId, 15).zeros(1).bytes(), null);
                server.log("session " + s.id + ": session exceeded for " + loginId);
            }
        }
    }

    private long emergencyStamp() {
        File f = server.files.file("emergency.txt");
        return f.isFile() ? f.lastModified() ^ f.length() : 0;
    }

    /** Pushes the emergency notice to the logged-in connections when its file changed. */
    private void watchEmergency() {
        try {
            long stamp = emergencyStamp();
            if (stamp == emergencyStamp) {
                return;
            }
            emergencyStamp = stamp;
            byte[] payload = StartupHandlers.emergencyPayload(server.files);
            for (Session s : server.sessions()) {
                if (logins.containsKey(s.id)) {
                    s.send(Header.realTime("0601", 1), payload, null);
                }
            }
        } catch (Exception e) {
            server.log("emergency watch: " + e);
        }
    }
}
