/*
 * Entry screen for a new alert, built on the shared form. register validates, saves the built
 * alert in a background task and, on success, returns to the alert list. Server errors are shown
 * as validation errors, and the register button is re-enabled on any failure.
 */
package jp.co.alravel.pisa.controllers.others;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.exception.ServerErrorException;
import jp.co.alravel.pisa.libs.exception.ServerValidationErrorException;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.StockAlert;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;

/**
 * アラート登録画面のフラグメント
 */
public class StockAlertRegisterFragment extends AbstractStockAlertEntryFragment {
	
	protected FormLinearLayout formLayout;
	
	protected TriggerButton registerButton;

	private ProgressTask<StockAlert, Void> registerTask;
	
	@Override
	public int getTaskId() {
		return R.id.tab_others;
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if(registerTask != null) {
			registerTask.cancelTask();
		}
	}
	
	@Override
	public void onResume() {
		Analytics.sendScreenView("アラート入力");
		super.onResume();
		priceInfoView.start(symbol);
	}

	/** ここから先UI用メソッド */
	
	/** 登録ボタン処理 */
	protected void register() {
		
		// stockAlert is null on this screen, so the built alert has no identifier.
		StockAlert alert = getNewStockAlert();
		if(!validate()) {
			registerButton.setEnabled(true);
			return;
		}
		
		// 登録処理
		registerTask = new ProgressTask<StockAlert, Void>(getActivity(), true) {

			@Override
			public Void doWork(StockAlert... params) {
				params[0].save();
				return null;
			}

			@Override
			public void onResult(Void result) {
				onRegisterExecuted();
			}
			
			@Override
			protected void onError2(Throwable error) {
				if (error instanceof ServerErrorException) {
					// Only server errors reach the base handler, wrapped as validation errors.
					// Other errors only re-enable the button.
					super.onError2(new ServerValidationErrorException((ServerErrorException)error));
				}
				registerButton.setEnabled(true);
			}
		};
		
		registerTask.execute(alert);
	}
	
	protected void onRegisterExecuted() {
		// Passes the list fragment's class to backFragment instead of stepping back one screen.
		backFragment(StockAlertListFragment_.class);
	}

	/** 戻るボタン処理 */
	protected void back() {
		backFragment();
	}
	
	@Override
	public void setIgnoreTouchEvent(boolean ignore) {
		formLayout.setIgnoreTouchEvent(ignore);
	}
}
