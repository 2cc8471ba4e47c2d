package com.daltedex.smartdialer.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;

/** A private contact's detail, opened from its row in the list, shows its numbers, and a number calls. */
@RunWith(RobolectricTestRunner.class)
public class PrivateContactDetailTest {

    @Test
    public void detailShowsTheNumberAndItsRowCalls() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrivacyManager.moveContactsToPrivate(null, Collections.singleton("13800138000"), "Bob", false);
        PrivateEntry bob = null;
        for (int i = 0; i < 100 && (bob == null || ContactSnapshot.getInstance().getPrivateGroup(bob.index) == null); i++) {
            ContactSnapshot.getInstance().schedulePrivateLoad();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            bob = PrivacyManager.getPrivateContact("13800138000");
        }
        PrivateContactActivity list = Robolectric.buildActivity(PrivateContactActivity.class).get();
        // the row of the list's adapter
        new ContactItemClickListener(new PrivateContactAdapter(list, 0, Collections.<PrivateEntry>emptyList()), bob)
                .onClick(new View(list));
        Intent opened = shadowOf(list).getNextStartedActivity();

        PrivateContactDetailActivity detail = Robolectric.buildActivity(PrivateContactDetailActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View number = detail.findViewById(R.id.phone_container);
        TextView shown = (TextView) number.findViewById(R.id.main_text);
        assertEquals("138-0013-8000", shown.getText().toString());
        assertTrue("the number is on screen", shown.getGlobalVisibleRect(new Rect()));
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.name)).getText().toString());

        ((android.view.ViewGroup) number).getChildAt(0).performClick();
        Intent call = null;
        for (int i = 0; i < 250 && call == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CALL, call.getAction());
        PrivateContactBaseActivity.setFinishOnTrimMemory(true);
        PrivacyManager.restoreContact(bob.index, false);
        ContactSnapshot.getInstance().schedulePrivateLoad();
    }
}
