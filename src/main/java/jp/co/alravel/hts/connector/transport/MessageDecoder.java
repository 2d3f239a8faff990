/*
 * Turns raw received bytes into a Packet; when it returns null, HtsSessionManager drops the input.
 */
package jp.co.alravel.hts.connector.transport;

import jp.co.alravel.hts.connector.message.Packet;

public interface MessageDecoder {

  Packet decode(byte[] payload);
}
