package jp.co.alravel.hts.connector.message;

/**
 * For reading, byte arrays returned from the POM gets constructed as an
 * InboundPacket.
 * 
 *
 */
public final class InboundPacket extends BufferPacket {

	/**
	 * Constructor
	 * 
	 * @param header
	 * @param payload
	 */
	public InboundPacket(PacketHeader header, byte[] payload) {
		// The header must be set before the payload, since setPayload writes the payload length
		// into header.dataLength.
		setHeader(header);
		setPayload(payload);
	}

}
