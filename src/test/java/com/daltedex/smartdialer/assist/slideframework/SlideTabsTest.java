package com.daltedex.smartdialer.assist.slideframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.smartdialer.DialerSlideScreen;
import com.daltedex.smartdialer.SlideContact;
import com.daltedex.smartdialer.TStartup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The main screen's tab bar (contacts, the dialer twice as wide, the third slide): a tap on a tab
 * shows its slide; a tap that ends on another tab than it began shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideTabsTest {

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View tabs, float downX, float upX) {
        long now = SystemClock.uptimeMillis();
        float y = tabs.getHeight() / 2f;
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, y, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, upX, y, 0));
        // frames: each draw moves the page's scroll on, and the last one tells that it settled
        View root = tabs.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            root.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabTapShowsItsSlide() {
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View tabs = find(activity.getWindow().getDecorView(), TMainTabPage.TMainTabView.class);
        int width = tabs.getWidth();
        assertTrue(width > 0);
        assertEquals(1, activity.getCurrentSlideIndex());
        assertTrue(activity.getCurrentSlide() instanceof DialerSlideScreen);

        touch(tabs, width / 8f, width / 2f);
        assertEquals(1, activity.getCurrentSlideIndex());

        touch(tabs, width / 8f, width / 8f);
        assertEquals(0, activity.getCurrentSlideIndex());
        assertTrue(activity.getCurrentSlide() instanceof SlideContact);

        touch(tabs, width * 7 / 8f, width * 7 / 8f);
        assertEquals(2, activity.getCurrentSlideIndex());

        touch(tabs, width / 2f, width / 2f);
        assertTrue(activity.getCurrentSlide() instanceof DialerSlideScreen);
    }

    @Test
    public void aSlowDragToTheFirstSlideShowsIt() {
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View slides = find(activity.getWindow().getDecorView(), SlidingPage.class);
        int width = slides.getWidth();
        float y = slides.getHeight() / 4f;
        long now = SystemClock.uptimeMillis();
        slides.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width / 4f, y, 0));
        // the finger goes right further than a slide, then rests before it lifts
        for (int step = 1; step <= 15; step++) {
            slides.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, width / 4f + step * width / 10f, y, 0));
        }
        for (int step = 1; step <= 10; step++) {
            slides.dispatchTouchEvent(MotionEvent.obtain(now, now + 300 + step * 100, MotionEvent.ACTION_MOVE, width * 7 / 4f, y, 0));
        }
        slides.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, width * 7 / 4f, y, 0));
        View root = slides.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            root.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, slides.getScrollX());
        assertEquals(0, activity.getCurrentSlideIndex());
        assertTrue(activity.getCurrentSlide() instanceof SlideContact);
    }
}
