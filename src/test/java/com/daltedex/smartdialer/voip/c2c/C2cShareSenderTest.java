package com.daltedex.smartdialer.voip.c2c;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.daltedex.smartdialer.share.ShareCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A free-call share to QQ reports its end to the caller's callback, under the caller's tag. */
@RunWith(RobolectricTestRunner.class)
public class C2cShareSenderTest {

    private final List<String> heard = new ArrayList<String>();
    private final ShareCallback callback = new ShareCallback() {
        @Override
        public void onShareSucceeded(String source, String tag) {
            heard.add("success " + source + " " + tag);
        }

        @Override
        public void onShareFailed(String source, String tag) {
            heard.add("failed " + source + " " + tag);
        }
    };

    @Test
    public void shareThatQqCannotTakeIsReportedAsFailed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        C2cShareSender sender = new C2cShareSender();
        sender.setShareContent(activity, "Free calls", "http://localhost/share", "summary", "http://localhost/i.png");
        sender.shareWithCallback(activity, 0, false, "invite", "calllog", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed calllog invite]", heard.toString());
    }

    @Test
    public void shareWithoutContentIsReportedAsFailed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        C2cShareSender sender = new C2cShareSender();
        sender.shareWithCallback(activity, 0, false, "invite", "calllog", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed calllog invite]", heard.toString());
    }
}
