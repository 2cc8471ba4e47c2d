package com.daltedex.smartdialer;

import static com.daltedex.smartdialer.DialerSlideScreenTest.eventually;
import static com.daltedex.smartdialer.DialerSlideScreenTest.find;
import static com.daltedex.smartdialer.DialerSlideScreenTest.listed;
import static com.daltedex.smartdialer.DialerSlideScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltedex.smartdialer.widget.PhonePad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The service numbers that ship with the program (assets/callerid_contact.json) are searched with
 * the contacts: digits typed on the dial pad list the service whose number they match.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceNumberSearchTest {

    @Test
    public void dialPadDigitsListTheServiceNumber() throws InterruptedException {
        DialerSlideScreenTest.loadContacts();
        // the service numbers load five seconds after the contacts, as at a start
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        DialerSlideScreenTest.idleSnapshotThread();
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialerSlideScreen dialer = (DialerSlideScreen) activity.getCurrentSlide();
        PhonePad pad = find(activity.getWindow().getDecorView(), PhonePad.class);

        tap(pad, 0, 1);
        tap(pad, 1, 3);
        tap(pad, 1, 3);
        tap(pad, 1, 2);
        tap(pad, 1, 3);
        tap(pad, 1, 3);
        tap(pad, 1, 1);
        assertEquals("4008005", dialer.currentInput);
        assertTrue(eventually(() -> listed(dialer, "Example Power") && !listed(dialer, "Example Bank")));
    }

    @After
    public void unload() {
        DialerSlideScreenTest.unloadContacts();
    }
}
