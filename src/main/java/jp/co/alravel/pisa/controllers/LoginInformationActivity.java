/*
 * Shows the information page in its own WebView, opened when a link is tapped in the login
 * screen's info area; loginBack only finishes the activity, which returns to the login screen.
 */
package jp.co.alravel.pisa.controllers;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.ApplicationMessage;

public class LoginInformationActivity extends Activity {
    public WebView webView;

    public void init() {
        this.webView.clearCache(true);
        this.webView.setScrollBarStyle(0);
        this.webView.loadUrl(ApplicationMessage.get().getUrlInformation());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        this.webView.setWebViewClient(new WebViewClient());
    }

    public void loginBack() {
        this.finish();
    }

    @Override
    protected void onResume() {
        Analytics.sendScreenView("\u304a\u77e5\u3089\u305b");
        super.onResume();
    }
}
