/*
 * Provides ReportDetailContentView instances with the report_detail_content_view layout inflated
 * and contentWebView bound. Both constructors register the view on its own notifier. Both build()
 * overloads call onFinishInflate, which inflates once and notifies so that onViewChanged can look
 * up the WebView by ID. Android uses the AttributeSet constructor when the view is declared in an
 * XML layout, and in that case the framework's own onFinishInflate call does the inflation.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import jp.co.monex.ms.mt_stock.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportDetailContentView_ extends ReportDetailContentView
        implements HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public ReportDetailContentView_(Context context) {
        super(context);
        init_();
    }

    public ReportDetailContentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ReportDetailContentView build(Context context) {
        ReportDetailContentView_ instance = new ReportDetailContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ReportDetailContentView build(Context context, AttributeSet attrs) {
        ReportDetailContentView_ instance = new ReportDetailContentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is swapped only so the static registration targets annotationHelper; the
        // previous one is restored immediately.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // With the flag, build() followed by a framework call to onFinishInflate inflates the
        // layout only once.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.report_detail_content_view, this);
            annotationHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews view) {
        // contentWebView must be bound before ReportDetailContentView.createView loads content;
        // otherwise that call throws NullPointerException.
        this.contentWebView = (WebView) view.internalFindViewById(R.id.report_detail_text);
    }

}
