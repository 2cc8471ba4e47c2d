package com.daltedex.smartdialer.websearch.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;

import com.daltedex.smartdialer.websearch.WebSearchWebView;

/**
 * The search pages' web view, which can be pulled at the top and at the end of the page.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebSearchWebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebSearchWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebSearchWebView(context, attrs);
    }

    public WebSearchWebView getWebView() {
        return getRefreshableView();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getWebView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebSearchWebView view = getWebView();
        float contentHeight = view.getContentHeight() * view.getScale();
        return view.getScrollY() + view.getHeight() >= contentHeight - 1;
    }
}
