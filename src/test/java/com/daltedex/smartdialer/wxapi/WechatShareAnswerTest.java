package com.daltedex.smartdialer.wxapi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * WeChat's answer to a page's share goes to the showing page's callback with its code, once.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatShareAnswerTest {

    @Test
    public void answerReachesThePageOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = new WebView(activity);
        activity.setContentView(page);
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
