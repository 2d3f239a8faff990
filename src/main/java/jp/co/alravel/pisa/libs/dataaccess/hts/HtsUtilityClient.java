package jp.co.alravel.pisa.libs.dataaccess.hts;

import jp.co.alravel.hts.connector.transport.Session2;

/**
 * Adds nothing to HtsBaseClient; it only binds a session.
 */
public final class HtsUtilityClient extends HtsBaseClient {
    public HtsUtilityClient(Session2 session) {
        super(session);
    }
}
