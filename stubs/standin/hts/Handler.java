/*
 * Stand-in for the broker's trading server (test use only, not part of the app): a plain-JDK
 * server that speaks the app's trading-server protocol on a loopback port.
 */
package standin.hts;

/**
 * Serves one kind of request, registered under its trCode (or "0xNN" for a packet without one)
 * with {@link HtsStandIn#handle(String, Handler)}. An exception becomes an error reply.
 */
@FunctionalInterface
public interface Handler {

    void handle(Call call) throws Exception;
}
