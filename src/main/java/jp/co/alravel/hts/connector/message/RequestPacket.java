package jp.co.alravel.hts.connector.message;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Sent to the POM with each call. 
 * Base class for all request packets sent to the POM.
 *
 */
public abstract class RequestPacket extends Packet {
	
	/** Branch code */
	protected String branchCode;
	/** Account password */
	protected String accountPassword;
	
	/** Customer code */
	public String customerCode;
	public String clientVersion, extraData;
	/** List of call params */
	private List<String> params = new ArrayList<String>();
	
	/**
	 * All request packets have some common elements in the beginning of the body, 
	 * and different request packets have some uniform fields after all the common fields.
	 * 
	 * For simplicity, these fields can be added to the request packet by the addXXX methods.
	 * These fields will be sent in the order they are added.
	 * 
	 */
	@Override
	public final void encode() {
		// Fixed prefix of ten fields in this order, then the params in the order they were added;
		// the receiver reads fields by position.
		List<String> values = new ArrayList<String>();
		
		values.add( branchCode );
		values.add( "" );
		
		values.add( customerCode );
		values.add( accountPassword );
		
		values.add( "" );
		values.add( "" );
		
		values.add( "21" );
		values.add( "" );
		values.add( clientVersion );
		values.add( extraData );
		
		values.addAll( params );
		
		// Fixed 8192-byte scratch buffer: if the encoded fields and separators exceed it, put
		// throws BufferOverflowException.
		ByteBuffer buf = ByteBuffer.allocate( 8192 );

		// each value is followed by a 0xFF separator
		for ( String v : values ) {
			try {
				// A null field is sent as an empty value, so only its 0xFF separator appears.
				buf.put(
						null == v
								? "".getBytes( "MS932" )
								: v.getBytes( "MS932" ) );
			} catch ( UnsupportedEncodingException e ) {
				throw new RuntimeException( e );
			}
			buf.put( (byte) 0xFF );
		}
		
		// Trim to the bytes written, e.g. fields "A" and "" give 3 bytes: 0x41 0xFF 0xFF.
		ByteBuffer newbuf = ByteBuffer.allocate( buf.position() );
		newbuf.put( buf.array(), 0, buf.position() );
		payload = newbuf.array();
		
		// Keeps the header data length in step with the freshly built payload.
		header.dataLength = payload.length;
	}

	/**
	 * Converts the int to String and adds it to the args.
	 * 
	 * @param val
	 */
	public final void addInt(int val) {
		params.add( String.valueOf( val ) );
	}

	/**
	 * Writes straight into the header, so a header must be set before this call.
	 */
	public final void setTrCode(String code) {
		header.trCode = code;
	}

	/**
	 * Converts the BigDecimal to String and adds it to the args. 
	 * null maps to empty string.
	 * 
	 * @param val
	 */
	public final void addDecimal(BigDecimal val) {
		if ( null == val ) {
			params.add( "" );
		} else {
			// toPlainString avoids exponent notation, e.g. 1E+3 is sent as "1000".
			params.add( val.toPlainString() );
		}
	}

	/**
	 * Adds it to the args. null maps to empty string.
	 * 
	 * @param val
	 */
	public final void addString(String val) {
		if ( null == val ) {
			params.add( "" );
		} else {
			params.add( val );
		}
	}

	/**
	 * Sets the branch code.
	 * 
	 */
	public final void setBranchCode(String code) {
		this.branchCode = code;
	}

	/**
	 * Sets the account password.
	 * 
	 * @param acct_pwd
	 */
	public final void setAccountPassword(String acct_pwd) {
		this.accountPassword = acct_pwd;
	}

}
