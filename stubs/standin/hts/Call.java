/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.SecretKey;

/**
 * One request being served, with the ways to answer it. A reply echoes the request's trCode,
 * packetId and pcSeq (the client matches replies on those) and is encrypted with the session key
 * when the request was.
 */
public final class Call {

    public final HtsStandIn server;
    public final Session session;
    public final Packet request;

    private boolean replied;

    Call(HtsStandIn server, Session session, Packet request) {
        this.server = server;
        this.session = session;
        this.request = request;
    }

    /** The request payload as little-endian binary, at position 0. */
    public ByteBuffer in() {
        return request.binary();
    }

    /** The request payload's 0xFF-terminated fields. */
    public List<String> fields() {
        return request.fields();
    }

    /** The data files of the server. */
    public DataFiles files() {
        return server.files;
    }

    public boolean hasReplied() {
        return replied;
    }

    /** A reply header echoing the request: trCode, packetId, toGoSvr, msgCode and pcSeq. */
    public Header replyHeader() {
        Header q = request.header;
        Header h = Header.extended();
        h.trCode = q.trCode;
        h.packetId = q.packetId;
        h.toGoSvr = q.toGoSvr;
        h.msgCode = q.msgCode;
        h.pcSeq = q.pcSeq;
        h.sessionId = session.id;
        h.userId = q.userId;
        h.terminalId = q.terminalId;
        return h;
    }

    /** Replies with a payload (binary, or fields already encoded). */
    public void reply(byte[] payload) {
        replyWith(replyHeader(), payload, request.header.isEncrypted() ? session.sessionKey : null);
    }

    /** Replies with a given header, encrypting with key when it is not null. */
    public void replyWith(Header h, byte[] payload, SecretKey key) {
        replied = true;
        session.send(h, payload, key);
    }

    /**
     * Replies to an 8-character trCode with fields: the three head fields (result "0", message
     * code, message, all empty on success) and then the body fields.
     */
    public void replyFields(String... body) {
        replyFields(Arrays.asList(body));
    }

    public void replyFields(List<String> body) {
        List<String> all = new ArrayList<String>();
        all.add("0");
        all.add("");
        all.add("");
        all.addAll(body);
        reply(Packet.encodeFields(all));
    }

    /**
     * An error reply (errComm '1'). For an 8-character trCode the head fields are "1", the code
     * and the message (the client reads the code from the second field and the message from the
     * third); for others the payload is a zero byte and the message, which the client takes as
     * the text after the last zero byte.
     */
    public void replyError(String code, String message) {
        Header h = replyHeader();
        h.errComm = Header.ERR;
        byte[] payload;
        if (request.header.trCode.length() == 8) {
            payload = Packet.encodeFields(Arrays.asList("1", code, message));
        } else {
            payload = new Bin().i8(0).text(message).bytes();
        }
        replyWith(h, payload, request.header.isEncrypted() ? session.sessionKey : null);
        server.log("session " + session.id + ": error " + code + " " + message);
    }

    /** Sends a packet that is not a reply (a real-time packet, a notice) to this client. */
    public void push(Header h, byte[] payload) {
        session.send(h, payload, null);
    }
}
