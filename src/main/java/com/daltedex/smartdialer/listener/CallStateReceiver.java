package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.oncall.OnCallLocController;
import com.daltedex.smartdialer.voip.c2c.CallbackCallStateListener;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Follows the phone's calls and tells every CallStateCallback about them: an outgoing call
 * starting, an incoming one ringing, a call being answered or going off hook, a call missed, and
 * the line going idle again. States come from the system's phone-state broadcasts and, on phones
 * whose listener reports them (see PhoneCallStateListener), from that listener; once a listener
 * has reported, the system broadcasts are left to it so that no state is handled twice.
 */
public class CallStateReceiver extends BroadcastReceiver {
    private static final String TAG = "CallStateReceiver";
    static final String ACTION_APP_PHONE_STATE = "com.daltedex.smartdialer.action.PHONE_STATE";

    /**
     * Delayed action: report the hang-up of the call that just went idle.
     */
    static final int ACTION_HANG_UP = 1;

    /**
     * Every party that wants call events: the on-call caller id window and the VoIP callback
     * handling.
     */
    public static final List<CallStateCallback> callbacks = new CopyOnWriteArrayList<CallStateCallback>();

    static {
        callbacks.add(new OnCallLocController());
        callbacks.add(new CallbackCallStateListener());
    }

    /**
     * A radio log line that tells the other side hung up.
     */
    public static final Pattern hangUpPattern = Pattern.compile("(?i)(DISCONNECTED|hangup|REMOTE_HANGUP|NORMAL_CLEARING)");

    /**
     * The number of the call in progress, or of the last one.
     */
    public static volatile String currentNumber;

    /**
     * Set once the HTC listener's extended callback has reported a state.
     */
    public static volatile boolean extCallStateReceived = false;

    /**
     * Set once PhoneCallStateListener has reported a state.
     */
    public static volatile boolean stateListenerFired = false;

    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    private static boolean incoming = false;
    private static boolean offHook = false;
    private static long ringStart = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            synchronized (CallStateReceiver.class) {
                currentNumber = number;
                incoming = false;
            }
            for (CallStateCallback callback : callbacks) {
                callback.onCallRinging(AppContext2.getInstance(), number);
            }
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            if (stateListenerFired || extCallStateReceived) {
                return;
            }
            handleCallState(context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER), action,
                    intent.getStringExtra(TelephonyManager.EXTRA_STATE));
        } else if (ACTION_APP_PHONE_STATE.equals(action)) {
            handleCallState(context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER), action,
                    intent.getStringExtra(TelephonyManager.EXTRA_STATE));
        }
    }

    /**
     * Moves the call state machine to state (one of TelephonyManager's EXTRA_STATE values) and
     * tells the callbacks, in their terms: an incoming call rings (onCallIncoming), is answered
     * (onCallStart), ends (onCallIdle) or is missed (onMissedIncomingCall, with how long it
     * rang); an outgoing call starts (onCallRinging), goes off hook (onCallOffhook and
     * onCallConnectedAt) and ends (onCallMissed). A repeated state is ignored.
     */
    public static void handleCallState(Context context, String number, String action, String state) {
        if (TextUtils.isEmpty(state)) {
            return;
        }
        String previous;
        boolean wasIncoming;
        long rang;
        synchronized (CallStateReceiver.class) {
            if (state.equals(lastState)) {
                return;
            }
            previous = lastState;
            lastState = state;
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                incoming = true;
                ringStart = System.currentTimeMillis();
            }
            offHook = TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)
                    || (offHook && TelephonyManager.EXTRA_STATE_RINGING.equals(state));
            if (!TextUtils.isEmpty(number)) {
                currentNumber = number;
            }
            wasIncoming = incoming;
            rang = System.currentTimeMillis() - ringStart;
        }
        DebugLog.logDebug(TAG, "call state " + previous + " -> " + state + " from " + action);
        AppContext2 app = AppContext2.getInstance();
        String callNumber = currentNumber;

        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            for (CallStateCallback callback : callbacks) {
                callback.onCallIncoming(app, callNumber);
            }
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            long now = System.currentTimeMillis();
            for (CallStateCallback callback : callbacks) {
                callback.onCallOffhook(app, callNumber);
                if (wasIncoming) {
                    callback.onCallStart(app, callNumber);
                } else {
                    callback.onCallConnectedAt(app, callNumber, now);
                }
            }
            new Thread(new RadioLogMonitorTask()).start();
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            boolean missed = wasIncoming && TelephonyManager.EXTRA_STATE_RINGING.equals(previous);
            for (CallStateCallback callback : callbacks) {
                if (missed) {
                    callback.onMissedIncomingCall(app, callNumber, rang);
                } else if (wasIncoming) {
                    callback.onCallIdle(app, callNumber);
                } else {
                    callback.onCallMissed(app, callNumber);
                }
            }
            synchronized (CallStateReceiver.class) {
                incoming = false;
            }
            if (!missed) {
                app.getHandler().postDelayed(new CallStateDelayTask(context, ACTION_HANG_UP), 500);
            }
        }
    }

    /**
     * Runs an action that was put off: ACTION_HANG_UP tells the callbacks the call ended, unless
     * a new call started meanwhile.
     */
    static void handleDelayedAction(Context context, int action) {
        if (action == ACTION_HANG_UP && !isInCall()) {
            for (CallStateCallback callback : callbacks) {
                callback.onCallHangUp(AppContext2.getInstance(), currentNumber);
            }
        }
    }

    /**
     * A call is off hook: true from a call being answered or dialled until the line is idle again,
     * also while a second call waits; a call that only rings is not yet in progress.
     */
    public static boolean isInCall() {
        synchronized (CallStateReceiver.class) {
            return offHook;
        }
    }

    /**
     * A call cannot be recorded while it still rings.
     */
    public static boolean isRecordingBlocked() {
        synchronized (CallStateReceiver.class) {
            return TelephonyManager.EXTRA_STATE_RINGING.equals(lastState);
        }
    }
}
