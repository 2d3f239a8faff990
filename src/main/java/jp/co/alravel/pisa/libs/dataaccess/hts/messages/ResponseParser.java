/*
 * Turns a raw frame into a Packet by reading a fixed-length header and copying the rest out as the
 * payload. The second byte chooses the header: 0x80 means a 20-byte ResponsePacket header, and
 * anything else means a 64-byte RequestPacket header. The trCode length then picks the packet
 * class.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts.messages;

import jp.co.alravel.hts.connector.message.InboundPacket;
import jp.co.alravel.hts.connector.message.Packet;
import jp.co.alravel.hts.connector.message.PacketHeader;
import jp.co.alravel.hts.connector.transport.MessageDecoder;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.BaseRequest;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.EmptyRequest;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.RequestPacket;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.ResponsePacket;

public final class ResponseParser implements MessageDecoder {

	@Override
	public final Packet decode(byte[] binary) {
		int packetIndex, payloadSize;
		PacketHeader header;
		// The frame needs at least two bytes and at least the header length. A shorter frame
		// throws, since a 10-byte frame gives a negative payload size. A 100-byte 0x80 frame
		// yields an 80-byte payload.
		if (binary[1] == (byte)0x80) {
			packetIndex = 20;
			payloadSize = binary.length - packetIndex;
			header = new ResponsePacket(binary);
		} else {
			packetIndex = 64;
			payloadSize = binary.length - packetIndex;
			header = new RequestPacket(binary);
		}
		byte[] payload = new byte[payloadSize];
		System.arraycopy(binary, packetIndex, payload, 0, payloadSize);
		
		Packet response;
		if (header.trCode.length() == 4) {
			response = new BaseRequest();
			response.setHeader(header);
			response.setPayload(payload);
		} else if (header.trCode.length() == 8) {
			response = new EmptyRequest();
			response.setHeader(header);
			response.setPayload(payload);
		} else {
			// For any other trCode length the packet keeps the whole frame, header included,
			// instead of the split payload.
			response = new InboundPacket(header, binary);
		}
		return response;
	}
}
