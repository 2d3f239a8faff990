/*
 * Callback that HtsSessionManager invokes, passing itself, whenever a heartbeat packet arrives.
 */
package jp.co.alravel.hts.connector.transport;

/**
 * HeartBeat Handler.
 */
public interface HeartbeatListener {

  public void onHeartbeat(HtsSessionManager session);
}
