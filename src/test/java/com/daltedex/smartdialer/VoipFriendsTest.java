package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.VoipFriendActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The free-call friends: contacts whose numbers took free calls, as a call stores them, are listed
 * on the screen that the contacts slide's friend entry opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipFriendsTest {

    @Test
    public void friendEntryListsTheStoredFreeCallUsers() throws InterruptedException {
        PrefEssentialUtil.setKey("touchpal_phonenumber_account", "+8613500135000");
        PrefEssentialUtil.setKey("voip_c2c_mode_on", true);
        AppContext2.getInstance().getContactGroupManager();
        AppContext2.getInstance().getContactModel();
        // as the call screen stores a callee that took a free call
        VoipC2cUtils.saveCallRecord("13800138000", "1");
        VoipC2cUtils.saveCallRecord("13900139000", "1");
        DialerSlideScreenTest.loadContacts();

        ActivityController<TStartup> controller = Robolectric.buildActivity(TStartup.class).setup();
        TStartup start = controller.get();
        start.changeSlide(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // back to the app, the contacts slide shows its entries
        controller.pause().resume();
        SlideContact contacts = (SlideContact) start.getCurrentSlide();
        assertEquals("the friend entry is on", View.VISIBLE, contacts.friendEntry.getVisibility());
        contacts.friendEntry.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoipFriendActivity.class.getName(), opened.getComponent().getClassName());

        VoipFriendActivity friends = Robolectric.buildActivity(VoipFriendActivity.class, opened).setup().get();
        ListView list = friends.findViewById(R.id.list);
        assertTrue(DialerSlideScreenTest.eventually(() -> list.getAdapter().getCount() == 2));
        assertEquals("Li Lei", ((ModelContact.ContactEntry) list.getAdapter().getItem(0)).name);
        assertEquals("Wang Fang", ((ModelContact.ContactEntry) list.getAdapter().getItem(1)).name);
    }

    @After
    public void signOut() {
        // the phone's contacts leave the search engine, which outlives a test
        for (long id = 1; id <= 4; id++) {
            TEngine.getInst().deleteNumber(id, id * 10 + 1, null);
            TEngine.getInst().deleteContact(id);
        }
        AppContext2.getInstance().getC2CUserList().removeC2CUser("13800138000");
        AppContext2.getInstance().getC2CUserList().removeC2CUser("13900139000");
        PrefEssentialUtil.setKey("touchpal_phonenumber_account", "");
        PrefEssentialUtil.setKey("voip_c2c_mode_on", false);
    }
}
