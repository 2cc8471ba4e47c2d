package com.daltedex.smartdialer.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.utils.VisualKeyboardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * A service line listed in the hot-phone data (assets/dialer_hotphones_visualization.txt) opens the
 * visual keyboard when it is dialled: its name and menu show, and the keys picked are dialled after
 * the number.
 */
@RunWith(RobolectricTestRunner.class)
public class VisualKeyboardTest {

    private String dialled;

    private static TextView key(View keyboard, int line, int column) {
        return (TextView) keyboard.findViewById(line).findViewById(column).findViewById(R.id.alt);
    }

    @Test
    public void serviceLineShowsItsMenuAndDialsTheKeysPicked() throws Exception {
        TStartup screen = Robolectric.buildActivity(TStartup.class).setup().get();
        // the start loads the keyboard data five seconds later, off the main thread
        VisualKeyboardData.HotPhoneKey line = new VisualKeyboardData.HotPhoneKey("4008001234", null, "");
        for (int i = 0; i < 200 && VisualKeyboardData.getName(line).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        new CallDialer.CallDialerBuilder(screen, "4008001234", PhoneNumberFormatter.getCallFlags("4008001234", true))
                .setCallback(new CallDialer.CallResultCallback() {
                    @Override
                    public void onCallResult(String number, boolean success) {
                        dialled = number;
                    }
                }).build().startPipeline();
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE));
        View keyboard = null;
        for (int i = 0; i < 250 && keyboard == null && dialled == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (View window : windows.getViews()) {
                keyboard = window.findViewById(R.id.tail) != null ? window : keyboard;
            }
            Thread.sleep(20);
        }
        assertNotNull("dialled " + dialled + " without the keyboard", keyboard);
        assertEquals("Example Bank service line", ((TextView) keyboard.findViewById(R.id.head).findViewById(R.id.main)).getText().toString());
        assertEquals("Cards", key(keyboard, R.id.first_line, R.id.first).getText().toString());
        assertEquals("Loans", key(keyboard, R.id.first_line, R.id.second).getText().toString());
        assertEquals("no entry under 3", View.INVISIBLE, key(keyboard, R.id.first_line, R.id.third).getVisibility());

        keyboard.findViewById(R.id.first_line).findViewById(R.id.first).performClick();
        assertEquals("Report a lost card", key(keyboard, R.id.first_line, R.id.second).getText().toString());
        try {
            keyboard.findViewById(R.id.first_line).findViewById(R.id.second).performClick();
            for (int i = 0; i < 250 && dialled == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            assertEquals("4008001234,,,1,2", dialled);
            assertTrue("the keyboard is gone", !windows.getViews().contains(keyboard));
        } finally {
            // the call's end would ask for feedback on the keyboard
            VisualKeyboardData.calloutPending = false;
            VisualKeyboardData.dialedNumber = null;
        }
    }

    @Test
    public void homeKeyClosesTheKeyboard() throws Exception {
        TStartup screen = Robolectric.buildActivity(TStartup.class).setup().get();
        VisualKeyboardData.HotPhoneKey line = new VisualKeyboardData.HotPhoneKey("4008001234", null, "");
        for (int i = 0; i < 200 && VisualKeyboardData.getName(line).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        new CallDialer.CallDialerBuilder(screen, "4008001234", PhoneNumberFormatter.getCallFlags("4008001234", true)).build().startPipeline();
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE));
        View keyboard = null;
        for (int i = 0; i < 250 && keyboard == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (View window : windows.getViews()) {
                keyboard = window.findViewById(R.id.tail) != null ? window : keyboard;
            }
            Thread.sleep(20);
        }
        assertNotNull("no keyboard", keyboard);

        // the system closes its dialogs when the user presses home
        screen.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the keyboard is gone", !windows.getViews().contains(keyboard));
    }
}
