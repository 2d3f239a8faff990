/*
 * Concrete data-access client that only passes the session manager up to HtsBaseClient.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import jp.co.alravel.hts.connector.transport.HtsSessionManager;

public final class HtsDataAccess extends HtsBaseClient {
    public HtsDataAccess(HtsSessionManager session) {
        super(session);
    }
}
