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
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;

/**
 * A private contact's detail, opened from its row in the list, shows its name and numbers; one
 * opened for no private contact closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateContactDetailTest {

    @Test
    public void detailShowsTheNumbers() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrivacyManager.moveContactsToPrivate(null, Collections.singleton("02155550123"), "Dentist", false);
        PrivateEntry dentist = null;
        for (int i = 0; i < 100 && (dentist == null || ContactSnapshot.getInstance().getPrivateGroup(dentist.index) == null); i++) {
            ContactSnapshot.getInstance().schedulePrivateLoad();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dentist = PrivacyManager.getPrivateContact("02155550123");
        }
        try {
            PrivateContactActivity list = Robolectric.buildActivity(PrivateContactActivity.class).get();
            // the row of the list's adapter
            new ContactItemClickListener(new PrivateContactAdapter(list, 0, Collections.<PrivateEntry>emptyList()), dentist)
                    .onClick(new View(list));
            Intent opened = shadowOf(list).getNextStartedActivity();

            PrivateContactDetailActivity detail = Robolectric.buildActivity(PrivateContactDetailActivity.class, opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            TextView shown = (TextView) detail.findViewById(R.id.phone_container).findViewById(R.id.main_text);
            assertEquals("021 55550123", shown.getText().toString());
            assertTrue("the number is on screen", shown.getGlobalVisibleRect(new Rect()));
            assertEquals("Dentist", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        } finally {
            PrivacyManager.restoreContact(dentist.index, false);
            ContactSnapshot.getInstance().schedulePrivateLoad();
        }
    }

    @Test
    public void detailOfNoPrivateContactCloses() {
        PrivateContactDetailActivity detail = Robolectric.buildActivity(PrivateContactDetailActivity.class).setup().get();
        assertTrue(detail.isFinishing());
    }
}
