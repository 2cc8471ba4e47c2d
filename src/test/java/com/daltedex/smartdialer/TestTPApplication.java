package com.daltedex.smartdialer;

import android.telephony.TelephonyManager;

import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.utils.AppPrefs;

import java.lang.reflect.Field;

/**
 * The app of each Robolectric test (Robolectric takes Test + the manifest's Application name), so
 * that each test starts as a new process starts the app. All tests share one JVM and one sandbox,
 * and the program's app-wide singletons outlive a test: the model manager with the first test's
 * app and its models (whose listeners are the screens that test left), the preferences the first
 * app opened, the SIM settings, the contact snapshot, the search engine's contacts and dial rules,
 * the call state. They are dropped here (their worker threads quit), and TPApplication.onCreate
 * and first use build them afresh on this app.
 */
public class TestTPApplication extends TPApplication {

    @Override
    public void onCreate() {
        try {
            AppContext2 model = (AppContext2) get(AppContext2.class, null, "instance");
            if (model != null) {
                model.getExecutor().getLooper().quit();
                ModelCalllog calllog = (ModelCalllog) get(AppContext2.class, model, "calllogModel");
                if (calllog != null) {
                    ((HandlerExecutor) get(ModelCalllog.class, calllog, "executor")).quit();
                }
            }
            AppContext2.setContext(this);
            set(AppContext2.class, "instance", null);
            Object snapshot = get(ContactSnapshot.class, null, "instance");
            if (snapshot != null) {
                ((HandlerExecutor) get(ContactSnapshot.class, snapshot, "taskRunner")).quit();
            }
            set(ContactSnapshot.class, "instance", null);
            // the next getInst() makes a new engine, which starts empty
            set(TEngine.class, "sEngine", null);
            // TPApplication.onCreate starts a new one, which settles the SIM mode of this app
            set(DualSimManager.class, "instance", null);
            set(DualSimManager.class, "cachedOperatorSlotOne", null);
            set(DualSimManager.class, "cachedOperatorSlotTwo", null);
            set(CallStateReceiver.class, "lastState", TelephonyManager.EXTRA_STATE_IDLE);
            set(CallStateReceiver.class, "incoming", false);
            set(CallStateReceiver.class, "offHook", false);
            set(CallStateReceiver.class, "ringStart", 0L);
            CallStateReceiver.currentNumber = null;
            CallStateReceiver.extCallStateReceived = false;
            CallStateReceiver.stateListenerFired = false;
            // AppPrefs.init keeps the first app it is given
            set(AppPrefs.class, "appContext", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    private static Object get(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
