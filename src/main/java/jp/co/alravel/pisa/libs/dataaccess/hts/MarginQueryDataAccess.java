/*
 * Passes its session to HtsBaseClient and declares nothing besides that constructor.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import jp.co.alravel.hts.connector.transport.HtsSessionManager;

public final class MarginQueryDataAccess extends HtsBaseClient {

    /**
     * Constructor
     */
    public MarginQueryDataAccess(HtsSessionManager session2) {
        super(session2);
    }

}
