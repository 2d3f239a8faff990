/*
 * Builds and sends an empty-payload packet each time the session manager reports a heartbeat.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts.messages;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.transport.HeartbeatListener;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.BaseRequest;

public final class HeartbeatRequest implements HeartbeatListener {

	@Override
	public final void onHeartbeat(HtsSessionManager session) {
		// A new packet is built on each call, so nothing carries over between heartbeats; the
		// trCode and packetId set here identify it.
		BufferPacket heartbeat = new BaseRequest();
		heartbeat.getHeader().trCode = "9999";
		heartbeat.getHeader().packetId = 20;
		heartbeat.setPayload(new byte[]{});
		session.sendRequest(heartbeat);
	}
}
