package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.PreviewPhoto;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.provider.CalllogProvider;
import com.daltedex.smartdialer.model.sync.CalllogSynchronizerTest;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The photos on the dialer's call log rows, shown as the settings allow.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogPhotoTest {

    @Test
    public void aContactsPhotoOnTheCallLogOpensItsPreview() throws InterruptedException {
        PrefUtil.setKey("calllog_show_photo", true);
        DialerSlideScreenTest.loadContacts();
        Robolectric.setupContentProvider(CalllogSynchronizerTest.SystemCallLog.class, CallLog.AUTHORITY);
        RuntimeEnvironment.getApplication().getContentResolver().delete(CalllogProvider.contentUri, null, null);
        CalllogSynchronizerTest.SystemCallLog.db.execSQL("insert into calls values (1, 0, '13800138000', 1000, 30, 2, '', '', 0)");
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        AppContext2.getInstance().updateCalllogWatch();
        DialerSlideScreen dialer = (DialerSlideScreen) activity.getCurrentSlide();
        assertTrue(DialerSlideScreenTest.eventually(() -> dialer.callLogListView != null && dialer.callLogListView.getChildCount() > 0));

        // Li Lei's call: his photo opens its preview, for the dialer to hear of a change
        dialer.callLogListView.getChildAt(0).findViewById(R.id.photobadge_framelayout).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewPhoto.class.getName(), preview.getComponent().getClassName());
        assertEquals(1L, preview.getLongExtra("photo_preview_contact_id", 0));
        assertEquals(2000, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        PreviewPhoto screen = Robolectric.buildActivity(PreviewPhoto.class, preview).setup().get();
        assertTrue(screen.findViewById(R.id.preview).getHeight() > 0);
        screen.findViewById(R.id.change_photo).performClick();
        View options = ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).getRootView();
        assertTrue(options.findViewById(R.id.take_photo).isShown() && options.findViewById(R.id.pick_albums).isShown());
        assertTrue("no photo to clear", !options.findViewById(R.id.clear_photo).isShown());
        PrefUtil.deleteKey("calllog_show_photo");
        RuntimeEnvironment.getApplication().getContentResolver().delete(CalllogProvider.contentUri, null, null);
    }
}
