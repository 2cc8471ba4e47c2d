package com.daltedex.smartdialer.wxapi;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * WeChat's answer to a page's share goes to the page's callback with its code, once.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatShareAnswerTest {

    @Test
    public void answerReachesThePageOnce() {
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        WechatShareManager.getInstance().setCallback(page, "onShared");

        WechatShareManager.getInstance().onShareResult(-2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onShared(-2)", Shadows.shadowOf(page).getLastLoadedUrl());

        page.loadUrl("about:blank");
        WechatShareManager.getInstance().onShareResult(0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", Shadows.shadowOf(page).getLastLoadedUrl());
    }
}
