package jp.co.alravel.hts.connector.message;

/**
 * Extended header includes additional fields compared to {@link RtHeader}.
 * 
 *
 */
public abstract class ExtendedHeader extends PacketHeader {

	/** Message Request Type, 0(0x30) reply, 1(0x31) set, 2(0x32) observe, 3(0x33) resume */
	public byte reqType = 0x30;
	
	/** Response & Error Type */
	public byte resType = 0x48;
	
	/** Data Encoding Type, 0 - PKZip Compression, 1 - ASCII */
	public byte encType = 0x31;
	
	/** Data Compression Type */
	public byte compType = 0x49;
	
	/** Data Encryption Type */
	public byte cryptType = 0x49;
	
	/** Data Sending Type */
	public byte sendType = 0x30;
	
	/** Continuous request, Interim Flag, empty, S, empty, empty, M, M or N */
	public byte spareFlagM = 0x20;
	
	/** Continuous request, Interim Flag, empty, S, empty, empty, N, M or N */
	public byte spareFlagN = 0x30;
	
	/** Client priority assignment */
	public byte priority = 0x31;
	
	/** Broadcasting resend Flag */
	public byte retryFlag = 0x48;
	
	/** For future use */
	public byte[] reserved = new byte[14];
	
	/** Internal Message Code */
	public String msgCode;
	
	/** Seq Number from Local PC */
	public int pcSeq;
	
	/** Seq Number from Server */
	public int sessionId;
	
	/** Number for counting with user */
	public int userId;
	
	/** Number for counting ID with Terminal */
	public int terminalId;
	
	/** Data Body length */
	public int bodyLength;
	

	public ExtendedHeader() {
		
	}
	
	/**
	 * @param data
	 */
	public ExtendedHeader(byte[] data) {
		// Fixed layout: flags 0-3, trCode 4-11, type bytes 12-21, reserved 22-35, msgCode 36-39,
		// ints 40-63 little-endian; data needs at least 64 bytes.
		cpFlag = data[0];
		packetId = data[1];
		errComm = data[2];
		toGoSvr = data[3];
		
		trCode = readString( data, 4, 8 );
		
		reqType = data[12];
		resType = data[13];
		encType = data[14];
		compType = data[15];
		cryptType = data[16];
		sendType = data[17];
		
		spareFlagM = data[18];
		spareFlagN = data[19];
		
		priority = data[20];
		retryFlag = data[21];
		
		msgCode = readString( data, 36, 4 );
		
		pcSeq = readInt( data, 40 );
		sessionId = readInt( data, 44 );
		
		userId = readInt( data, 48 );
		terminalId = readInt( data, 52 );
		
		bodyLength = readInt( data, 56 );
		
		dataLength = readInt( data, 60 );
		
	}
	
	@Override
	public final byte[] toBytes() {
		// 64 bytes, matching the constant header length used in Packet.getTotalLength.
		byte[] buf = new byte[ 16 + 48 ];
		
		buf[0] = cpFlag;
		buf[1] = packetId;
		buf[2] = errComm;
		buf[3] = toGoSvr;
		
		writeString( buf, 4, 8, trCode );
		
		buf[12] = reqType;
		buf[13] = resType;
		buf[14] = encType;
		buf[15] = compType;
		buf[16] = cryptType;
		buf[17] = sendType;
		buf[18] = spareFlagM;
		buf[19] = spareFlagN;
		buf[20] = priority;
		buf[21] = retryFlag;
		
		// Copies bytes 22-35 of buf into reserved, so bytes 22-35 of the output stay zero.
		System.arraycopy(
				buf, 22,
				reserved, 0, reserved.length );
		
		// msgCode occupies exactly four bytes, zero-padded.
		writeString( buf, 36, 4, msgCode );
		
		writeInt( buf, 40, pcSeq );
		writeInt( buf, 44, sessionId );
		
		// NOTE: bytes 48-55 are user/term ids
		writeInt( buf, 48, userId );
		writeInt( buf, 52, terminalId );
		
		writeInt( buf, 56, bodyLength );
		
		writeInt( buf, 60, dataLength );
		
		return buf;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append( "Header[" );
		    sb.append( " cpflag:" + toHex( cpFlag ) );
		    sb.append( " packetid:" + toHex( packetId ) );
		    // The error byte is shown as a character, e.g. '1' for an error.
		    sb.append( " errcomm:" + readString( new byte[] { errComm }, 0, 1 ) );
		    sb.append( " togosvr:" + toHex( toGoSvr ) );
		    
		    sb.append( " trcode:" + trCode );
		    
		    sb.append( " dlen:" + dataLength );
		    
		    sb.append( " pcseq:" + pcSeq );
		    sb.append( " msgcode:" + msgCode );
		sb.append( "]" );
		return sb.toString();
	}
}
