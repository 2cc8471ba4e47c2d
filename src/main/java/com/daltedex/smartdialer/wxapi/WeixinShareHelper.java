package com.daltedex.smartdialer.wxapi;

import android.graphics.Bitmap;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.wechat.WeChatShare;

/**
 * Shares a web page to a WeChat chat or to Moments with the app's WeChat API.
 */
public class WeixinShareHelper {
    private static final WeixinShareHelper sInstance = new WeixinShareHelper();

    public static WeixinShareHelper getInstance() {
        return sInstance;
    }

    public void shareWebPage(String url, String title, String text, Bitmap thumb, boolean toTimeline, String from) {
        new WeChatShare(AppContext2.getContext()).shareWebpage(url, title, text, thumb, toTimeline, from);
    }
}
