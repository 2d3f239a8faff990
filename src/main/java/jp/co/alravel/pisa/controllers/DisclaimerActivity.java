/*
 * Shows the terms-of-use page, loaded from ApplicationMessage's disclaimer URL, in a WebView and
 * closes when the back button is pressed; a subclass binds webView and then calls init().
 */
package jp.co.alravel.pisa.controllers;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.ApplicationMessage;

/**
 * 利用規程のWebビューを表示します。
 */
public class DisclaimerActivity extends Activity {

    public WebView webView;

    public void init() {

        // キャッシュを消す
        webView.clearCache(true);
        // clearCache(true) also deletes the disk files, so each init() fetches the page fresh
        // instead of showing a stored copy.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(ApplicationMessage.get().getUrlDisclaimer());
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     *  ボタンを押したときに呼ばれます 
     */
    public void loginBack() {
        finish();
    }

    @Override
    protected void onResume() {
        // Sends the screen view on every resume, including returns from other screens.
        Analytics.sendScreenView("利用規程");
        super.onResume();
    }
}
