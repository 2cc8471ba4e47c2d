package com.daltedex.smartdialer.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.BlockListModel;
import com.daltedex.smartdialer.model.TEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Missed calls: the notification that gathers them, and its block button.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {

    private ShadowNotificationManager notifications;
    private BlockListModel blockList;

    @Before
    public void setUp() {
        TEngine.getInst().setSIMAreaCode("10", 0);
        notifications = shadowOf((NotificationManager) AppContext2.getContext().getSystemService(Context.NOTIFICATION_SERVICE));
        blockList = AppContext2.getInstance().getBlockListModel();
        MissedCallCleaner.cancelNotification();
    }

    @Test
    public void missedCallsAreGatheredInOneNotificationUntilCancelled() {
        MissedCallCleaner.addMissedCall("13912345678", 5000, System.currentTimeMillis());
        MissedCallCleaner.addMissedCall("13912345678", 3000, System.currentTimeMillis());
        assertNotNull(notifications.getNotification(720));
        assertEquals(2, MissedCallCleaner.missedCalls.size());
        assertEquals("the extra time is for one notification", 0, MissedCallCleaner.pendingExtra);

        MissedCallCleaner.cancelNotification();
        assertNull(notifications.getNotification(720));
        assertTrue(MissedCallCleaner.missedCalls.isEmpty());
    }

    @Test
    public void blockButtonOfTheNotificationBlocksTheCaller() {
        MissedCallCleaner.addMissedCall("13987654321", 5000, System.currentTimeMillis());
        Intent button = new Intent(MissedCallCancelActivity.ACTION_BLACK).putExtra("number", "13987654321");
        Activity activity = Robolectric.buildActivity(MissedCallCancelActivity.class, button).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(1, blockList.getBlackOrWhite("+8613987654321"));
        assertNull(notifications.getNotification(720));
        // already there: nothing changes
        assertFalse(blockList.saveBlackOrWhite("13987654321", 0L, 1));
    }
}
