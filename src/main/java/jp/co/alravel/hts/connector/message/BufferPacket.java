package jp.co.alravel.hts.connector.message;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Packets extend this class that are read through a {@link ByteBuffer}.
 * 
 *
 */
public abstract class BufferPacket extends Packet {

	/** packet payload */
	public ByteBuffer buffer;
	
	/////////////
	// encoding
	/////////////
	
	/**
	 * Casts the value to int and puts it in the buffer.
	 * 
	 * @param val
	 * @return current position
	 */
	public final int putUInt(long val) {
		// Keeps the low 32 bits, e.g. 4294967295 is written as 0xFFFFFFFF.
		buffer.putInt( (int) ( val & 0xFFFFFFFFL ) );
		return buffer.position();
	}
	
	/**
	 * 
	 * @param v
	 * @return current position
	 */
	public final int putString(String v) {
		byte[] indata;
		try {
			indata = ( null != v ? v : "" )
					.getBytes( "MS932" );
		} catch ( UnsupportedEncodingException e ) {
			throw new RuntimeException( e );
		}
		
		// No length prefix or terminator is written; the reader must know the length.
		buffer.put( indata );
		return buffer.position();
	}
	
	/**
	 * Zero-pads or truncates the String to the specified length, then puts it in the buffer.
	 * 
	 * @param v
	 * @param len target length
	 * @return current position
	 */
	public final int putFixedString(String v, final int len) {
		if ( null == v ) v = "";
		
		byte[] indata = new byte[len];
		
		try {
			byte[] src = v.getBytes( "MS932" );
			// Copies at most len bytes, so a longer value is cut and a shorter one is zero-padded.
			System.arraycopy(
					src, 0,
					indata, 0,
					len > src.length ? src.length : len );
		} catch ( UnsupportedEncodingException e ) {
			throw new RuntimeException( e );
		}
		
		buffer.put( indata );
		return buffer.position();
	}
	
	@Override
	public final void encode() {
		// Only records the payload size in the extended header's body length; the payload itself
		// is filled through the put methods.
		PacketHeader header = getHeader();
		if ( header instanceof ExtendedHeader ) {
			((ExtendedHeader) header).bodyLength = getPayloadLength();
		}
	}
	
	/**
	 * 
	 * @param size
	 */
	public final void allocatePayload(int size) {
		// A zero-filled payload whose buffer starts at position 0.
		setPayload( new byte[size] );
	}
	
	/**
	 * Sets the packet payload.
	 * 
	 * @param payload
	 */
	@Override
	public final void setPayload(byte[] payload) {
		super.setPayload( payload );
		// A new buffer over the copied array, position 0, little-endian, so any earlier read or
		// write position is lost.
		buffer = ByteBuffer
				.wrap( this.payload )
				.order( ByteOrder.LITTLE_ENDIAN );
	}
	
	
	/**
	 * Puts a single byte into the buffer.
	 * @param val value to put
	 * @return New position of the buffer.
	 */
	public final int putByte(int val) {
		buffer.put( (byte)  val );
		return buffer.position();
	}
	
	/**
	 * Puts a short into the buffer.
	 * @param val value to put
	 * @return New position of the buffer.
	 */
	public final int putShort(long val) {
		// Keeps the low 16 bits.
		buffer.putShort( (short) ( val & 0xFFFFL ) );
		return buffer.position();
	}
	
	/**
	 * Puts an int into the buffer.
	 * @param val
	 * @return New position of the buffer.
	 */
	public final int putInt(int val) {
		buffer.putInt( val );
		return buffer.position();
	}
	
	/**
	 * Puts a long into the buffer.
	 * 
	 * @param val
	 * @return
	 */
	public final int putLong(long val) {
		buffer.putLong( val );
		return buffer.position();
	}
	
	
	
	/**
	 * Reads a String of the specified length.
	 * 
	 * @param len of String
	 * @return
	 */
	public final String getString(int len) {
		byte[] bytes = new byte[ len ];
		// Throws BufferUnderflowException if fewer than len bytes remain.
		buffer.get( bytes );
		
		String str = null;
		try {
			// trim drops the zero padding left by putFixedString.
			str = new String( bytes, "MS932" ).trim();
		} catch ( UnsupportedEncodingException e1 ) {}
		return str;
	}
	
	/**
	 * Discards int amount of bytes.
	 */
	public final int skip(final int amount) {
		((Buffer) buffer).position( buffer.position() + amount );
		return buffer.position();
	}
	
	/**
	 * Reads and gets the remaining String of the buffer;
	 * 
	 * @return remaining String, trimmed
	 */
	public final String readRemainingString() {
		byte[] bytes = readRemainingBytes();
		String str = null;
		try {
			str = new String( bytes, "MS932" ).trim();
		} catch ( UnsupportedEncodingException e1 ) {}
		return str;
	}
	
	/**
	 * Reads and gets the remaining bytes of the buffer;
	 * 
	 * @return
	 */
	public final byte[] readRemainingBytes() {
		byte[] bytes = new byte[ buffer.limit() - buffer.position() ];
		buffer.get( bytes );
		return bytes;
	}
	
	public final int readInt() {
		// The mask changes nothing; values of 2^31 and above come back negative.
		return 0xFFFFFFFF & buffer.getInt();
	}
	
	/**
	 * 
	 * @return true if there is remaining data to be read in the
	 * buffer.
	 */
	public final boolean hasRemaining() {
		return buffer.limit() > buffer.position();
	}
	
}
