package com.daltedex.smartdialer.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.gesture.Gesture;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The dialer's letter keyboard: a tap sends its key's character (letters in lower case); a long
 * press on '*' or '#' goes to the long-press listener instead and its release sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class QwertyPadTest {

    private QwertyPad pad;
    private final StringBuilder pressed = new StringBuilder();
    private final StringBuilder longPressed = new StringBuilder();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pad = new QwertyPad(activity);
        activity.setContentView(pad);
        shadowOf(Looper.getMainLooper()).idle(); // laid out on the screen
        pad.setMode(3); // numbers and letters
        pad.setGestureEnabled(false);
        pad.setOnKeyPressedListener(new KeyBoard.KeyPressListener() {
            @Override
            public void onKeyPressed(View v, Character ch) {
                pressed.append(ch);
            }
        });
        pad.setOnKeyLongPressedListener(new KeyBoard.KeyLongPressListener() {
            @Override
            public void onKeyLongPressed(View v, Character ch) {
                longPressed.append(ch);
            }
        });
    }

    private void touch(int key, long holdMillis) {
        Rect rect = pad.keyRect(key);
        long now = SystemClock.uptimeMillis();
        pad.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        pad.onTouchEvent(MotionEvent.obtain(now, now + holdMillis, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
    }

    @Test
    public void tapsSendTheirKeysAndALongPressOnlyItsOwn() {
        touch(10, 50); // Q
        touch(20, 50); // A
        touch(0, 50);  // 1
        touch(36, 1000); // M, held: no long press of its own
        assertEquals("qa1m", pressed.toString());

        touch(29, 1000); // *, held
        assertEquals("qa1m", pressed.toString());
        assertEquals("*", longPressed.toString());
    }

    /** With gestures on, as the dialer has them, a tap after a long press on '*' is still a key. */
    @Test
    public void aTapAfterALongPressIsNoGesture() {
        pad.setGestureEnabled(true);
        pad.setOnGestureListener(new KeyBoard.GestureListener() {
            @Override
            public void onGestureRecognized(View v, Gesture g) {
                pressed.append("gesture");
            }

            @Override
            public void onGestureStart(View v) {
            }
        });
        touch(29, 1000); // *, held
        touch(20, 50); // A
        assertEquals("a", pressed.toString());
    }
}
