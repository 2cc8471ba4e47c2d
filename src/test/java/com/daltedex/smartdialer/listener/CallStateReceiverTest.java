package com.daltedex.smartdialer.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.daltedex.smartdialer.model.AppContext2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The call state machine: the system's phone-state broadcasts, as the receiver gets them, told
 * to every party that follows calls (missed, answered, outgoing, hang-up).
 */
@RunWith(RobolectricTestRunner.class)
public class CallStateReceiverTest {

    private final List<String> events = new ArrayList<String>();
    private final CallStateCallback probe = new CallStateCallback() {
        public void onCallIncoming(AppContext2 c, String n) { events.add("incoming " + n); }
        public void onCallConnectedAt(AppContext2 c, String n, long t) { events.add("connected " + n); }
        public void onCallRinging(AppContext2 c, String n) { events.add("outgoing " + n); }
        public void onCallOffhook(AppContext2 c, String n) { events.add("offhook " + n); }
        public void onCallIdle(AppContext2 c, String n) { events.add("idle " + n); }
        public void onCallMissed(AppContext2 c, String n) { events.add("ended " + n); }
        public void onMissedIncomingCall(AppContext2 c, String n, long d) { events.add("missed " + n); }
        public void onCallHangUp(AppContext2 c, String n) { events.add("hangup " + n); }
        public void onCallStart(AppContext2 c, String n) { events.add("answered " + n); }
    };
    private final CallStateReceiver receiver = new CallStateReceiver();

    @Before
    public void listen() {
        // the phone is on Wi-Fi, and no call is going on
        ConnectivityManager cm = (ConnectivityManager) AppContext2.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CallStateReceiver.handleCallState(RuntimeEnvironment.getApplication(), null, "", TelephonyManager.EXTRA_STATE_IDLE);
        CallStateReceiver.stateListenerFired = false;
        CallStateReceiver.extCallStateReceived = false;
        CallStateReceiver.callbacks.add(probe);
    }

    @After
    public void stop() {
        CallStateReceiver.callbacks.remove(probe);
        CallStateReceiver.stateListenerFired = false;
        CallStateReceiver.handleCallState(RuntimeEnvironment.getApplication(), null, "", TelephonyManager.EXTRA_STATE_IDLE);
    }

    private void state(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void unansweredRingIsAMissedCall() {
        state(TelephonyManager.EXTRA_STATE_RINGING, "13912345678");
        assertFalse("a ringing call is not yet in progress", CallStateReceiver.isInCall());
        assertTrue("no recording while it rings", CallStateReceiver.isRecordingBlocked());
        state(TelephonyManager.EXTRA_STATE_RINGING, "13912345678");
        state(TelephonyManager.EXTRA_STATE_IDLE, null);

        assertEquals("[incoming 13912345678, missed 13912345678]", events.toString());
        assertFalse(CallStateReceiver.isInCall());
    }

    @Test
    public void answeredCallStartsAndEndsWithAHangUp() {
        state(TelephonyManager.EXTRA_STATE_RINGING, "01062345678");
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertTrue("answered, the call is in progress", CallStateReceiver.isInCall());
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("[incoming 01062345678, offhook 01062345678, answered 01062345678, idle 01062345678,"
                + " hangup 01062345678]", events.toString());
    }

    @Test
    public void outgoingCallIsConnectedThenEnded() {
        Intent out = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        out.putExtra(Intent.EXTRA_PHONE_NUMBER, "13800138000");
        receiver.onReceive(RuntimeEnvironment.getApplication(), out);
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        state(TelephonyManager.EXTRA_STATE_IDLE, null);

        assertEquals("[outgoing 13800138000, offhook 13800138000, connected 13800138000, ended 13800138000]", events.toString());
    }

    @Test
    public void phoneStateListenerTakesOverFromTheSystemBroadcast() {
        PhoneCallStateListener listener = new PhoneCallStateListener();
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
        state(TelephonyManager.EXTRA_STATE_RINGING, "13912345678");
        assertTrue("the broadcast is left to the listener", events.isEmpty());

        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals("[incoming 13912345678, missed 13912345678]", events.toString());
    }
}
