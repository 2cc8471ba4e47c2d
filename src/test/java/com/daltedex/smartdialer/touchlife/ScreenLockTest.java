package com.daltedex.smartdialer.touchlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TService;
import com.daltedex.smartdialer.touchlife.activity.ScreenLockActivity;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchJavascriptInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The lock screen that a web page switches on: it comes up when the screen goes off, shows the
 * time over its pictures, and sliding its arrow far enough switches it off and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    @After
    public void switchOff() {
        PrefUtil.deleteKey("open_screen_lock");
    }

    private static void drag(View arrow, int action, float x) {
        long now = SystemClock.uptimeMillis();
        arrow.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void lockScreenComesWithTheScreenOffAndItsSliderSwitchesItOff() {
        Application app = RuntimeEnvironment.getApplication();
        new WebSearchJavascriptInterface(app).setOpenScreenLock(true);
        ServiceController<TService> service = Robolectric.buildService(TService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenLockActivity.class.getName(), lock.getComponent().getClassName());

        ScreenLockActivity screen = Robolectric.buildActivity(ScreenLockActivity.class, lock).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.screen_lock_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(screen.findViewById(R.id.unlock_text).isShown());
        View flipper = screen.findViewById(R.id.screen_lock_view_flipper);
        assertTrue("the default picture", ((ViewGroup) flipper).getChildCount() == 1 && flipper.getHeight() > 0);
        View slider = screen.findViewById(R.id.screen_lock_close_container);
        assertFalse(slider.isShown());

        screen.findViewById(R.id.screen_lock_set_close_icon).performClick();
        assertTrue(slider.isShown());
        View arrow = screen.findViewById(R.id.screen_lock_set_arrow);
        drag(arrow, MotionEvent.ACTION_DOWN, 10);
        drag(arrow, MotionEvent.ACTION_MOVE, 60);
        assertFalse("not far enough", screen.isFinishing());
        drag(arrow, MotionEvent.ACTION_MOVE, 200);
        assertTrue(screen.isFinishing());
        assertFalse(PrefUtil.getKeyBoolean("open_screen_lock", true));
        service.destroy();
    }
}
