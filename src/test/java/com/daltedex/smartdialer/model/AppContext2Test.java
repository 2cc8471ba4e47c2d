package com.daltedex.smartdialer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * The central model manager that TPApplication starts: the models' results reach the screens
 * that observe it on the main thread, whichever thread the model ran on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppContext2Test {

    @Test
    public void modelResultFromAWorkerReachesObserversOnTheMainThread() throws Exception {
        AppContext2 app = AppContext2.getInstance();
        app.deleteObservers(); // the screens of earlier tests are gone
        final List<Object> received = new ArrayList<Object>();
        Observer screen = (observable, result) -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            received.add(result);
        };
        app.registerObserver(screen);
        Thread worker = new Thread(() -> app.notifyObservers("contacts loaded"));
        worker.start();
        worker.join();
        assertTrue(received.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("contacts loaded"), received);
        app.unregisterObserver(screen);
        app.notifyObservers("after");
        assertEquals(1, received.size());
    }
}
