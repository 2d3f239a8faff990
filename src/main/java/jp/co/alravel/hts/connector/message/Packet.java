package jp.co.alravel.hts.connector.message;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Common class supertype for all the packets.
 * 
 *
 */
public abstract class Packet {
	
	/** header */
	protected PacketHeader header;
	
	/** 
	 * All the remaining data,
	 * byte array form of the packet once the encode() method was invoked.
	 */
	protected byte[] payload;
	
	/**
	 * Provides the byte array form of the packet,
	 * processes the content/fields of the packet and provides the binary data.
	 * 
	 */
	public abstract void encode();
	
	

	/**
	 * Sets the header.
	 * 
	 * @param header
	 * 
	 */
	public final void setHeader(PacketHeader header) {
		this.header = header;
	}
	
	
	/**
	 * header will be reused and total packet length will be re-calculated
	 * according to the length of the payload.
	 * 
	 * @param payload 
	 */
	public void setPayload(byte[] payload) {
		// Copied, so later changes to the caller's array do not alter the packet.
		this.payload = new byte[ payload.length ];
		System.arraycopy( payload, 0, this.payload, 0, payload.length );
		
		// Every payload change updates header.dataLength; a header must already be set.
		header.dataLength = this.payload.length;
	}
	
	/**
	 * Gathers the trailing String after the last zero byte of the payload.
	 * 
	 * @return trailing String
	 */
	public String getTrailingString() {
		int i;
		
		// Scans backwards for the last zero byte; with none, the whole payload is returned.
		i = payload.length - 1;
		while ( i >= 0 ) {
			if ( payload[ i ] == 0x00 ) break;
			i--;
		}
		i++;
		
		try {
			return new String( payload, i, payload.length - i, "MS932" );
		} catch ( UnsupportedEncodingException e ) {
			throw new RuntimeException( e );
		}
	}
	
	/**
	 * 
	 * @return
	 */
	public final int getTotalLength() {
		int len = payload != null ? payload.length : 0;
		// Header length is taken as 64, which matches ExtendedHeader but not the 20 bytes of
		// RtHeader.toBytes.
		len += 64; // NOTE: header length, which is constant
		len += 4; // NOTE: at the beginning an int is written with the total length,
					// not to be confused with the data length field in the header
		return len;
	}
	
	
	/** 
	 * @return byte array representation of the whole packet, including the header and data.
	 */
	public final byte[] serialize() {
		// The length prefix counts header and payload but not its own four bytes, e.g. a 10-byte
		// payload gives 74 in a 78-byte packet.
		int dl = payload.length + 64;
		
		byte[] b3 = new byte[4];
		PacketHeader.writeInt( b3, 0, dl );
		
		ByteBuffer b = ByteBuffer.allocate( getTotalLength() );
		
		b.put( b3 );
		b.put( header.toBytes() );
		b.put( payload );
		return b.array();		
	}
	
	
	/**
	 * Returns the size of the packet content.
	 * 
	 * @return 
	 */
	public final int getPayloadLength() {
		return payload == null ? 0 : payload.length;
	}
	
	
	/**
	 * 
	 * @return
	 */
	public final byte[] getPayload() {
		return payload;
	}
	
	/**
	 * 
	 * @return
	 */
	public final PacketHeader getHeader() {
		return header;
	}
	
	
	public final String getTrCode() {
		return header.trCode;
	}
	
	/**
	 * @return
	 */
	public final boolean isErrComm() {
		// 0x31 is the character '1'.
		return header.errComm == 0x31;
	}
	
	
	/**
	 * @return
	 */
	public final boolean isCompressed() {
		return ( header.cpFlag & 0x80 ) != 0;
	}
	
	/** 
	 * @return
	 */
	public final boolean isEncrypted() {
		return ( header.cpFlag & 0x40 ) != 0;
	}
	
	
	
}
