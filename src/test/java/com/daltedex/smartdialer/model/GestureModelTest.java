package com.daltedex.smartdialer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Gesture dialling: a gesture the user saves for a contact's number (as EditGesture saves it) is
 * recognised when it is drawn again, and the result reaches the screens that observe the models.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureModelTest {

    private static GestureStroke stroke(float... xy) {
        ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
        for (int i = 0; i < xy.length; i += 2) {
            points.add(new GesturePoint(xy[i], xy[i + 1], i * 10L));
        }
        return new GestureStroke(points);
    }

    private static Gesture gesture(GestureStroke... strokes) {
        Gesture gesture = new Gesture();
        for (GestureStroke s : strokes) {
            gesture.addStroke(s);
        }
        return gesture;
    }

    private static GestureModel.GestureResult recognise(GestureModel model, Gesture drawn) throws Exception {
        final List<GestureModel.GestureResult> results = new ArrayList<GestureModel.GestureResult>();
        Observer screen = (observable, result) -> {
            if (result instanceof ModelEvents.InfoResult) {
                results.add(((ModelEvents.InfoResult) result).info);
            }
        };
        AppContext2.getInstance().registerObserver(screen);
        model.scheduleRecognition(drawn, true);
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        AppContext2.getInstance().unregisterObserver(screen);
        return results.get(0);
    }

    @Test
    public void savedGestureIsRecognisedWhenDrawnAgain() throws Exception {
        GestureModel gestures = AppContext2.getInstance().getGestureModel();
        assertTrue(gestures.registerGesture("1_61_13700000061", gesture(stroke(0, 0, 300, 0, 0, 300, 300, 300))));

        assertEquals("1_61_13700000061",
                recognise(gestures, gesture(stroke(0, 8, 300, 4, 6, 300, 300, 296))).name);
        // only a single stroke is recognised
        assertNull(recognise(gestures, gesture(stroke(0, 0, 300, 0, 0, 300, 300, 300), stroke(0, 0, 300, 300))).name);
    }

    @Test
    public void builtInGestureIsKeptWhenADrawingOnlyComesNearIt() throws Exception {
        GestureModel gestures = AppContext2.getInstance().getGestureModel();
        assertTrue(gestures.registerGesture("0_1", gesture(stroke(0, 0, 300, 0, 0, 300, 300, 300))));

        // a drawing too unlike it to be recognised, yet the closest to it
        assertNull(recognise(gestures, gesture(stroke(0, 300, 150, 0, 300, 300))).name);
        assertTrue(gestures.hasGesture("0_1"));
    }

    /** The gestures saved here are no longer offered to later drawings. */
    @After
    public void forget() {
        AppContext2.getInstance().getGestureModel().deleteGesture("1_61_13700000061");
        AppContext2.getInstance().getGestureModel().deleteGesture("0_1");
    }
}
