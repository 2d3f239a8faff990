package jp.co.alravel.hts.connector.message;

/**
 * Concrete response packet whose 0xFF-separated fields are decoded by {@link ResponsePacket}.
 * 
 *
 */
public class PlainMessage extends ResponsePacket {

}
