/*
 * Drives the Others-tab menu. Each action pushes another screen onto the tab, shows the latest
 * emergency message, or opens a confirm dialog whose OK listener starts a browser or another app.
 * initDialog creates the five confirm dialogs and wires their listeners. It must run before any
 * confirm action, because those methods only call showMessageRes on the fields it sets. URLs and
 * package names are read from ApplicationMessage when OK is pressed.
 */
package jp.co.alravel.pisa.controllers.others;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.ApplicationMessage;
import jp.co.alravel.pisa.models.EmergencyMessage;
import jp.co.alravel.pisa.viewcomponents.dialogs.ConfirmDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.InfoDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;

/**
 * 「その他」タブ配下のメニュー
 *
 */
public class OthersMenuFragment extends OthersTabFragment {
	
	/** ホームページ */
	private ConfirmDialog homePageDialog;
	
	/** 入出金操作 */
	private ConfirmDialog depositsAndWithdrawalDialog;
	
	/** 口座開設 */
	private ConfirmDialog openMarginAccountDialog;

	/** FX画面遷移ダイアログ */
	private ConfirmDialog launchFxAppDialog;

	/** 先物アプリ画面遷移ダイアログ */
	private ConfirmDialog launchFutureAppDialog;

	@Override
	public void onResume() {
		Analytics.sendScreenView("メニュー（その他）");
		super.onResume();
	}
	
	/**
	 * ホームページ表示。<br/>
	 * <p>
	 * 確認メッセージを表示<br/>
	 * YESが選択された場合のみ、ブラウザを起動。NOの場合は何もしない。	
	 */
	protected void web() {
		// Only shows the prompt; the browser is opened by the OK listener that initDialog
		// attached, and cancelling does nothing.
		homePageDialog.showMessageRes(R.string.O0001);
	}
	
	/**
	 * 入出金操作。<br/>
	 * <p>
	 * 確認メッセージを表示<br/>
	 * YESが選択された場合のみ、ブラウザを起動。NOの場合は何もしない。	
	 */
	protected void depositsAndWithdrawal() {
		depositsAndWithdrawalDialog.showMessageRes(R.string.O0001);
	}
	
	/**
	 * 口座開設。<br/>
	 * <p>
	 * 確認メッセージを表示<br/>
	 * YESが選択された場合のみ、ブラウザを起動。NOの場合は何もしない。	
	 */
	protected void openMarginAccount() {
		openMarginAccountDialog.showMessageRes(R.string.O0001);
	}
	
	/**
	 * 「お知らせ」画面を表示。
	 */
	protected void information() {
		// information, stockAlert and viewAccount use the one-argument pushFragment, while
		// settings passes an explicit null second argument.
		pushFragment(InformationFragment_.class);
	}
	
	/**
	 * 設定クリック。<br/>
	 * <p>
	 * 「設定」画面を表示。
	 */
	protected void settings() {
		pushFragment(SettingsFragment_.class, null);
	}
	
	/**
	 * ストックアラート一覧
	 */
	protected void stockAlert() {
		pushFragment(StockAlertListFragment_.class);
	}
	
	/**
	 * 口座状況を表示
	 */
	protected void viewAccount() {
		pushFragment(ViewAccountFragment_.class);
	}

	/**
	 * 緊急メッセージ表示。<br/>
	 * <p>
	 * 緊急メッセージがある場合は緊急メッセージダイアログ、<br/>
	 * ない場合は「緊急メッセージ無し」ダイアログを表示する。
	 */
	protected void alerts() {

		// This check comes first, so findLastOne is reached only when an emergency message exists;
		// otherwise a plain message dialog shows E0033.
		if (EmergencyMessage.containsEmergencyMessage()) {
			EmergencyMessage message = EmergencyMessage.findLastOne();
			DialogFinder.getOrCreate(this, InfoDialog.class).showTitleAndBody(
					message.getTitle(), message.getBodyText());
		} else {
			DialogFinder.getOrCreate(this, MessageDialog.class)
					.showMessageRes(R.string.E0033);
		}

	}

	/**
	 * FX起動。<br/>
	 * <p>
	 * 確認メッセージを表示<br/>
	 * YESが選択された場合のみ、アプリを起動。NOの場合は何もしない。
	 */
	protected void launchFxApp() {
		// Shares the O0042 prompt with launchFutureApp; which app starts depends only on the
		// dialog's OK listener.
		launchFxAppDialog.showMessageRes(R.string.O0042);
	}

