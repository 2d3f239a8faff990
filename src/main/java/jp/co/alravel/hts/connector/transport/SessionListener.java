/*
 * Receives session events, each dispatched on HtsSessionManager's worker pool, with any thrown
 * exception discarded.
 */
package jp.co.alravel.hts.connector.transport;

import jp.co.alravel.hts.connector.message.Packet;

public interface SessionListener {

  void onMessage(Packet message);

  void onConnected();

  void onDisconnected();
}
