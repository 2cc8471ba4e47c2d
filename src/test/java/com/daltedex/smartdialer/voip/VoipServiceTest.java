package com.daltedex.smartdialer.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.VoipOutgoingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** The VoIP service: who may start it, how it sets up an outgoing call, and what it answers about calls. */
@RunWith(RobolectricTestRunner.class)
public class VoipServiceTest {

    private static Intent action(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        return intent;
    }

    @Test
    public void serviceStartsOnlyForASignedInUserWithFreeCallsOn() {
        Application app = RuntimeEnvironment.getApplication();
        PrefEssentialUtil.setKey("seattle_tp_secret", "");
        PrefUtil.setKey("enable_c2c_mode", true);
        assertFalse(VoipService.startVoipWithAction(app, "action.voip.set_account", null));
        assertNull(shadowOf(app).getNextStartedService());

        PrefEssentialUtil.setKey("seattle_tp_secret", "secret");
        PrefUtil.setKey("enable_c2c_mode", false);
        assertFalse(VoipService.startVoip(app));

        PrefUtil.setKey("enable_c2c_mode", true);
        shadowOf(app).clearStartedServices();
        Bundle bundle = new Bundle();
        bundle.putString("number", "10086");
        assertTrue(VoipService.startVoipWithAction(app, "com.smartdialer.voip.action.OUTGOING_CALL", bundle));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VoipService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.smartdialer.voip.action.OUTGOING_CALL", started.getAction());
        assertEquals("10086", started.getBundleExtra("bundle").getString("number"));
    }

    @Test
    public void outgoingCallIsSetUpAndItsScreenOpened() {
        PrefUtil.setKey("voip_auto_callback", false);
        ServiceController<VoipService> controller = Robolectric.buildService(VoipService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        VoipService service = controller.get();

        Bundle bundle = new Bundle();
        bundle.putString("number", "138-0013-8000");
        bundle.putString("name", "Bob");
        bundle.putBoolean("manualForceRecall", true);
        controller.withIntent(action("com.smartdialer.voip.action.OUTGOING_CALL", bundle)).startCommand(0, 1);

        VoipCall call = service.getCall();
        assertEquals("Bob", call.target.name);
        assertEquals(1, call.callType);
        assertEquals("back", call.callMode);
        assertEquals("mannual", call.callbackType);
        Intent screen = shadowOf(service).getNextStartedActivity();
        assertEquals(VoipOutgoingActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(2, screen.getIntExtra("voip_recoder_type", -1));
    }

    @Test
    public void inCallCheckAnswersNoCallWithoutAnEngine() {
        ServiceController<VoipService> controller = Robolectric.buildService(VoipService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        controller.withIntent(action("com.smartdialer.voip.action.CHECK_IN_CALL", null)).startCommand(0, 1);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals("com.smartdialer.voip.action.CHECK_IN_CALL_RESULT", result.getAction());
        assertEquals(0, result.getIntExtra("call_check_result", -1));
        assertEquals(-1, controller.get().getCallState());
    }

    /** Leaves the app's settings as the other tests expect them. */
    @After
    public void restore() {
        PrefEssentialUtil.setKey("seattle_tp_secret", "");
        PrefEssentialUtil.setKey("voip_c2c_mode_on", false);
        PrefUtil.deleteKey("voip_auto_callback");
    }
}
