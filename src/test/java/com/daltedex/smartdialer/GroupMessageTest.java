package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ContactPicker;
import com.daltedex.smartdialer.model.AppContext2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The contacts menu's send-message: the picker lists the contacts, counts those ticked on its OK
 * button, and OK opens one message to their numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMessageTest {

    private final Context before = AppContext2.getContext();

    @After
    public void restoreContext() {
        AppContext2.setContext(before);
    }

    @Test
    public void tickedContactsGetOneMessage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.setContext(app); // the app of this test, which starts the message
        ComponentName sms = new ComponentName("com.android.mms", "com.android.mms.ComposeMessage");
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addDataScheme("smsto");
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, smsto);
        DialerSlideScreenTest.loadContacts();
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        SlideContactTest.openContacts(activity);
        activity.findViewById(R.id.contact_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.contact_action_send_message).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();

        ActivityController<ContactPicker> screen = Robolectric.buildActivity(ContactPicker.class, pick).setup();
        ContactPicker picker = screen.get();
        assertEquals(picker.getString(R.string.scr_contact_action_send_message),
                ((TextView) picker.findViewById(R.id.funcbar_title)).getText().toString());
        ListView list = (ListView) picker.findViewById(R.id.list);
        assertTrue(DialerSlideScreenTest.eventually(() -> list.getCount() == 4 && list.getChildCount() > 2));
        // 7-Eleven and Wang Fang
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        TextView ok = (TextView) picker.findViewById(R.id.ok);
        assertEquals(picker.getString(R.string.scr_contact_pick_ok, 2), ok.getText().toString());
        assertTrue(ok.isShown());

        ok.performClick();
        Intent message = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals(new HashSet<String>(Arrays.asList("13600136000", "13900139000")),
                new HashSet<String>(Arrays.asList(message.getData().getSchemeSpecificPart().split(";"))));
        assertTrue(picker.isFinishing());
        screen.pause().stop().destroy();
        shadowOf(app.getPackageManager()).removeActivity(sms);
    }
}
