/*
 * Unchecked exception with no message; Initializer throws it when the server connection check
 * fails.
 */
package jp.co.alravel.pisa.libs.exception;

/**
 * <code>connect</code>に失敗したときに投げる例外。<br>
 * 
 */
public class ConnectErrorException extends RuntimeException {

    private static final long serialVersionUID = -5004296970518746740L;
}
