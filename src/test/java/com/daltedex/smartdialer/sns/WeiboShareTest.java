package com.daltedex.smartdialer.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.daltedex.smartdialer.share.ShareCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Sharing to Weibo: without the Weibo app the share fails; with it, its share page opens with
 * the text and the share is complete. An image whose download does not decode is left out, also
 * from the next share; one that is shared goes as a content URI that Weibo is let read.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

    private static List<String> share(Activity activity) throws InterruptedException {
        return share(activity, null, null);
    }

    /** Shares with image, else with the image at imageUrl, kept in the cache for the next share. */
    private static List<String> share(Activity activity, String imageUrl, Bitmap image) throws InterruptedException {
        final List<String> heard = new ArrayList<String>();
        ShareCallback callback = new ShareCallback() {
            @Override
            public void onComplete() {
                heard.add("complete");
            }

            @Override
            public void onFailure() {
                heard.add("failure");
            }
        };
        if (image != null) {
            ShareUtil.shareToWeibo(activity, "Free calls", image, false, callback);
        } else {
            ShareUtil.shareToWeibo(activity, "Free calls", imageUrl, imageUrl != null, callback);
        }
        for (int i = 0; i < 1000 && heard.isEmpty(); i++) {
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

    @Test
    public void anImageThatDoesNotDecodeIsNotSharedFromTheCacheNextTime() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "not an image".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/banner.png";
            for (int i = 0; i < 2; i++) {
                assertEquals("[complete]", share(activity, image, null).toString());
                assertEquals("share " + i, "text/plain", Shadows.shadowOf(activity).getNextStartedActivity().getType());
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aSharedImageGoesAsAContentUriThatWeiboMayRead() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("[complete]", share(activity, null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).toString());

        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        InputStream in = activity.getContentResolver().openInputStream(image);
        try {
            assertTrue("the saved image is read through the URI", in.read() != -1);
        } finally {
            in.close();
        }
    }
}
