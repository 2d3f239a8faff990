package jp.co.alravel.hts.connector.message;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Response packets get constructed from the byte arrays that are received from 
 * invoking the POM.
 * 
 *
 */
public abstract class ResponsePacket extends Packet {

	/** 3 individually separated String elements in the beginning of the response */
	public List<String> headerFields = new ArrayList<String>();
	/** Rest of the fields  */
	public List<String> bodyFields = new ArrayList<String>();
	
	
	@Override
	public final void encode() {
		// Despite its name this decodes: the payload is split at each 0xFF byte into MS932
		// strings.
		byte[] pl = payload;
		int end = pl.length + 0;
		
		List<String> temp = new ArrayList<String>();
		
		int i = 0, pos = 0;
		while ( i < end ) {
			// Bytes after the last 0xFF are dropped, so a field only counts once it is terminated.
			if ( pl[i] == (byte) 255 ) {
				try {
					temp.add(
							new String( payload, pos, i - pos, "MS932" ) );
					pos = i + 1;
				} catch ( UnsupportedEncodingException e ) {
					throw new RuntimeException( e );
				}
			}
			i++;
		}
		
		// Up to three fields go to headerFields; fewer than three leaves bodyFields empty.
		int hl = Math.min( 3, temp.size() );
		headerFields.addAll( temp.subList( 0, hl ) );
		bodyFields.addAll( temp.subList( hl, temp.size() ) );
	}
	
	@Override
	public final String getTrailingString() {
		// Uses the third header field when present, otherwise the last run after a zero byte.
		return headerFields.size() > 2 ? headerFields.get( 2 )
				: super.getTrailingString();
	}
	
}
