/*
 * Serializable notification payload with a type, alert ID, read-receipt flag and message, plus the
 * symbol type, symbol code and exchange code it concerns.
 */
package jp.co.alravel.pisa.dto;

import jp.co.alravel.pisa.enums.FcmNotificationType;
import jp.co.alravel.pisa.enums.SymbolType;
import lombok.Data;

@Data
public class FcmNotification implements IDto {

    private FcmNotificationType type;

    private String alertId;

    private boolean readReceiptHasSent;

    private String message;

    private SymbolType symbolType;

    private String symbolCode;

    private String exchangeCode;

}
