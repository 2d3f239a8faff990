/*
 * Fetches product attributes for one stock with a session request carrying the padded stock code
 * and the exchange code. The reply is read as two fields in sequence: the first goes through
 * CodeConverter.isFlagSet into setRegShortSellPrcFlg, and the second goes through toSorStockType
 * into setSorStockType.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import java.util.Iterator;

import jp.co.alravel.hts.connector.message.RequestPacket;
import jp.co.alravel.hts.connector.message.ResponsePacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.models.ProductInfo;
import jp.co.alravel.pisa.models.symbol.Stock;

public final class ProductInfoService extends HtsBaseClient {
    public ProductInfoService(HtsSessionManager connector) {
        super(connector);
    }

    public final ProductInfo getProductInfo(Stock stock) {
        RequestPacket request = createSessionRequest("10300014");

        // 銘柄コード
        request.addString(CodeConverter2.padToFiveChars(stock.getCode()));

        // 取引市場コード
        request.addString(stock.getExchangeCode());

        ResponsePacket response = (ResponsePacket) this.connector.sendAndWait(request);

        // The iterator reads fields in order, so the two next calls must keep this sequence; a
        // body with fewer than two fields throws NoSuchElementException.
        Iterator<String> fieldIterator = response.bodyFields.iterator();

        ProductInfo productInfo = new ProductInfo();
        productInfo.setRegShortSellPrcFlg(CodeConverter.isFlagSet(fieldIterator.next()));
        productInfo.setSorStockType(CodeConverter.toSorStockType(fieldIterator.next()));

        return productInfo;
    }

}
