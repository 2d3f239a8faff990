/*
 * Decides whether the power-usage message should appear and shows it in a dialog. TmpPrefs holds
 * the shared state: the last saved update date and a displayed flag. needsDisplay compares
 * incoming data against that state. showPowerInfoDialog shows the text and sets the flag when OK
 * is confirmed. saveShownDate writes the date and the flag together.
 */
package jp.co.alravel.pisa.libs.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.Date;

import jp.co.alravel.pisa.dto.PowerInfoMessageData;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;

/**
 * 電力使用状況画面の制御に使用するクラスです。
 *
 */
public final class PowerInfoHelper {

    /**
     * 電力使用状況メッセージダイアログを準備します。
     *
     * @param fragment
     *            電力使用状況メッセージダイアログをホストするフラグメント
     * @param tag
     *            フラグメントのタグ
     * @param powerInfoMessageData
     *            電力使用状況メッセージデータ
     * @return 準備したダイアログのインスタンス
     */
    public static MessageDialog showPowerInfoDialog(Fragment fragment, String tag,
            PowerInfoMessageData powerInfoMessageData) {
        MessageDialog powerInfoMessage = DialogFinder.getOrCreate(fragment, MessageDialog.class, tag);
        // An instance returned by getOrCreate may already be showing, so it is dismissed before
        // its listener and text are replaced.
        if (powerInfoMessage.isShown()) {
            powerInfoMessage.dismiss();
        }

        powerInfoMessage.okListener = new MessageDialog.OnConfirmListener() {

            @Override
            public void onConfirm(Bundle params) {
                // The message is marked as read only on confirmation. Until the user presses OK,
                // needsDisplay keeps returning true for the same update date.
                TmpPrefs.getInstance().setPowerInfoMessageDisplayed();
            }
        };

        // 画面タッチで消えないようにする
        powerInfoMessage.setCancelable(false);

        // 電力使用状況メッセージ
        powerInfoMessage.showMessageText(powerInfoMessageData.getMessage());

        return powerInfoMessage;
    }
    
    /**
     * 電力使用状況メッセージの更新日付と表示済みかどうかを保存します。
     * @param updateDate
     *          更新日付
     * @param displayed
     *          表示済みかどうか
     */
    public static void saveShownDate(Date updateDate,boolean displayed){
    	// Writes the date and the flag in one call; needsDisplay later compares against this pair.
    	TmpPrefs.getInstance().setPowerInfoMessageUpdate(updateDate,displayed);
    }
    
    /**
     * 電力使用状況メッセージを表示する必要があるかどうか判定します
     * @param powerInfo
     * 			{@link PowerInfoMessageData}
     * @return 電力使用状況メッセージを表示する必要があるかどうかを返します
     */
    public static boolean needsDisplay(PowerInfoMessageData powerInfo){
    	boolean ret = false;
        
    	// When the data's display flag is off, the result is false regardless of what TmpPrefs
    	// holds.
    	if(powerInfo.isDispFlag()){
    		//これまでに表示したことのない電力使用状況メッセージなら表示
    		Date lastUpdateDate = TmpPrefs.getInstance().getPowerInfoMessageUpdate();
    		if(lastUpdateDate == null){
    			// No stored date, for example on first run, means no message has been recorded
    			// yet, so it is shown.
    			ret = true;
    		}else{
    			//表示したことのある電力使用状況メッセージでも、更新日付が同じで、既読の場合以外は表示
    			if(powerInfo.getUpdateDate().compareTo(lastUpdateDate)!=0){
    				// A different update date (compareTo not 0) means new content, which is shown
    				// even if the previous message was read.
    				ret = true;
    			}else{
    				// With the same date, the message is shown again only if it was never
    				// confirmed.
    				if(!TmpPrefs.getInstance().isPowerInfoMessageDisplayed()){
    					ret = true;
    				}
    			}
    		}
    	}
        return ret;
    }
}
