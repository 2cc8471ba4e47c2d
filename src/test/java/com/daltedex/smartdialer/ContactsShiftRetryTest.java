package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.contactshift.ReceiveContactsActivity;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * Contacts received by contact shift whose saving was cut off: the contacts slide offers to save
 * them again, and the offer opens the receiving screen on the kept copy.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsShiftRetryTest {

    @Test
    public void cutOffReceiveIsOfferedAgainOnTheContactsSlide() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // what a receive leaves when the app is stopped while it saves the contacts
        File kept = new File(StorageUtil.getStorageDir(""), "contact_shift.bak");
        Files.write(kept.toPath(), "1\n[\"Li Lei\"]".getBytes("UTF-8"));
        PrefUtil.setKey("contacts_shift_has_file", true);
        DialerSlideScreenTest.loadContacts();
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        SlideContactTest.openContacts(activity);

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(activity.getString(R.string.contacts_shift_retry_insert_dialog_content),
                ((TextView) offer.findViewById(R.id.content)).getText().toString());
        TextView save = (TextView) offer.findViewById(R.id.confirm);
        assertEquals(activity.getString(R.string.contacts_shift_retry_insert_dialog_ok), save.getText().toString());
        assertTrue(save.isShown() && offer.findViewById(R.id.cancel).isShown());
        assertFalse("asked once", PrefUtil.getKeyBoolean("contacts_shift_has_file", false));

        save.performClick();
        assertFalse(offer.isShowing());
        Intent receive = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiveContactsActivity.class.getName(), receive.getComponent().getClassName());
        assertTrue(receive.getBooleanExtra("retry_to_insert_contacts", false));
        kept.delete();
    }
}
