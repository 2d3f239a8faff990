/*
 * Edits and saves the trading-password, push-notification and default-SOR settings. initView fills
 * the controls from ApplicationSetting, and checkOmitted and onViewStateRestored keep the password
 * box enabled only while the omit box is checked. When the omit box is checked, clickSettingButton
 * first verifies the typed password through Order in a ProgressTask. updateApplicationSetting then
 * writes and saves every control before the finish dialog appears, and its OK returns to the menu.
 */
package jp.co.alravel.pisa.controllers.others;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.enums.SorType;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.ApplicationProperty;
import jp.co.alravel.pisa.models.ApplicationSetting;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;

/**
 * 設定.取引パスワード設定画面
 *
 */
public class TradingPasswordSettingFragment extends OthersTabFragment {

	/** 取引パスワード入力省略チェックボックス */
	public CheckBox omitTradingPasswordCheckBox;
	
	/** 取引パスワード */
	public EditText tradingPasswordEditText;

	/** プッシュ通知許可スイッチの枠 */
	public ViewGroup fcmArea;

	/** プッシュ通知許可スイッチ */
	public CheckBox fcmCheckBox;
	
	/** SORデフォルト */
	public CheckBox sorTypeCheckBox;

	/** 取引パスワード確認完了ダイアログ */
	private MessageDialog finishDialog;

	/** エラーポップアップダイアログ */
	private MessageDialog errorMessageDialog;
	
	/** 取引パスワード確認タスク */
	private ProgressTask<Void, Void> confirmTask;
	/**
	 * ビューの設定
	 */
	protected void initView() {
		ApplicationSetting setting = ApplicationSetting.get();
		omitTradingPasswordCheckBox.setChecked(setting.isOmitTradingPassword());
		// The box is enabled exactly when omitting is on, because the password is stored only in
		// that case.
		tradingPasswordEditText.setEnabled(setting.isOmitTradingPassword());
		tradingPasswordEditText.setText(setting.getSavedTradingPassword());

		// Without a stored FCM token, the switch and its area are disabled and unchecked;
		// updateApplicationSetting then leaves the saved FCM flag as it was.
		if (!TextUtils.isEmpty(ApplicationProperty.getStringValue("pisa.fcm.token"))) {
			fcmCheckBox.setChecked(setting.isFcmEnabled());
		} else {
			fcmCheckBox.setChecked(false);
			fcmCheckBox.setEnabled(false);
			fcmArea.setEnabled(false);
		}
		sorTypeCheckBox.setChecked(setting.getSorTypeDefault() == SorType.ON);
	}
	
	/**
	 * 画面状態復元後の処理<br/>
	 * ・取引パスワード入力欄の活性状態を復元する
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Restored state may check or clear the checkbox after initView ran, so the box's enabled
		// state is synced again here.
		tradingPasswordEditText.setEnabled(omitTradingPasswordCheckBox.isChecked());
	}

	/**
	 * エラーポップアップダイアログの設定
	 */
	public void initErrorMessageDialog() {
		errorMessageDialog = DialogFinder.getOrCreate(this, MessageDialog.class);
	}

	/**
	 * 取引パスワード確認完了ダイアログの設定
	 */
	public void initFinishDialog() {
		finishDialog = DialogFinder.getOrCreate(this, MessageDialog.class);
		finishDialog.okListener = new MessageDialog.OnConfirmListener() {
			@Override
		    public void onConfirm(Bundle extra) {
				toMenu();
			}
		};
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Cancels any confirmation still in progress when the screen pauses.
		if (confirmTask != null) {
			confirmTask.cancelTask();
		}
		// ソフトウェアキーボード非表示
		InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(tradingPasswordEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onResume() {
		Analytics.sendScreenView("設定");
		super.onResume();
	}

	/**
	 * 省略チェックに応じて取引パスワード入力欄の活性状態を切り替えます
	 */
	public void checkOmitted() {
		tradingPasswordEditText.setEnabled(omitTradingPasswordCheckBox.isChecked());
	}
	
	/**
	 * 設定ボタン押下時の処理
	 */
	public void clickSettingButton() {
		// Omit on with empty input shows E0004 and saves nothing; omit on with input confirms the
		// password in the background before saving; omit off saves at once.
		if (omitTradingPasswordCheckBox.isChecked()) {
			if (TextUtils.isEmpty(tradingPasswordEditText.getText().toString())) {
				errorMessageDialog.showMessageRes(R.string.E0004);
			} else {
				// 取引パスワードを確認
				confirmTask = new ProgressTask<Void, Void>(getActivity()) {
					@Override
					public Void doWork(Void... params) {
						// Settings are written only in onResult, after this confirmation returns.
						Order.confirmTradingPassword(tradingPasswordEditText.getText().toString());
						return null;
					}
					
					@Override
					public void onResult(Void result) {
						updateApplicationSetting();
						finishDialog.showMessageRes(R.string.E0005);
					}
				};
				confirmTask.execute();
			}
		} else {
			updateApplicationSetting();

			finishDialog.showMessageRes(R.string.E0005);
		}
	}

	/**
	 * アプリケーション設定を更新する
	 */
	private void updateApplicationSetting() {
		ApplicationSetting setting = ApplicationSetting.get();
		setting.setOmitTradingPassword(omitTradingPasswordCheckBox.isChecked());
		// Turning omission off stores an empty string, which clears any previously saved password.
		setting.setSavedTradingPassword(omitTradingPasswordCheckBox.isChecked() ? tradingPasswordEditText.getText().toString() : "");
		// fcmArea is disabled only when initView found no token, so the FCM flag is written only
		// when a token existed.
		if (fcmArea.isEnabled()) {
			setting.setFcmEnabled(fcmCheckBox.isChecked());
		}
		setting.setSorTypeDefault(sorTypeCheckBox.isChecked() ? SorType.ON : SorType.OFF);
		setting.save();
	}
	
}
