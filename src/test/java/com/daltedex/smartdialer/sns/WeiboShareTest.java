package com.daltedex.smartdialer.sns;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.daltedex.smartdialer.share.ShareCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing to Weibo: without the Weibo app the share fails; with it, its share page opens with
 * the text and the share is complete.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

    private static List<String> share(Activity activity) throws InterruptedException {
        final List<String> heard = new ArrayList<String>();
        ShareUtil.shareToWeibo(activity, "Free calls", (String) null, false, new ShareCallback() {
            @Override
            public void onComplete() {
                heard.add("complete");
            }

            @Override
            public void onFailure() {
                heard.add("failure");
            }
        });
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return heard;
    }

    @Test
    public void shareFailsWithoutWeiboAndOpensItsPageWithIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("[failure]", share(activity).toString());

        ComponentName weibo = new ComponentName(ShareUtil.WEIBO_PACKAGE, "com.sina.weibo.ShareActivity");
        Shadows.shadowOf(activity.getPackageManager()).addActivityIfNotPresent(weibo);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForActivity(weibo, filter);
        assertEquals("[complete]", share(activity).toString());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareUtil.WEIBO_PACKAGE, sent.getPackage());
        assertEquals("Free calls", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
