package com.daltedex.smartdialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltedex.smartdialer.model.adapter.ContactListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The contacts slide lists the phone's contacts under their index letters, a Chinese name under
 * the first letter of its pinyin, a name that starts with no letter under '#', which comes first.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideContactTest {

    @Test
    public void contactsAreListedUnderTheirIndexLetters() throws InterruptedException {
        DialerSlideScreenTest.loadContacts();
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        activity.changeSlide(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SlideContact contacts = (SlideContact) activity.getCurrentSlide();

        final ContactListAdapter list = contacts.contactAdapter;
        assertTrue(DialerSlideScreenTest.eventually(() -> list.getCount() == 4));
        assertEquals("7-Eleven", list.getItem(0).name);
        assertEquals("Li Lei", list.getItem(1).name);
        assertEquals("Wang Fang", list.getItem(2).name);
        assertEquals("\u5f20\u4f1f", list.getItem(3).name);
        assertArrayEquals(new Object[] {'#', 'L', 'W', 'Z'}, list.getSections());
    }
}
