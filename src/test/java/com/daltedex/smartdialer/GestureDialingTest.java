package com.daltedex.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.EditGesture;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.CalllogSynchronizerTest;
import com.daltedex.smartdialer.pref.PGestureSetting;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.CustomGestureView;
import com.daltedex.smartdialer.widget.GridViewSwitcher;
import com.daltedex.smartdialer.widget.PhonePad;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Gesture dialling as a user sets it up: switched on in its settings, a gesture drawn and saved
 * for a contact in the editor, then drawn again on the dial pad to call that contact.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureDialingTest {

    private Context appBefore;
    private Object telephonyBefore;

    /**
     * Calls are placed from the app of this test: the phone's single-SIM telephony is made with
     * it, as the app makes it at its start (the app-wide parts outlive a test's app).
     */
    @Before
    public void ownApp() throws ReflectiveOperationException {
        appBefore = AppContext2.getContext();
        AppContext2.setContext(RuntimeEnvironment.getApplication());
        Constructor<?> singleSim = Class.forName("com.daltedex.smartdialer.telephony.SingleSimTelephony").getDeclaredConstructor();
        singleSim.setAccessible(true);
        telephonyBefore = telephony().get(null);
        telephony().set(null, singleSim.newInstance());
    }

    private static Field telephony() throws NoSuchFieldException {
        Field delegate = DualSimManager.class.getDeclaredField("delegate");
        delegate.setAccessible(true);
        return delegate;
    }

    /**
     * The points of an N: up the left, down to the bottom right, up the right; a hand never draws
     * it twice alike, so the top corners lean to the right by the amount given.
     */
    private static float[][] letterN(float left, float top, float size, float lean) {
        float[][] corners = {{left, top + size}, {left + lean, top}, {left + size, top + size}, {left + size + lean, top}};
        float[][] points = new float[31][];
        points[0] = corners[0];
        for (int i = 1; i < corners.length; i++) {
            for (int step = 1; step <= 10; step++) {
                points[i * 10 - 10 + step] = new float[] {corners[i - 1][0] + (corners[i][0] - corners[i - 1][0]) * step / 10,
                        corners[i - 1][1] + (corners[i][1] - corners[i - 1][1]) * step / 10};
            }
        }
        return points;
    }

    /** A finger drawing the points on the view. */
    private static void draw(View view, float[][] points) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
        }
        float[] last = points[points.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + points.length * 10, MotionEvent.ACTION_UP, last[0], last[1], 0));
    }


    /** The call the program placed, once it has. */
    private static Intent placedCall() throws InterruptedException {
        Intent[] call = new Intent[1];
        assertTrue(DialerSlideScreenTest.eventually(() -> (call[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_CALL.equals(call[0].getAction())));
        return call[0];
    }

    /** The dialer's pad, with the program started afresh. */
    private static PhonePad dialPad() {
        TStartup activity = Robolectric.buildActivity(TStartup.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the start-up page that a start opens (the landing page) is no call
        }
        return DialerSlideScreenTest.find(activity.getWindow().getDecorView(), PhonePad.class);
    }

    /** Lets the clock run for the time given, drawing the screen's frames as the display would. */
    private static void showFor(Activity screen, int millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int t = 0; t < millis; t += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            screen.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void savedGestureCallsItsNumber() throws InterruptedException {
        DialerSlideScreenTest.loadContacts();
        Robolectric.setupContentProvider(CalllogSynchronizerTest.SystemCallLog.class, CallLog.AUTHORITY);
        CalllogSynchronizerTest.SystemCallLog.db.execSQL("insert into calls values (1, 0, '13900139000', 1000, 30, 2, '', '', 0)");

        ActivityController<PGestureSetting> settingsScreen = Robolectric.buildActivity(PGestureSetting.class).setup();
        PGestureSetting settings = settingsScreen.get();
        settings.findViewById(R.id.gesture_switch).performClick();
        GridViewSwitcher grid = settings.findViewById(R.id.switcher);
        assertTrue(DialerSlideScreenTest.eventually(() -> grid.getCurrentView() != null
                && grid.getCurrentView().findViewById(R.id.photo) != null));
        // the one cell of an empty list adds a gesture
        View add = grid.getCurrentView().findViewById(R.id.photo);
        assertTrue(add.isShown() && add.getGlobalVisibleRect(new Rect()));
        add.performClick();
        Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;

        EditGesture editor = Robolectric.buildActivity(EditGesture.class, edit).setup().get();
        CustomGestureView pad = editor.findViewById(R.id.gestures_overlay);
        assertTrue(DialerSlideScreenTest.eventually(() -> "Wang Fang".equals(((TextView) editor.findViewById(R.id.name)).getText().toString())));
        showFor(editor, 6000);
        assertTrue("the drawing area takes gestures after the guide", pad.isEnabled());
        draw(pad, letterN(40, 40, 200, 0));
        editor.findViewById(R.id.save).performClick();
        assertTrue(editor.isFinishing());
        settingsScreen.destroy();

        PhonePad phonePad = dialPad();
        draw(phonePad, letterN(20, 20, 200, 15));
        assertEquals("tel:13900139000", placedCall().getDataString());
    }

    @Test
    public void doubtfulGestureOffersItsGuessToCall() throws InterruptedException {
        DialerSlideScreenTest.loadContacts();
        PrefUtil.setKey("gesture_dialing_status", true);
        Gesture saved = new Gesture();
        ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
        for (float[] point : letterN(40, 40, 200, 0)) {
            points.add(new GesturePoint(point[0], point[1], points.size() * 10L));
        }
        saved.addStroke(new GestureStroke(points));
        // as the editor saves it
        assertTrue(AppContext2.getInstance().getGestureModel().registerGesture("1_2_13900139000", saved));

        PhonePad phonePad = dialPad();
        // leaning as far as it is wide: too unlike the saved N to call at once
        draw(phonePad, letterN(20, 20, 150, 150));
        View[] hint = new View[1];
        assertTrue(DialerSlideScreenTest.eventually(() -> {
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(phonePad.getContext().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                if (window.findViewById(R.id.guess_gesture) != null) {
                    hint[0] = window.findViewById(R.id.guess_gesture);
                }
            }
            return hint[0] != null;
        }));
        assertTrue(hint[0].isShown());
        assertTrue(((TextView) hint[0].findViewById(R.id.guess_name)).getText().toString().contains("Wang Fang"));
        assertNull("no call before the guess is taken", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        hint[0].performClick();
        assertEquals("tel:13900139000", placedCall().getDataString());
    }

    /** Leaves gesture dialling as the other tests expect it: off, with no saved gesture of this test's. */
    @After
    public void restore() throws ReflectiveOperationException {
        AppContext2.setContext(appBefore);
        telephony().set(null, telephonyBefore);
        AppContext2.getInstance().getGestureModel().deleteGesture("1_2_13900139000");
        PrefUtil.deleteKey("gesture_dialing_status");
        PrefUtil.deleteKey("gesture_first_showing");
        DialerSlideScreenTest.unloadContacts();
    }
}
