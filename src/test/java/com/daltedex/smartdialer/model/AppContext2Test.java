package com.daltedex.smartdialer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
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

    /**
     * A thread of the last app that asks for the model manager while none stands, as the next app
     * is being created, gets one without the main thread; TPApplication.onCreate's init then goes on
     * with it.
     */
    @Test
    public void aThreadAskingBeforeTheAppMadeTheManagerWaitsForNoMainThread() throws Exception {
        Field instance = AppContext2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AppContext2 earlier = (AppContext2) instance.get(null);
        instance.set(null, null);
        AppContext2[] made = new AppContext2[1];
        Thread lookup = new Thread(() -> made[0] = AppContext2.getInstance());
        lookup.start();
        lookup.join(30000); // the main thread, busy creating the app, runs nothing meanwhile
        try {
            assertFalse("the thread waits for the main thread", lookup.isAlive());
            AppContext2.init(RuntimeEnvironment.getApplication());
            assertSame(made[0], AppContext2.getInstance());
        } finally {
            shadowOf(Looper.getMainLooper()).idle(); // lets a waiting thread go
            lookup.join();
            made[0].getExecutor().getLooper().quit();
            instance.set(null, earlier);
        }
    }
}
