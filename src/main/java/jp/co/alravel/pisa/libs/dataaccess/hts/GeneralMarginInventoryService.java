/*
 * Fetches the general margin inventory status of one stock with a single blocking session request.
 * The stock code, padded to five characters, and the exchange code are sent as positional
 * arguments. Only the first body field of the reply is read, and CodeConverter turns it into the
 * status's type.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import jp.co.alravel.hts.connector.message.RequestPacket;
import jp.co.alravel.hts.connector.message.ResponsePacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.models.GeneralMarginInventoryStatus;
import jp.co.alravel.pisa.models.symbol.Stock;

public final class GeneralMarginInventoryService extends HtsBaseClient {
    public GeneralMarginInventoryService(HtsSessionManager connector) {
        super(connector);
    }

    public final GeneralMarginInventoryStatus getGeneralMarginInventory(Stock stock) {
        GeneralMarginInventoryStatus GeneralMarginInventoryStatus = new GeneralMarginInventoryStatus();

        RequestPacket request = createSessionRequest("10300013");

        // 銘柄コード
        request.addString(CodeConverter2.padToFiveChars(stock.getCode()));
        // 取引市場コード
        request.addString(stock.getExchangeCode());

        ResponsePacket response = (ResponsePacket) this.connector.sendAndWait(request);

        // An empty body list throws IndexOutOfBoundsException here.
        GeneralMarginInventoryStatus.setGeneralMarginInventoryType(CodeConverter.toGeneralMarginInventoryType(response.bodyFields.get(0)));

        return GeneralMarginInventoryStatus;
    }
}
