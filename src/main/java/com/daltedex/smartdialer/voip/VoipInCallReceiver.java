/*
 * Asks VoipService whether a VoIP call is in progress and delivers the answer to onResult.
 * registerReceiver listens for the result action and then sends the check action; if sending fails
 * or throws, an answer of 0 is delivered right away. onReceive reads the answer from the
 * call_check_result extra, which also defaults to 0. finishWithResult passes the answer on and
 * requires any override to reach this class's onResult, which unregisters the receiver.
 */
package com.daltedex.smartdialer.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AndroidRuntimeException;

import com.daltedex.smartdialer.utils.debug.DebugLog;

/**
 * Receiver for the result of checking voip calls.
 */
public class VoipInCallReceiver extends BroadcastReceiver {

    public static void registerReceiver(Context context, VoipInCallReceiver receiver) {
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.smartdialer.voip.action.CHECK_IN_CALL_RESULT");
        
        try {
            context.registerReceiver(receiver, filter);
            
            // If startVoipWithAction returns false or throws, no result broadcast is expected, so
            // the caller still gets a result of 0.
            boolean succeed = false;
            try {
                succeed = VoipService.startVoipWithAction(context, 
                        "com.smartdialer.voip.action.CHECK_IN_CALL", null);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
            
            if (!succeed) {
                receiver.finishWithResult(context, 0);
            }

        } catch (Exception e) {
            DebugLog.logError("VoipInCallReceiver", "registerReceiver failed: " + e.getMessage());
            // If registration itself threw, the unregister call in onResult fails too; onResult
            // catches and logs that failure.
            receiver.finishWithResult(context, 0);
        }
    }

    private boolean isHandled;

    @Override
    public void onReceive(Context context, Intent intent) {

        int isInVoipCall = 0;
        String action = null;
        if (intent != null) {
            action = intent.getAction();
            if ("com.smartdialer.voip.action.CHECK_IN_CALL_RESULT".equals(action)) {
                isInVoipCall = intent.getIntExtra("call_check_result", 0);
            }
        }

        DebugLog.logDebug("VoipInCallReceiver", "onReceive: %s, isInVoipCall: %d", action,
                isInVoipCall);
        finishWithResult(context, isInVoipCall);
    }

    private void finishWithResult(Context context, int result) {
        // Reset before each delivery, so a subclass that overrides onResult without calling super
        // triggers SuperNotCalledException.
        isHandled = false;
        onResult(context, result);
        if (!isHandled) {
            throw new SuperNotCalledException("VoipInCallReceiver " + this
                    + " did not call through to super.result()");
        }
    }

    public void onResult(Context context, int result) {
        isHandled = true;
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            DebugLog.logError("VoipService", "VoipInCallReceiver: " + e.getMessage());
        }
    }

    final class SuperNotCalledException extends AndroidRuntimeException {
        private static final long serialVersionUID = 1L;

        public SuperNotCalledException(String msg) {
            super(msg);
        }
    }
}
