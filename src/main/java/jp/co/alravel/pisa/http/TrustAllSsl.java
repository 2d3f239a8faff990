/*
 * An empty final class with no fields or methods.
 */
package jp.co.alravel.pisa.http;

public final class TrustAllSsl {
	
	/* NOP */
	
}
