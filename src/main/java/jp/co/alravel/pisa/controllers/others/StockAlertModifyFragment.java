/*
 * Edit screen for an existing alert, built on the shared entry form. Modify and delete each go
 * through a confirm dialog found by tag, then a background task that calls update or destroy on
 * the alert and steps back on success. The buttons are re-enabled when a dialog closes, when
 * validation fails and when a task errors. Pending tasks are cancelled on pause.
 */
package jp.co.alravel.pisa.controllers.others;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.exception.ServerErrorException;
import jp.co.alravel.pisa.libs.exception.ServerValidationErrorException;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.StockAlert;
import jp.co.alravel.pisa.viewcomponents.FormLinearLayout;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;
import jp.co.alravel.pisa.viewcomponents.dialogs.ConfirmDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;

public class StockAlertModifyFragment extends AbstractStockAlertEntryFragment {

	protected FormLinearLayout formLayout;
	
	protected TriggerButton modifyButton;
	
	protected TriggerButton deleteButton;

	private ConfirmDialog modifyDialog;
	private ConfirmDialog deleteDialog;

	private ProgressTask<StockAlert, Void> modifyTask;
	private ProgressTask<StockAlert, Void> deleteTask;

	@Override
	public int getTaskId() {
		return R.id.tab_others;
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// タスクのキャンセル
		if(modifyTask != null) {
			modifyTask.cancelTask();
		}
		if(deleteTask != null) {
			deleteTask.cancelTask();
		}
	}
	
	@Override
	public void onResume() {
		Analytics.sendScreenView("アラート編集");
		super.onResume();
		// Runs after super.onResume, which has already started loading the price for symbol.
		priceInfoView.start(symbol);
	}

	/** ここから先UI用メソッド */

	protected void initModifyConfirmDialog() {
		
		// ダイアログを確保
		modifyDialog = DialogFinder.getOrCreate(this, ConfirmDialog.class, "modify");

		// OKボタン押下時の処理
		modifyDialog.okListener = new MessageDialog.OnConfirmListener() {
			@Override
			public void onConfirm(Bundle params) {
				doModify();
			}
		};

		// クローズ時にボタンを有効化
		modifyDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				modifyButton.setEnabled(true);
			}
		});
	}

	protected void doModify() {
		
		// The alert is rebuilt from the form and carries the edited alert's identifier, which ties
		// it to the existing alert.
		StockAlert alert = getNewStockAlert();
		
		modifyTask = new ProgressTask<StockAlert, Void>(getActivity(), true) {

			@Override
			public Void doWork(StockAlert... params) {
				params[0].update();
				return null;
			}

			@Override
			public void onResult(Void result) {
				backFragment();
			}

			@Override
			protected void onError2(Throwable error) {
				// Only server errors reach the base handler, wrapped as validation errors. Any
				// other error just re-enables the button.
				if (error instanceof ServerErrorException) {
					super.onError2(new ServerValidationErrorException((ServerErrorException)error));
				}
				modifyButton.setEnabled(true);
			}
		};
		
		modifyTask.execute(alert);
	}
	
	protected void initDeleteConfirmDialog() {
		
		// ダイアログを確保
		deleteDialog = DialogFinder.getOrCreate(this, ConfirmDialog.class, "delete");

		// OKボタン押下時の処理
		deleteDialog.okListener = new MessageDialog.OnConfirmListener() {
			@Override
			public void onConfirm(Bundle params) {
				doDelete();
			}
		};

		// クローズ時にボタンを有効化
		deleteDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				deleteButton.setEnabled(true);
			}
		});
	}
	
	protected void doDelete() {
		
		deleteTask = new ProgressTask<StockAlert, Void>(getActivity(), true) {

			@Override
			public Void doWork(StockAlert... params) {
				params[0].destroy();
				return null;
			}

			@Override
			public void onResult(Void result) {
				backFragment();
			}

			@Override
			protected void onError2(Throwable error) {
				if (error instanceof ServerErrorException) {
					super.onError2(new ServerValidationErrorException((ServerErrorException)error));
				}
				deleteButton.setEnabled(true);
			}
		};
		
		// Deletes the alert as it was loaded, not one built from the edited form values.
		deleteTask.execute(stockAlert);
	}

	/** 編集ボタン処理 */
	protected void onClickModify() {
		
		// The confirm dialog is shown only for valid input. On failure the button is re-enabled
		// here, since no dialog will close to do it.
		if(!validate()) {
			modifyButton.setEnabled(true);
			return;
		}
		
		modifyDialog.showMessageRes(R.string.O0046);
	}
	
	/** 削除ボタン処理 */
	protected void onClickDelete() {
		deleteDialog.showMessageRes(R.string.O0047);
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
