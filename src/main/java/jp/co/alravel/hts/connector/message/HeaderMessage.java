package jp.co.alravel.hts.connector.message;

/**
 * Concrete request packet whose fields are encoded by {@link RequestPacket}, sent with an extended header.
 * 
 *
 */
public class HeaderMessage extends RequestPacket {

	/**
	 * Sets the extended header of the request.
	 * 
	 * @param header
	 */
	public final void setExtendedHeader(ExtendedHeader header) {
		setHeader( header );
	}

}
