package com.daltedex.smartdialer.guide.guideDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/**
 * Guide dialogs: the VoIP reminders are seeded once, in priority order; a reminder shows as a
 * two-button dialog whose buttons run its action, and the manager is busy until an activity is
 * in front again; an activity message shows its one button, and once shown it is dropped for good.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideDialogTest {

    private ActivityController<Activity> controller;
    private GuideDialogManager manager;

    @Before
    public void setUp() throws InterruptedException {
        controller = Robolectric.buildActivity(Activity.class).setup();
        manager = GuideDialogManager.getInstance();
        for (int i = 0; i < 100 && manager.getMessages().size() < 3; i++) {
            Thread.sleep(20); // loaded on the manager's own thread
        }
    }

    @Test
    public void voipRemindersAreSeededInPriorityOrder() {
        Set<Integer> priorities = new HashSet<Integer>();
        for (GuideDialogMessage message : manager.getMessages()) {
            priorities.add(message.getPriority());
        }
        assertTrue(priorities.toString(), priorities.contains(GuideDialogManager.VIP_DUE_ID)
                && priorities.contains(GuideDialogManager.MINUTE_NOT_ENOUGH_ID)
                && priorities.contains(GuideDialogManager.MINUTE_DUE_ID));
        GuideDialogMessage later = new GuideDialogMessage.Builder().setMessageType(1).setPriority(8).build();
        manager.addMessage(later);
        assertTrue(manager.getMessages().peek().getPriority() <= GuideDialogManager.VIP_DUE_ID);
        manager.getMessages().remove(later);
    }

    @Test
    public void reminderButtonRunsItsActionAndManagerIsIdleAgainAfterwards() {
        PrefUtil.deleteKey("voip_due_action_time");
        GuideDialogMessage reminder = new GuideDialogMessage.Builder().setMessageType(1)
                .setPriority(GuideDialogManager.VIP_DUE_ID).setTitle("Tip").setMainText("VIP ends soon")
                .setRightButton("Renew").setLeftButton("Cancel").setAction(new VoipDueAction()).build();
        manager.showMessage(controller.get(), reminder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(manager.isIdle());

        dialog.findViewById(R.id.negativeBtn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PrefUtil.getKeyLong("voip_due_action_time", 0) > 0);

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isIdle());
    }

    @Test
    public void activityMessageShowsItsButtonAndClosingDropsIt() {
        GuideDialogMessage offer = new GuideDialogMessage.Builder().setMessageType(2).setPriority(7)
                .setTitle("Offer").setMainText("Free minutes").setMainButton("Go").setClose(true)
                .setAction(new VoipDueAction()).build();
        manager.addMessage(offer);
        manager.showMessage(controller.get(), offer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Go", ((TextView) dialog.findViewById(R.id.singleButton)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.doubleButton).getVisibility());
        assertEquals("Free minutes", ((TextView) dialog.findViewById(R.id.main_text)).getText().toString());

        dialog.findViewById(R.id.closeLayout).performClick();
        assertFalse(dialog.isShowing());
        manager.dismissMessage(offer); // as the dialer does once it was shown
        assertFalse(manager.getMessages().contains(offer));
        GuideDialogMessage reminder = manager.getMessages().peek();
        manager.dismissMessage(reminder);
        assertTrue("a reminder stays for another time", manager.getMessages().contains(reminder));
    }

    @Test
    public void shareMessageWithNoShareTargetsClosesOnItsButton() {
        GuideDialogMessage invite = new GuideDialogMessage.Builder().setMessageType(2).setPriority(7)
                .setTitle("Invite").setMainText("Invite friends").setMainButton("Share")
                .setAction(new ActivityAction("{\"content\":{\"share_list\":[]}}", "share")).build();
        manager.showMessage(controller.get(), invite);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.singleButton).performClick();
        assertFalse(dialog.isShowing());
    }
}
