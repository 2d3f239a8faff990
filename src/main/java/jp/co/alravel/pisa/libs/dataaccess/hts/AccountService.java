/*
 * Reads balances and trading power for the logged-in account from the server, using one blocking
 * request per figure or group of figures. Each method builds a session request with
 * createSessionRequest and a fixed request code, then appends its arguments in the order the
 * server expects. It sends the request through sendAndWait on the shared connector and parses
 * positional string fields of the reply into BigDecimal or model objects. getAccountStatus and
 * getAccountDetail also read the margin, future and option trade statuses of the Session's login
 * account, so a logged-in session must exist before they are called. getAvailableAmount chains two
 * requests, feeding the first reply into the second.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.co.alravel.hts.connector.message.RequestPacket;
import jp.co.alravel.hts.connector.message.ResponsePacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.models.Account;
import jp.co.alravel.pisa.models.AccountAssets;
import jp.co.alravel.pisa.models.Session;

public final class AccountService extends HtsBaseClient {
    public AccountService(HtsSessionManager connector) {
        super(connector);
    }

    public final BigDecimal getCashBalance() {
        RequestPacket request = createSessionRequest("17000060");
        ResponsePacket response = (ResponsePacket) this.connector.sendAndWait(request);
        List<String> bodyFields = response.bodyFields;
        // An empty or non-numeric first field makes the BigDecimal constructor throw
        // NumberFormatException, and an empty body list throws IndexOutOfBoundsException.
        return new BigDecimal(bodyFields.get(0));
    }

    public final BigDecimal getAvailableAmount() {
        RequestPacket firstRequest = createSessionRequest("10300008");
        ResponsePacket firstResponse = (ResponsePacket) this.connector.sendAndWait(firstRequest);
        List<String> firstBody = firstResponse.bodyFields;
        // The first field of the first reply is passed unchanged as the only argument of the
        // second request, so the two calls must run in this order.
        String tradeMarketCode = firstBody.get(0);

        RequestPacket secondRequest = createSessionRequest("17000064");
        secondRequest.addString(tradeMarketCode);

        ResponsePacket response = (ResponsePacket) this.connector.sendAndWait(secondRequest);
        List<String> bodyFields = response.bodyFields;
        return new BigDecimal(bodyFields.get(0));
    }

    /**
     * 余力情報取得
     *
     * @return 余力情報
     */
    public final AccountAssets.TradingPowerData getAccountStatus() {

        RequestPacket aRequestPacket = createSessionRequest("17000042");
        Session currentSession = Session.getCurrentSession();
        Account account = currentSession.getLoginAccount();
        // The three status codes are appended in margin, future, option order; the request is
        // positional, so reordering these lines changes what the server receives.
        aRequestPacket.addString(CodeConverter2.toTradeStatusCode(account.getMarginTradeStatus()));
        aRequestPacket.addString(CodeConverter2.toTradeStatusAltCode(account.getFutureTradeStatus()));
        aRequestPacket.addString(CodeConverter2.toTradeStatusThirdCode(account.getOptionTradeStatus()));

        ResponsePacket response = (ResponsePacket) this.connector.sendAndWait(aRequestPacket);
        List<String> bodyFields = response.bodyFields;
        AccountAssets.TradingPowerData tradingPowerData = new AccountAssets.TradingPowerData();
        // Fields 0, 1 and 3 go through the BigDecimal constructor, which throws on an empty field,
        // while field 2 goes through CodeConverter.stringToBigDecimal.
        tradingPowerData.stockBuyingPower =
                new BigDecimal(bodyFields.get(0));
        tradingPowerData.marginTradingPower =
                new BigDecimal(bodyFields.get(1));
        tradingPowerData.capacityRatio =
                CodeConverter.stringToBigDecimal(bodyFields.get(2));
        tradingPowerData.withdrawalLimit =
                new BigDecimal(bodyFields.get(3));
        AccountAssets.PowerInfoMessageData2 powerInfoMessageData = new AccountAssets.PowerInfoMessageData2();
        // Fields 4 to 6 fill the message block: display flag, update timestamp and message text.
        powerInfoMessageData.dispFlag = CodeConverter.isFlagSet(response.bodyFields.get(4));
        String pdtime = response.bodyFields.get(5);
        Date pDate = null;
        // An empty or null timestamp leaves updateDate null; otherwise the text must have at least
        // 14 characters or substring throws StringIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(pdtime)) {
            //"YYYYMMDDhhmmss"形式の文字列
            String year = pdtime.substring(0, 4);
            String month = pdtime.substring(4, 6);
            String day = pdtime.substring(6, 8);
            String hour = pdtime.substring(8, 10);
            String minute = pdtime.substring(10, 12);
            String second = pdtime.substring(12, 14);
            // The calendar uses the Asia/Tokyo zone, so the digits are read as Tokyo wall-clock
            // time whatever the device zone is. The month is lowered by one because Calendar
            // months start at 0, so month text 01 becomes 0.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
            calendar.set(Calendar.YEAR, Integer.parseInt(year));
            calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
            calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
            calendar.set(Calendar.SECOND, Integer.parseInt(second));
            // Milliseconds are zeroed so the Date keeps nothing from the current time that
            // getInstance started with.
            calendar.set(Calendar.MILLISECOND, 0);
            pDate = calendar.getTime();
        }
        powerInfoMessageData.updateDate = pDate;
        powerInfoMessageData.message = bodyFields.get(6);
        tradingPowerData.powerInfoMessageData = powerInfoMessageData;
        return tradingPowerData;
    }

    /**
     * 保有銘柄の合計情報を取得する
     *
     * @return StockBalanceData
     */
    public final AccountAssets.StockBalanceData getMarginLimits() {
        AccountAssets.StockBalanceData rc = null;

        RequestPacket aRequestPacket = createSessionRequest("16210064");

        // Two empty strings and the ints 0 and 1 make up the four request arguments; only fields 3
        // and 4 of the reply are used.
        aRequestPacket.addString("");
        aRequestPacket.addString("");
        aRequestPacket.addInt(0);
        aRequestPacket.addInt(1);
        ResponsePacket response = (ResponsePacket) this.connector.sendAndWait(aRequestPacket);
        rc = new AccountAssets.StockBalanceData();

        String marketValueTotal = response.bodyFields.get(3);
        // An empty field becomes null instead of reaching the BigDecimal constructor.
        rc.marketValueTotal = TextUtils.isEmpty(marketValueTotal) ? null : new BigDecimal(marketValueTotal);

        String unrealizedPLTotal = response.bodyFields.get(4);
        rc.unrealizedPLTotal = TextUtils.isEmpty(unrealizedPLTotal) ? null : new BigDecimal(unrealizedPLTotal);

        return rc;
    }

    /**
     * 建余力を取得する（証金／保証金建ての合計）
     *
     * @return MarginBalanceData
     */
    public final AccountAssets.MarginBalanceData getAccountDetail() {
        AccountAssets.MarginBalanceData rc = null;

        RequestPacket aRequestPacket = createSessionRequest("16220060");

        // Five empty strings, the three account trade-status codes and the strings 0 and 1 make up
        // the ten positional arguments.
        aRequestPacket.addString("");
        aRequestPacket.addString("");
        aRequestPacket.addString("");
        aRequestPacket.addString("");
        aRequestPacket.addString("");

        Session session = Session.getCurrentSession();
        Account account = session.getLoginAccount();
        aRequestPacket.addString(CodeConverter2.toTradeStatusCode(account.getMarginTradeStatus()));
        aRequestPacket.addString(CodeConverter2.toTradeStatusAltCode(account.getFutureTradeStatus()));
        aRequestPacket.addString(CodeConverter2.toTradeStatusThirdCode(account.getOptionTradeStatus()));

        aRequestPacket.addString("0");
        aRequestPacket.addString("1");

        ResponsePacket response = (ResponsePacket) this.connector.sendAndWait(aRequestPacket);

        rc = new AccountAssets.MarginBalanceData();
        String tradeValueTotal = response.bodyFields.get(7);
        rc.tradeValueTotal = TextUtils.isEmpty(tradeValueTotal) ? null : new BigDecimal(tradeValueTotal);

        String unrealizedPLTotal = response.bodyFields.get(8);
        rc.unrealizedPLTotal = TextUtils.isEmpty(unrealizedPLTotal) ? null : new BigDecimal(unrealizedPLTotal);

        // Unlike fields 7 and 8, an empty count is not mapped to null, so Integer.parseInt throws
        // NumberFormatException on it.
        rc.openInterestCount = Integer.parseInt(response.bodyFields.get(9));

        return rc;
    }
}
