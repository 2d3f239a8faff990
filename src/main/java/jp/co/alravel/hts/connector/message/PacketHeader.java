package jp.co.alravel.hts.connector.message;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Header of a packet, defines some fields that are in common in all packets.
 * 
 *
 */
public abstract class PacketHeader {

	/** Compression/Encryption (bit-flag) */
	public byte cpFlag = 0x00;
	
	/** Packet identification */
	public byte packetId = 0x05;
	
	/** Error code */
	public byte errComm = 0x00; // NOTE: default: no error has occurred
	
	/** Destination server */
	public byte toGoSvr = 0x00; // NOTE: dest server
	
	/** Record code, determines the message type, which in turn determines the content of the data field */
	public String trCode;
	
	/** Length of the data part. */
	public int dataLength;

	public PacketHeader() {
		
	}
	
	/**
	 * @return byte array form of the header
	 */
	public abstract byte[] toBytes();
	
	/**
	 * Reads a little-endian int.
	 * 
	 * @param data
	 * @param offset
	 */
	protected static int readInt(byte[] data, int offset) {
		// Needs four bytes from offset, else ByteBuffer.wrap throws IndexOutOfBoundsException.
		return ByteBuffer.wrap( data, offset, 4 ).order( ByteOrder.LITTLE_ENDIAN ).getInt();
	}
	
	
	/**
	 * 
	 * @param b
	 * @return
	 */
	protected static String toHex(byte b) {
		int ub = b & 0xFF;
		String num = Integer.toHexString( ub );
		// Always two hex digits, e.g. 0x05 rather than 0x5.
		return "0x" + ( num.length() == 1 ? "0" : "" ) + num;
	}
	
	/**
	 * @param tobuf
	 * @param offset
	 * @param i
	 */
	protected static void writeInt(final byte[] tobuf, int offset, int i) {
		ByteBuffer buf = ByteBuffer.allocate( 4 );
		buf.order( ByteOrder.LITTLE_ENDIAN );
		buf.putInt( i );
		System.arraycopy( buf.array(), 0, tobuf, offset, 4 );
	}
	
	/**
	 * 
	 * @param tobuf
	 * @param offset
	 * @param len
	 * @param s
	 */
	protected static void writeString(final byte[] tobuf, int offset, int len, String s) {
		try {
			// Field is zero-padded to len; a value longer than len bytes in MS932 makes arraycopy
			// throw.
			byte[] temp = new byte[len];
			
			if ( null != s ) {
				byte[] src = s.getBytes( "MS932" );
				System.arraycopy( src, 0, temp, 0, src.length );
			}
			
			System.arraycopy( temp, 0, tobuf, offset, temp.length );
		} catch ( UnsupportedEncodingException e ) {
			throw new RuntimeException( e );
		}
	}
	
	
	/**
	 * Reads a trimmed MS932 String.
	 * 
	 * @param data
	 * @param offset
	 * @param len
	 */
	protected static String readString(byte[] data, int offset, int len) {
		String val = null;
		try {
			// trim also strips the zero padding written by writeString.
			val = new String(
					data,
					offset,
					len,
					"MS932" ).trim();
		} catch ( UnsupportedEncodingException e ) {}
		// Returns null only if MS932 is unavailable.
		return val;
	}
	
}
