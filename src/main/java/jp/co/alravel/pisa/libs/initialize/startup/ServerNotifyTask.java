/*
 * Sends one request with an empty payload over the application's connection monitor during
 * startup. It reads no reply and reports one step under the launching title.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.ConnectionMonitor;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsBaseClient;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.BaseRequest;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;

public final class ServerNotifyTask extends InitializeTask {

    /**
     * Taken from the application singleton when the task is constructed.
     */
    ConnectionMonitor htsConnector;

    public ServerNotifyTask() {
        super();

        this.htsConnector = PisaApplication.getInstance().connectionMonitor;
    }

    @Override
    public final void execute(InitializeParam param) {

        // Used through its HtsBaseClient type, whose connector sends the packet.
        HtsBaseClient htsClient = this.htsConnector;

        BufferPacket request = new BaseRequest();
        // Fixed header values for this request; the body is an empty byte array.
        request.getHeader().trCode = "9999";
        request.getHeader().packetId = 8;

        byte[] payload = new byte[]{};
        request.setPayload(payload);

        htsClient.connector.sendRequest(request);
    }

    @Override
    public final int getTitleRes() {
        return R.string.init_launching;
    }

    @Override
    public final int getStepCount() {
        return 1;
    }
}
