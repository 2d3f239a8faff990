/*
 * Models one price alert and turns it into fixed-layout packets sent through the connector of the
 * shared StockAlertLoader. save() registers a new alert and takes its identifier from the reply,
 * update() resends the same layout with that identifier, destroy() sends only account and
 * identifier, and findAll() pages through the stored alerts. Every request reads the login account
 * from Session.getCurrentSession(), so a session holding an account must exist first.
 */
package jp.co.alravel.pisa.models;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.message.ExtendedHeader;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.StockAlertTriggerConditionType;
import jp.co.alravel.pisa.enums.StockAlertTriggerStatusType;
import jp.co.alravel.pisa.enums.StockAlertTriggerType;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsBaseClient;
import jp.co.alravel.pisa.libs.dataaccess.hts.StockAlertLoader;
import jp.co.alravel.pisa.libs.dataaccess.hts.conversion.CodeConverter2;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.NamedRequest;
import jp.co.alravel.pisa.models.symbol.Symbol;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 銘柄アラートを表すドメインオブジェクトクラスです。
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class StockAlert implements IModel {

    /** 銘柄アラートデータアクセスオブジェクト */
    private static StockAlertLoader stockAlertLoader =
                                PisaApplication.getInstance().stockAlertLoader;
    /** 銘柄アラート識別子 */
    private long identifier;

    /** 銘柄 */
    private Symbol symbol;

    /** トリガタイプ */
    private StockAlertTriggerType triggerType;

    /** トリガ値 */
    private BigDecimal triggerValue;

    /** トリガ条件 */
    private StockAlertTriggerConditionType triggerConditionType;

    /** 銘柄アラートトリガステータス */
    private StockAlertTriggerStatusType triggerStatusType;

    /** トリガ日時 */
    private Date triggerDatetime;

    /**
     * この銘柄アラートでは取得処理を行いません。
     */
    @Override
    public void fetch() {
        // do nothing
    }

    /**
     * この銘柄アラートを登録し、採番された識別子を設定します。
     *
     * {@inheritDoc}
     *
     */
    @Override
    public void save() {
        HtsBaseClient client = stockAlertLoader;
        BufferPacket request = new NamedRequest("9602");
        request.getHeader().toGoSvr = 4;
        request.getHeader().cpFlag = 64;
        // The fixed-width fields (20, 4, 9, 2, 8, 1, 6) take 50 of the 56 bytes, leaving 6 for the
        // four code strings.
        request.allocatePayload(56);
        Account loginAccount = Session.getCurrentSession().getLoginAccount();
        // Branch code and account id are joined and right-padded with spaces to 20 characters, so
        // "123" and "4567" become "1234567" followed by 13 spaces.
        request.putFixedString(String.format("%1$-20s", loginAccount.getBranchCD() + loginAccount.getAccountID()), 20);
        // These 4 bytes are where update() writes the identifier, which a new alert does not have
        // yet.
        request.skip(4);
        Symbol symbol = getSymbol();
        request.putString(CodeConverter2.toSymbolTypeCode(symbol.getType()));
        request.putString(symbol.getExchangeCode());
        // Only stock codes go through padToFiveChars; other symbol codes go into the 9-character
        // field unchanged.
        if (symbol.getType() == SymbolType.STOCK) {
            request.putFixedString(CodeConverter2.padToFiveChars(symbol.getCode()), 9);
        } else {
            request.putFixedString(symbol.getCode(), 9);
        }
        request.putString(CodeConverter2.toAlertTriggerCode(getTriggerType()));
        request.skip(2);
        // Every branch writes exactly one long, so the condition and status fields keep their
        // offsets.
        switch (getTriggerType()) {
            case STOCK_PRICE:
                request.putLong(CodeConverter2.toScaledLong(getTriggerValue(), symbol));
                break;
            // For example, 2.5 becomes 250; longValue then drops any remaining fraction, so 1.234
            // is sent as 123.
            case UP_DOWN_RATIO:
                // 百分率を100倍した整数で送る
                request.putLong(getTriggerValue().multiply(new BigDecimal("100")).longValue());
                break;
            case VOLUME:
                // Any fractional part is dropped, so 1500.9 is sent as 1500.
                request.putLong(getTriggerValue().longValue());
                break;
            default:
                request.putLong(0L);
                break;
        }
        request.putByte(CodeConverter2.toTriggerConditionCode(getTriggerConditionType()));
        request.putString(CodeConverter2.toAlertStatusCode(getTriggerStatusType()));
        request.skip(6);
        // The new identifier is the first int of the reply buffer, widened to long.
        setIdentifier(((BufferPacket) client.connector.sendAndWait(request)).buffer.getInt());
    }

    /**
     * この銘柄アラートを永続的媒体から破棄します。
     *
     * {@inheritDoc}
     *
     */
    @Override
    public void destroy() {
        HtsBaseClient client = stockAlertLoader;
        BufferPacket request = new NamedRequest("9604");
        request.getHeader().toGoSvr = 4;
        request.getHeader().cpFlag = 64;
        // The 20-byte padded account plus the 4-byte identifier fill the 24-byte payload.
        request.allocatePayload(24);
        Account loginAccount = Session.getCurrentSession().getLoginAccount();
        request.putFixedString(String.format("%1$-20s", loginAccount.getBranchCD() + loginAccount.getAccountID()), 20);
        request.putUInt(getIdentifier());
        client.connector.sendAndWait(request);
    }

    /**
     * この銘柄アラートを更新します。
     */
    public void update() {
        HtsBaseClient client = stockAlertLoader;
        BufferPacket request = new NamedRequest("9603");
        request.getHeader().toGoSvr = 4;
        request.getHeader().cpFlag = 64;
        // Same 56-byte layout as save(), except that the 4 bytes save() skips carry the
        // identifier, so the alert must already have one.
        request.allocatePayload(56);
        Account loginAccount = Session.getCurrentSession().getLoginAccount();
        request.putFixedString(String.format("%1$-20s", loginAccount.getBranchCD() + loginAccount.getAccountID()), 20);
        request.putUInt(getIdentifier());
        Symbol symbol = getSymbol();
        request.putString(CodeConverter2.toSymbolTypeCode(symbol.getType()));
        request.putString(symbol.getExchangeCode());
        if (symbol.getType() == SymbolType.STOCK) {
            request.putFixedString(CodeConverter2.padToFiveChars(symbol.getCode()), 9);
        } else {
            request.putFixedString(symbol.getCode(), 9);
        }
        request.putString(CodeConverter2.toAlertTriggerCode(getTriggerType()));
        request.skip(2);
        switch (getTriggerType()) {
            case STOCK_PRICE:
                request.putLong(CodeConverter2.toScaledLong(getTriggerValue(), symbol));
                break;
            case UP_DOWN_RATIO:
                // 百分率を100倍した整数で送る
                request.putLong(getTriggerValue().multiply(new BigDecimal("100")).longValue());
                break;
            case VOLUME:
                request.putLong(getTriggerValue().longValue());
                break;
            default:
                request.putLong(0L);
                break;
        }
        request.putByte(CodeConverter2.toTriggerConditionCode(getTriggerConditionType()));
        request.putString(CodeConverter2.toAlertStatusCode(getTriggerStatusType()));
        request.skip(6);
        client.connector.sendAndWait(request);
    }

    /**
     * 全ての銘柄アラートを取得します。
     */
    public static List<StockAlert> findAll() {
        HtsBaseClient client = stockAlertLoader;
        List<StockAlert> list = new ArrayList<>();
        BufferPacket request = new NamedRequest("9601");
        request.getHeader().toGoSvr = 4;
        request.getHeader().cpFlag = 64;
        // A key of 0 asks for the first page; each reply supplies the next key, and a returned 0
        // ends the loop.
        long nextKey = 0L;
        do {
            // The payload is rebuilt on every pass while the same request and header are reused:
            // 20 account, 4 skipped, 3 for "100", 1 skipped and 4 key bytes fill 32.
            request.allocatePayload(32);
            Account loginAccount = Session.getCurrentSession().getLoginAccount();
            request.putFixedString(loginAccount.getBranchCD() + loginAccount.getAccountID(), 20);
            request.skip(4);
            request.putString("100");
            request.skip(1);
            // Because the header object is reused, reqType stays 50 for every later page once it
            // has been set.
            if (nextKey != 0L) {
                // 続きの取得であることをヘッダに示す
                ((ExtendedHeader) request.getHeader()).reqType = 50;
            }
            request.putUInt(nextKey);
            BufferPacket response = (BufferPacket) client.connector.sendAndWait(request);
            // Each reply starts with the record count for this page and then the next key,
            // followed by the records that parseStockAlerts reads.
            int count = response.readInt();
            // The key is read as an int and widened, so any non-zero value, negative included,
            // requests another page.
            nextKey = response.readInt();
            list.addAll(StockAlertLoader.parseStockAlerts(response, count));
        } while (nextKey != 0L);
        // Pages are appended in arrival order; with no alerts and a zero key the list is empty.
        return list;
    }
}
