/*
 * RtHeader maps a fixed 20-byte header to its fields and back: four flag bytes, an 8-byte MS932
 * trCode, then little-endian dataLength at offset 12 and recordCount at 16. The byte-array
 * constructor and toBytes use the same offsets, so a change to one must be mirrored in the other.
 */
package jp.co.alravel.hts.connector.message;

/**
 * RT specific header, contains record information.
 * 
 *
 */
public abstract class RtHeader extends PacketHeader {
	
	/** Number of records */
	public int recordCount;
	
	public RtHeader() {
		
	}
	
	/**
	 * @param data
	 */
	public RtHeader(byte[] data) {
		cpFlag = data[0];
		packetId = data[1];
		errComm = data[2];
		toGoSvr = data[3];
		
		trCode = readString( data, 4, 8 );
		
		dataLength = readInt( data, 12 );
		
		recordCount = readInt( data, 16 );
	}
	
	@Override
	public final byte[] toBytes() {
		// 8 + 12 = 20 bytes, which covers the last int written at offsets 16 to 19.
		byte[] b = new byte[ 8 + 12 ];
		
		b[0] = cpFlag;
		b[1] = packetId;
		b[2] = errComm;
		b[3] = toGoSvr;
		
		// A null trCode leaves these eight bytes as zeros.
		writeString( b, 4, 8, trCode );
		
		writeInt( b, 12, dataLength );
		
		writeInt( b, 16, recordCount );
		
		return b;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append( "RTHeader[" );
		    sb.append( " cpflag:" + toHex( cpFlag ) );
		    sb.append( " packetid:" + toHex( packetId ) );
		    // errComm is shown as trimmed text, not hex, so the default 0x00 prints as empty.
		    sb.append( " errcomm:" + readString( new byte[] { errComm }, 0, 1 ) );
		    sb.append( " togosvr:" + toHex( toGoSvr ) );
		    
		    sb.append( " trcode:" + trCode );
		    
		    sb.append( " dlen:" + dataLength );
		    sb.append( " dcnt:" + recordCount );
		sb.append( "]" );
		return sb.toString();
	}
}
