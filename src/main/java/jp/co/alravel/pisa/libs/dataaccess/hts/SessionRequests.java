/*
 * Adds nothing to HtsBaseClient; it only passes the session manager to the base constructor.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import jp.co.alravel.hts.connector.transport.HtsSessionManager;

public final class SessionRequests extends HtsBaseClient {
    public SessionRequests(HtsSessionManager session) {
        super(session);
    }
}
