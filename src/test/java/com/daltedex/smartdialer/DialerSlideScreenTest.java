package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.smartdialer.widget.PhonePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The dialer slide: keys tapped on the dial pad are typed into the number field, which the slide
 * searches with.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DialerSlideScreenTest {

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the key in the given column and row of the four-by-three pad. */
    private static void tap(View pad, int column, int row) {
        float x = (column + 0.5f) * pad.getWidth() / 3, y = (row + 0.5f) * pad.getHeight() / 4;
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialPadKeysAreTypedIntoTheSearch() {
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialerSlideScreen dialer = (DialerSlideScreen) activity.getCurrentSlide();
        PhonePad pad = find(activity.getWindow().getDecorView(), PhonePad.class);
        assertTrue(pad.getWidth() > 0 && pad.getHeight() > 0);

        tap(pad, 0, 0);
        tap(pad, 2, 0);
        tap(pad, 1, 2);
        assertEquals("138", dialer.numberInput.getText().toString());
        assertEquals("138", dialer.currentInput);
    }
}
