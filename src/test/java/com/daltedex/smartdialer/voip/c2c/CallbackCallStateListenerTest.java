package com.daltedex.smartdialer.voip.c2c;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A free call's callback rings as a phone call: within the callback window it is answered by
 * itself once, and the call screen and the VoIP service hear of it; other calls are left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackCallStateListenerTest {

    private static List<String> actionsSent(Application app) {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void callbackWithinTheWindowIsAnsweredAndAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        PrefEssentialUtil.setKey("seattle_tp_secret", "secret");
        PrefUtil.setKey("enable_c2c_mode", true);
        VoipC2cUtils.saveCallbackState("02160000000", 0);

        new CallbackCallStateListener().onCallIncoming(AppContext2.getInstance(), "02160000000");

        List<String> actions = actionsSent(app);
        assertTrue(actions.contains(Intent.ACTION_MEDIA_BUTTON));
        assertTrue(actions.contains("com.smartdialer.voip.action.ON_INCOMING_CALLBACK_CALL"));
        Intent announced = shadowOf(app).getBroadcastIntents().get(actions.indexOf("com.smartdialer.voip.action.ON_INCOMING_CALLBACK_CALL"));
        assertTrue(announced.getBooleanExtra("callback_answered", false));
        assertFalse("answered once", PrefUtil.getKeyBoolean("voip_callback_auto_answer", true));

        List<String> started = new ArrayList<String>();
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            started.add(service.getAction());
        }
        assertTrue(started.contains("action.voip.call_back_incmoing"));
    }

    @Test
    public void callOutsideTheWindowIsLeftAlone() {
        Application app = RuntimeEnvironment.getApplication();
        VoipC2cUtils.clearCallbackState();
        new CallbackCallStateListener().onCallIncoming(AppContext2.getInstance(), "13800138000");
        List<String> actions = actionsSent(app);
        assertFalse(actions.contains(Intent.ACTION_MEDIA_BUTTON));
        assertFalse(actions.contains("com.smartdialer.voip.action.ON_INCOMING_CALLBACK_CALL"));
    }

    /** Leaves the app's settings as the other tests expect them. */
    @After
    public void restore() {
        PrefEssentialUtil.setKey("seattle_tp_secret", "");
        PrefEssentialUtil.setKey("voip_c2c_mode_on", false);
    }
}
