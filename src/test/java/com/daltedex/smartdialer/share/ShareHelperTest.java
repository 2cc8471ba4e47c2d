package com.daltedex.smartdialer.share;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing a link: by SMS it opens the editor to the given number with text and link, to the
 * clipboard it copies them; a channel that does not exist fails to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShareHelper helper = new ShareHelper(app, "Free calls", "Try it ", "http://share.example/x",
            null, "invite", "10086");

    @Test
    public void smsOpensEditorWithTextAndLink() {
        helper.share("sms", null, true);

        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:10086", intent.getData().toString());
        assertEquals("Try it http://share.example/x", intent.getStringExtra("sms_body"));
    }

    @Test
    public void clipboardGetsTextAndLink() {
        helper.share("copy", null, true);

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Try it http://share.example/x", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void unknownChannelFails() {
        final List<String> failed = new ArrayList<String>();
        helper.share("fax", new ShareCallback() {
            @Override
            public void onFail(String packageId, String source) {
                failed.add(packageId + "/" + source);
            }
        }, true);

        assertEquals("[invite/fax]", failed.toString());
    }
}
