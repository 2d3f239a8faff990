/*
 * Final PlainMessage subtype with no members of its own, for requests that need nothing beyond
 * what PlainMessage provides.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts.request;

import jp.co.alravel.hts.connector.message.PlainMessage;

public final class EmptyRequest extends PlainMessage {

}
