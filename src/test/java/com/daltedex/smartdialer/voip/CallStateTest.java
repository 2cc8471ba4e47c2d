package com.daltedex.smartdialer.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.engine.CallEvent;
import com.daltedex.smartdialer.voip.util.EdgeSelector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/**
 * The engine's call states reach the VoIP service through its call listener: the call rings,
 * connects and ends, the screens hear each step, and an end reason becomes the call's result code.
 */
@RunWith(RobolectricTestRunner.class)
public class CallStateTest {

    private VoipService service;
    private VoipCallListener listener;

    private VoipCall startCall(boolean callback) {
        PrefUtil.setKey("voip_auto_callback", false);
        ServiceController<VoipService> controller = Robolectric.buildService(VoipService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        service = controller.get();
        Bundle bundle = new Bundle();
        bundle.putString("number", "13800138000");
        bundle.putBoolean("manualForceRecall", callback);
        controller.withIntent(new Intent("com.smartdialer.voip.action.OUTGOING_CALL").putExtra("bundle", bundle))
                .startCommand(0, 1);
        listener = new VoipCallListener(service, null);
        return service.getCall();
    }

    private void engineSays(int state, String reason, String sipMessage) {
        listener.onStatusChanged(state, new CallEvent(reason, sipMessage, "call-1"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void directCallRingsConnectsAndEndsDeclined() {
        VoipCall call = startCall(false);
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("the call shows in the notifications", 1, shadowOf(notifications).size());
        engineSays(5, "Ringing", null);
        assertEquals(1, call.ringType);
        assertEquals("com.smartdialer.voip.action.STATE_RINGING", lastBroadcast());
        assertEquals("call-1", call.callId);

        engineSays(1, "OK", null);
        assertTrue(call.connected);
        assertEquals("com.smartdialer.voip.action.STATE_CONNECTED", lastBroadcast());

        engineSays(3, "Decline", null);
        assertEquals(4002, call.result.code);
        assertTrue(call.ended);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("com.smartdialer.voip.action.STATE_DISCONNECTED", lastBroadcast());
    }

    @Test
    public void endReasonsBecomeResultCodes() {
        VoipCall call = startCall(false);
        engineSays(3, "Normal call clearing", null);
        assertEquals(0, call.result.code);
        engineSays(3, "No RTP Timeout!", null);
        assertEquals(1004, call.result.code);
        engineSays(3, "Something new", null);
        assertEquals(9999, call.result.code);
        engineSays(2, null, null);
        assertEquals(1001, call.result.code);
        EdgeSelector.allFailed = true;
        engineSays(7, null, null);
        assertEquals(1009, call.result.code);
    }

    @Test
    public void callbackFailureEndsTheCallbackButBusyDoesNot() {
        VoipCall call = startCall(true);
        engineSays(2, "Busy Everywhere", null);
        assertEquals(2, call.callState);
        assertEquals(1002, call.result.code);
        engineSays(2, "Forbidden", null);
        assertEquals(3, call.callState);
        call.result.code = 0;
        engineSays(2, "callbacksuccess", null);
        assertEquals(2, call.callbackState);
        assertEquals(0, call.result.code);
    }

    @Test
    public void serverHeadersSetCallModeAndTimeBonus() {
        VoipCall call = startCall(false);
        engineSays(5, "Promotion Info",
                "SIP/2.0 183 Session Progress\r\nX-Call-Mode: back\r\nX-Time-Bonus: balance=120;registered=1;type=charge\r\n");
        assertEquals("back", call.callMode);
        assertEquals("direct_server", call.callbackType);
        assertEquals(2, call.callbackState);
        assertEquals(120, call.remainSec);
        assertEquals("1", call.target.dialerUser);
        assertEquals("charge", call.rewardType);
    }

    /** Leaves the app's settings as the other tests expect them. */
    @After
    public void restore() {
        PrefEssentialUtil.setKey("seattle_tp_secret", "");
        PrefEssentialUtil.setKey("voip_c2c_mode_on", false);
        PrefUtil.deleteKey("voip_auto_callback");
        EdgeSelector.allFailed = false;
    }
}