	/**
	 * 先物アプリ起動。<br/>
	 * <p>
	 * 確認メッセージを表示<br/>
	 * YESが選択された場合のみ、アプリを起動。NOの場合は何もしない。
	 */
	protected void launchFutureApp() {
		launchFutureAppDialog.showMessageRes(R.string.O0042);
	}

	/**
	 * アプリケーションを起動します。<br/>
	 * <p>
	 * 引数のパッケージ名のアプリを起動します。<br/>
	 * アプリがインストールされていない場合はGooglePlayに遷移します。<br/>
	 * 
	 * @param packageName 起動するアプリのパッケージ名
	 */
	private void launchApp(String packageName) {

		Intent targetIntent = null;
		PackageManager pm = getActivity().getPackageManager();
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, which selects the store fallback below.
		targetIntent = pm.getLaunchIntentForPackage(packageName);

		if (targetIntent != null) {
			// アプリがインストールされている場合はアプリを起動する
			targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		} else {
			// アプリがインストールされていない場合はGooglePlayに遷移させる
			targetIntent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("market://details?id=" + packageName);
			targetIntent.setData(uri);
		}

		// NEW_TASK starts the target in its own task, and RESET_TASK_IF_NEEDED lets an existing
		// task of that app be reset when it is brought forward; setFlags replaces any flags the
		// launch intent already carried.
		targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		startActivity(targetIntent);

	}

	
	/**
	 * ダイアログの初期化
	 */
	protected void initDialog() {
		// ダイアログの初期化
		homePageDialog = DialogFinder.getOrCreate(this,
				ConfirmDialog.class,
				"homePage");
		homePageDialog.okListener = new MessageDialog.OnConfirmListener() {
			@Override
			public void onConfirm(Bundle extra) {
				// The homepage URL is read when OK is pressed, so changes made to
				// ApplicationMessage after initDialog are picked up.
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
						Uri.parse(ApplicationMessage.get().getUrlHomepage()));
				startActivity(launchBrowser);
			}
		};
		
		// ダイアログの初期化
		depositsAndWithdrawalDialog = DialogFinder.getOrCreate(this,
				ConfirmDialog.class,
				"depositsAndWithdrawal");
		depositsAndWithdrawalDialog.okListener= new MessageDialog.OnConfirmListener() {
			@Override
			public void onConfirm(Bundle extra) {
				Intent depositsAndWithdrawal = new Intent(Intent.ACTION_VIEW,
						Uri.parse(ApplicationMessage.get().getUrlDepositsAndWithdrawal()));
				startActivity(depositsAndWithdrawal);
			}
		};
		
		// ダイアログの初期化
		openMarginAccountDialog = DialogFinder.getOrCreate(
				this, 
				ConfirmDialog.class, 
				"openMarginAccount");
		openMarginAccountDialog.okListener = new MessageDialog.OnConfirmListener() {
			@Override
			public void onConfirm(Bundle extra) {
				Intent openMarginAccount = new Intent(Intent.ACTION_VIEW,
						Uri.parse(ApplicationMessage.get().getUrlOpenMarginAccount()));
				startActivity(openMarginAccount);
			}
		};

		// ダイアログの初期化
		launchFxAppDialog = DialogFinder.getOrCreate(
				this,
				ConfirmDialog.class,
				"launchFxApp");
		launchFxAppDialog.okListener= new MessageDialog.OnConfirmListener() {
			@Override
			public void onConfirm(Bundle extra) {
				// launchApp receives the FX package name at confirm time and chooses between
				// starting the app and opening its store page.
				launchApp(ApplicationMessage.get().getFxAppPackageName());
			}
		};

		// ダイアログの初期化
		launchFutureAppDialog = DialogFinder.getOrCreate(
				this,
				ConfirmDialog.class,
				"launchFutureApp");
		launchFutureAppDialog.okListener= new MessageDialog.OnConfirmListener() {
			@Override
			public void onConfirm(Bundle extra) {
				launchApp(ApplicationMessage.get().getFutureAppPackageName());
			}
		};
	}
	
	
}
