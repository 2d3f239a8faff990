/*
 * Collects the regulations of one stock in a given category by sending session requests
 * repeatedly. Each request carries the padded stock code, exchange code, category code, a start
 * position and a page size of 3. Each reply gives a total in field 1 and a row count in field 4,
 * followed by rows of 13 fields starting at field 5. Every row becomes a StockRegulation appended
 * to one shared list. The start position grows by one per request, and the loop stops once it
 * exceeds the latest reported total.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.hts.connector.message.RequestPacket;
import jp.co.alravel.hts.connector.message.ResponsePacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.enums.RegulationCategoryType;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.models.StockRegulation;
import jp.co.alravel.pisa.models.symbol.Stock;

public final class StockRegulationService extends HtsBaseClient {
    public StockRegulationService(HtsSessionManager connector) {
        super(connector);
    }

    public final List<StockRegulation> getStockRegulations(Stock stock, RegulationCategoryType regulationCategoryType) {
        List<StockRegulation> stockRegulations = new ArrayList<>();

        int startPos = 0;
        final int count = 3;
        int total;

        do {
            RequestPacket request = createSessionRequest("10300009");

            // 銘柄コード
            request.addString(CodeConverter2.padToFiveChars(stock.getCode()));

            // 取引市場コード
            request.addString(stock.getExchangeCode());

            // 規制種別
            request.addString(CodeConverter2.toRegulationCategoryCode(regulationCategoryType));

            // startPos and count are sent as the last two int arguments of each request.
            request.addInt(startPos);
            request.addInt(count);

            ResponsePacket response = (ResponsePacket) this.connector.sendAndWait(request);

            List<String> bodyFields = response.bodyFields;

            // total is refreshed from each reply, so the loop bound follows the most recent page.
            total = Integer.valueOf(bodyFields.get(1));
            int rowCount = Integer.valueOf(bodyFields.get(4));
            for (int i = 0; i < rowCount; i++) {
                // Row i occupies fields 5+13i to 5+13i+12; for example, row 1 spans fields 18 to
                // 30. subList throws if the body holds fewer rows than rowCount claims.
                List<String> fields = bodyFields.subList(5 + 13 * i, 5 + 13 * i + 13);

                StockRegulation stockRegulation = new StockRegulation();
                stockRegulation.setStockCode(fields.get(2));
                stockRegulation.setRegulationDetailType(CodeConverter.toRegulationDetailType(fields.get(3)));
                stockRegulation.setRegulationOrganisationType(CodeConverter.toRegulationOrganisationType(fields.get(4)));
                stockRegulation.setRegulationMarketType(CodeConverter.toRegulationMarketType(fields.get(5)));
                stockRegulation.setStartDate(CodeConverter.toDateFromYyyymmdd(fields.get(6)));
                stockRegulation.setEndDate(CodeConverter.toDateFromYyyymmdd(fields.get(7)));
                String restrictionRate1 = fields.get(8);
                // Empty rate and amount fields leave their setters uncalled, so those properties
                // keep the values a new StockRegulation starts with.
                if (!TextUtils.isEmpty(restrictionRate1)) {
                    stockRegulation.setRestrictionRate1(new BigDecimal(restrictionRate1));
                }
                String restrictionRate2 = fields.get(9);
                if (!TextUtils.isEmpty(restrictionRate2)) {
                    stockRegulation.setRestrictionRate2(new BigDecimal(restrictionRate2));
                }
                String restrictionAmount = fields.get(10);
                if (!TextUtils.isEmpty(restrictionAmount)) {
                    stockRegulation.setRestrictionAmount(new BigDecimal(restrictionAmount));
                }
                stockRegulation.setRestriction(fields.get(11));
                stockRegulation.setMarginTradeType(CodeConverter.toMarginTradeType(fields.get(12)));

                stockRegulations.add(stockRegulation);
            }

            // The loop runs while startPos is at most total, so a total of 0 still sends exactly
            // one request.
            ++startPos;
        } while (startPos <= total);

        return stockRegulations;
    }
}
