/*
 * Subclass of NewsDetailBodyView that inflates its own layout and binds the WebView. build creates
 * an instance and calls onFinishInflate, which inflates the body layout once and fires the
 * notifier. onViewChanged then assigns webView and runs initPdfConfirmDialog and initBodyText, so
 * link handling is in place before createView is used.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import jp.co.monex.ms.mt_stock.android.R;

public final class NewsDetailBodyView_
    extends NewsDetailBodyView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewsDetailBodyView_(Context context) {
        super(context);
        init_();
    }

    public static NewsDetailBodyView build(Context context) {
        NewsDetailBodyView_ instance = new NewsDetailBodyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public NewsDetailBodyView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init_();
    }

    public static NewsDetailBodyView build(Context context, AttributeSet attributeSet) {
        NewsDetailBodyView_ instance = new NewsDetailBodyView_(context, attributeSet);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swapping this instance's notifier in makes the static registration land on it; the
        // previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // onFinishInflate may be called more than once, and the flag keeps the layout from being
        // inflated into this view a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.news_detail_body_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterExplicitlyExtendsObject"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((WebView) hasViews.internalFindViewById(R.id.news_detail_text));
        // The dialog is set up before the WebViewClient that opens it on PDF links.
        initPdfConfirmDialog();
        initBodyText();
    }

}
