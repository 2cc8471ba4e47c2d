package com.daltedex.smartdialer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.provider.BlockHistoryManager;
import com.daltedex.smartdialer.model.sync.CalllogSynchronizerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Notifications drawn from the app's own layouts: the one that counts blocked calls once a
 * blocked call has left the call log.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationViewsTest {

    private static View shown(Notification notification) {
        Application app = RuntimeEnvironment.getApplication();
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void blockedCallIsCountedInTheBlockingNotification() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TEngine.getInst().setSIMAreaCode("10", 0);
        int unreviewed = PrefUtil.getKeyInt("not_review_blocking_record_count", 0);
        PrefUtil.setKey("block_show_notification", true);
        // the blocked call, as the phone wrote it into its call log
        long rang = System.currentTimeMillis();
        Robolectric.setupContentProvider(CalllogSynchronizerTest.SystemCallLog.class, CallLog.AUTHORITY);
        CalllogSynchronizerTest.SystemCallLog.db.execSQL("insert into calls values (1, 0, '13977770000', " + rang + ", 0, 3, '', '', 0)");
        try {
            // as the call screen does once it ended a blocked call
            AppContext2.getInstance().getBlockListModel().scheduleCallLogRemoval(app, "13977770000", rang, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

            Notification notification = shadowOf(manager).getNotification(NotificationHelper.smsNotificationId);
            assertNotNull(notification);
            View view = shown(notification);
            assertEquals(String.valueOf(unreviewed + 1), ((TextView) view.findViewById(R.id.unread_phone_count)).getText().toString());
            assertEquals(View.VISIBLE, view.findViewById(R.id.unread_phone_icon).getVisibility());
            assertEquals("no blocked message", "0", ((TextView) view.findViewById(R.id.sms_count_zero)).getText().toString());
            assertEquals(View.VISIBLE, view.findViewById(R.id.unread_sms_zero_icon).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.unread_sms_count).getVisibility());
        } finally {
            // the call log reloads once the blocked call left it: that work ends here, in this test
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().equals("ModelCalllogExecutor")) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            manager.cancelAll();
            BlockHistoryManager.getInstance().deleteBlockHistory("number=?", new String[] {"13977770000"});
            PrefUtil.setKey("not_review_blocking_record_count", unreviewed);
            PrefUtil.deleteKey("block_show_notification");
            PrefUtil.deleteKey("dialer_personal_center_show_point");
        }
    }
}
