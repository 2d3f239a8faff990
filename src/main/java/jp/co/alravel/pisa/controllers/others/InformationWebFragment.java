/*
 * Shows the information page in a WebView on the Others tab; createView requires webView to be
 * bound, and onResume logs the screen view.
 */
package jp.co.alravel.pisa.controllers.others;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.ApplicationMessage;

/**
 * お知らせ（webview）
 *
 */
public class InformationWebFragment extends OthersTabFragment {
	
	public WebView webView;
	
	public void createView() {
		// Clearing the cache, disk files included, forces a fresh load.
		webView.clearCache(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(ApplicationMessage.get().getUrlInformation());
		webView.setWebViewClient(new WebViewClient());
	}
	
	@Override
	public void onResume() {
		Analytics.sendScreenView("お知らせ");
		super.onResume();
	}
}
