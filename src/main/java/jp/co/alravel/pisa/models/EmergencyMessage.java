/*
 * Holds the most recent emergency notice in a static volatile field mirrored in TmpPrefs, with
 * title, body text and delete and read flags as Lombok-generated properties. loadEmergencyMessage
 * fills the field from storage, so findLastOne and containsEmergencyMessage report null and false
 * until it or a save has run. saveAsLastMessage and clearMessage update the field and the stored
 * value together.
 */
package jp.co.alravel.pisa.models;

import java.io.Serializable;

import jp.co.alravel.pisa.libs.core.TmpPrefs;
import lombok.Data;

/**
 * 緊急告知メッセージ。最後に受信した1件を{@link TmpPrefs}に保存し、メモリ上にも保持します。
 */
@Data
public class EmergencyMessage implements Serializable {

    private static final long serialVersionUID = -2205831172940612738L;

    /** 最後に受信した緊急告知(loadEmergencyMessageで保存値から読み込み) */
    private static volatile EmergencyMessage lastMessage;

    /** タイトル */
    private String title;

    /** 本文 */
    private String bodyText;

    /** 削除要求か */
    private boolean isDeleteRequest;

    /** 既読か */
    private boolean isRead;

    /**
     * 保存されている最後の緊急告知を読み込みます。
     */
    public static void loadEmergencyMessage() {
        lastMessage = TmpPrefs.getInstance().getEmergencyMessage();
    }

    /**
     * 最後の緊急告知を返します。
     * @return 最後の緊急告知(無い場合はnull)
     */
    public static EmergencyMessage findLastOne() {
        return lastMessage;
    }

    /**
     * 緊急告知があるかを返します。
     * @return 緊急告知がある場合はtrue
     */
    public static boolean containsEmergencyMessage() {
        return lastMessage != null;
    }

    /**
     * 最後の緊急告知として保存します。
     * @param message 緊急告知
     */
    public static void saveAsLastMessage(EmergencyMessage message) {
        // Memory is updated before storage; passing null here has the same effect as clearMessage.
        lastMessage = message;
        TmpPrefs.getInstance().setEmergencyMessage(message);
    }

    /**
     * 保存されている緊急告知を消去します。
     */
    public static void clearMessage() {
        lastMessage = null;
        TmpPrefs.getInstance().setEmergencyMessage(null);
    }
}
