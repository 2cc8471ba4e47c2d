package com.daltedex.smartdialer.wxapi;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.wechat.WeChatShare;
import com.tencent.smtt.sdk.WebView;

/**
 * Shares a page of the web view to WeChat and, when WeChat answers (WXEntryActivity), calls the
 * page's JavaScript callback with the result code (0 success, negative failure or cancel).
 */
public class WechatShareManager {
    private static final WechatShareManager sInstance = new WechatShareManager();

    private WebView webView;
    private String callbackName;

    public static WechatShareManager getInstance() {
        return sInstance;
    }

    public synchronized void setCallback(WebView webView, String callbackName) {
        this.webView = webView;
        this.callbackName = callbackName;
    }

    public void shareWebPage(String url, String title, String text, int localImage, boolean toTimeline, String from) {
        new WeChatShare(AppContext2.getContext()).shareWebpage(url, title, text, localImage, toTimeline, from);
    }

    public void shareWebPageWithImage(String url, String title, String text, Bitmap image, boolean toTimeline, String from) {
        new WeChatShare(AppContext2.getContext()).shareWebpage(url, title, text, image, toTimeline, from);
    }

    /** Hands WeChat's answer to the page that asked; the callback is used once. */
    public synchronized void onShareResult(int errCode) {
        if (webView != null && !TextUtils.isEmpty(callbackName)) {
            final WebView view = webView;
            final String script = "javascript:" + callbackName + "(" + errCode + ")";
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl(script);
                }
            });
        }
        webView = null;
        callbackName = null;
    }
}
