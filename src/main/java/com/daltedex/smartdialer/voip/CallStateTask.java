/*
 * Applies one call-state change from the VoIP engine to the current VoipCall on the main thread,
 * then tells the UI through broadcasts. execute copies the state and Call-ID, reads the
 * X-Call-Mode and X-Time-Bonus headers into the call, and then branches: states 2, 3, 4 and 7 map
 * the reason to error codes, tear the call down and upload its log; state 1 marks it connected;
 * state 8 marks a poor connection. handleCallStatus then runs for every state to handle ringing
 * and callback-trying reasons. Beyond storing the state, nothing happens when the owner's service
 * or its call is null.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.engine.CallEvent;
import com.daltedex.smartdialer.voip.util.EdgeSelector;
import com.daltedex.smartdialer.voip.util.LogUtil;

import java.nio.charset.Charset;
import java.util.HashMap;

class CallStateTask extends VoipCallListener.MainThreadTask {
    /**
     * Listener whose service, handler-side helpers and audio mode this task uses; its state field
     * is overwritten with this task's state when it runs.
     */
    final VoipCallListener owner;
    /**
     * Engine event that supplies the reason text, the Call-ID and the headers read by execute.
     */
    final CallEvent info;
    final int state;

    /**
     * Qualified super call binds this MainThreadTask instance to listener, since MainThreadTask is
     * an inner class of VoipCallListener.
     */
    CallStateTask(VoipCallListener listener, int state, CallEvent info) {
        listener.super();
        this.owner = listener;
        this.state = state;
        this.info = info;
    }

    @Override
    void execute() throws Exception {
        // Stored before the null checks, so the listener holds the latest engine state even when
        // no service or call exists.
        this.owner.state = this.state;
        if (this.owner.service == null) {
            VoipService.logServiceNull("When onCallStatusChanged from UICallStateListener");
            return;
        }
        Context mContext = this.owner.service.getApplicationContext();
        VoipCall call = this.owner.service.getCall();
        if (call == null) {
            DebugLog.logInfo("UIVOIPCALL", "onCallStatusChanged not in calling");
            return;
        }
        String reason = this.info.getReason();
        String callId = this.info.getCallId();
        // An empty Call-ID keeps the one already on the call.
        if (!TextUtils.isEmpty(callId)) {
            call.callId = callId;
        }
        // In callback mode the error steps below may overwrite this with 3.
        call.callState = this.owner.state;
        String callMode = this.info.getHeader("X-Call-Mode");
        DebugLog.logInfo("UIVOIPCALL", "call mode: " + callMode);
        // Call mode is parsed before teardown so that a switch to back mode announced in the same
        // event is already on the call when recordVoipErrorByState checks callMode and
        // callbackState.
        parseCallMode(reason, callMode);
        String timeBonus = this.info.getHeader("X-Time-Bonus");
        DebugLog.logInfo("UIVOIPCALL", "state=" + this.state + ", reason: " + reason + ", time bonus: " + timeBonus);
        parseTimeBonus(reason, timeBonus);
        // Teardown order: reason-based error, then state-based error, then audio mode reset, call
        // log finalized before it is uploaded, call ended, and last the disconnected broadcast
        // carrying the reason.
        if (this.state == 3 || this.state == 2 || this.state == 7 || this.state == 4) {
            mapReasonToErrorCode(call, reason);
            recordVoipErrorByState(this.state);
            this.owner.applyAudioMode(mContext, false);
            this.owner.service.finalizeCallLog();
            LogUtil.debug("VOIPENGINE", "ICallStateListenner upload calllog ......");
            this.owner.service.uploadUsage();
            this.owner.service.endCall();
            sendStateDisconnected(mContext, reason);
        } else if (this.state == 1) {
            this.owner.service.stopRing();
            // Vibration and the direct-connect stat happen only on the first connected event;
            // connected is set true just after, so repeated state-1 events skip them.
            if (!call.connected) {
                if (!call.incoming) {
                    DebugLog.logDebug("VOIPENGINERECORD", "voip_call_direct_connect");
                    StatsLogger.record("voip_call_direct_connect", (Object) call.callId);
                }
                VoipCoreUtil.vibrate(mContext, 100L);
            }
            AudioUtils.registerAudioReceiver(mContext);
            call.connected = true;
            // Only callType 2 and 1 get a connect time recorded; any other type skips it but still
            // gets the connected broadcast.
            if (call.callType == 2) {
                recordC2CConnected(call);
            } else if (call.callType == 1) {
                recordC2PConnected(call);
            }
            sendStateConnected(mContext);
        } else if (this.state == 8) {
            // Filling callbackType here keeps parseCallMode from labelling a later switch to back
            // mode as direct_server, since it only fills an empty callbackType.
            call.callbackType = "direct_failed";
            sendStatePoorConnection(mContext);
        }
        // Runs for every state, including after teardown, on the same call object.
        handleCallStatus(call, reason);
    }

    void parseTimeBonus(String reason, String time_bonus) {
        int i = 0;
        // Only a Promotion Info reason or one starting with callbacksuccess, together with a
        // non-empty header, updates the call; otherwise it is left unchanged and no broadcast is
        // sent.
        if (!TextUtils.isEmpty(reason) && ("Promotion Info".equals(reason) || reason.startsWith("callbacksuccess")) && !TextUtils.isEmpty(time_bonus)) {
            VoipCall call = this.owner.service.getCall();
            if (call != null) {
                Context mContext = this.owner.service.getApplicationContext();
                // The header is a semicolon list of key=value pairs; e.g.
                // balance=120;registered=1;type=free sets remainSec 120, dialerUser 1 and
                // rewardType free. Keys are matched with contains in the order below, so the first
                // listed key found in an entry wins and unknown entries are skipped.
                String[] resultList = time_bonus.split(";");
                while (i < resultList.length) {
                    if (resultList[i].contains("balance=")) {
                        int remain_sec;
                        int length = "balance=".length();
                        try {
                            // A value that is not an integer, such as balance=abc, sets remainSec
                            // to -1 instead of keeping the old value.
                            remain_sec = Integer.valueOf(resultList[i].substring(length));
                        } catch (Exception e) {
                            remain_sec = -1;
                            DebugLog.logWarning("VOIPCALL", "cannot parse remain minute");
                        }
                        call.remainSec = remain_sec;
                    } else if (resultList[i].contains("registered=")) {
                        call.target.dialerUser = resultList[i].substring("registered=".length());
                    } else if (resultList[i].contains("active=")) {
                        call.target.activeState = resultList[i].substring("active=".length());
                    } else if (resultList[i].contains("type=")) {
                        call.rewardType = resultList[i].substring("type=".length());
                    } else if (resultList[i].contains("activity=")) {
                        call.activity = resultList[i].substring("activity=".length());
                    } else if (resultList[i].contains("reason=")) {
                        // The value is Base64 text; after decoding, each {n} marker becomes a
                        // newline.
                        call.bonusReason = decodeBase64(resultList[i].substring("reason=".length())).replaceAll("\\{n\\}", "\n");
                    }
                    i++;
                }
                DebugLog.logInfo("UIVOIPCALL", "parseTimeBonus:\n" + "time_bonus: " + time_bonus + "\n" + "isDialerUser: " + call.target.dialerUser + "\n" + "reward: " + call.rewardType + "\n" + "remainSec: " + call.remainSec + "\n" + "bonusReason: " + call.bonusReason + "\n" + "activity: " + call.activity + "\n" + "active state: " + call.target.activeState);
                // One header-update broadcast after all pairs are applied.
                sendUpdateHeader(mContext);
            }
        }
    }

    void parseCallMode(String reason, String callback) {
        VoipCall call = this.owner.service.getCall();
        if (call != null && !TextUtils.isEmpty(callback)) {
            Context mContext = this.owner.service.getApplicationContext();
            // callbackType becomes direct_server only on a switch into back mode when no
            // callbackType was set earlier, for instance direct_failed from state 8.
            if ("back".equals(callback) && TextUtils.isEmpty(call.callbackType) && (call.callMode == null || !call.callMode.equals(callback))) {
                call.callbackType = "direct_server";
            }
            call.callMode = callback;
            DebugLog.logInfo("UIVOIPCALL", "parseCallMode:\n" + "callback: " + call.callMode);
            // Every event whose mode is back marks the callback successful, stores the Call-ID
            // under voip_callback_lastest_callid and records the success stat, even if an earlier
            // event already did.
            if ("back".equals(call.callMode)) {
                DebugLog.logDebug("VOIPENGINERECORD", "recordCallbackSuccess=" + call.callbackType);
                call.callbackState = 2;
                HashMap<String, String> args = new HashMap<>();
                args.put("callId", call.callId);
                args.put("type", call.callbackType);
                PrefUtil.setKey("voip_callback_lastest_callid", call.callId);
                StatsLogger.record("voip_switch_callback_success", (Object) args);
            }
            // Sent for every non-empty mode header, whether or not the mode changed.
            sendUpdateCallMode(mContext);
        }
    }

    /**
     * Flag 8 is Base64.URL_SAFE, so - and _ stand for + and /; the bytes are read as UTF-8.
     * Malformed input makes Base64.decode throw IllegalArgumentException, which leaves execute.
     */
    String decodeBase64(String origin) {
        return new String(Base64.decode(origin, 8), Charset.forName("UTF-8"));
    }

    /**
     * Adds a state-based error on top of the reason-based one: state 2 records 1001, or in back
     * mode 1002 unless the callback already reached success (callbackState 2), when nothing is
     * recorded; state 4 records 3002; state 7 records 1009 when EdgeSelector reports every server
     * failed, else 1007. State 3 and all others record nothing here.
     */
    void recordVoipErrorByState(int state) {
        VoipCall currentCall = this.owner.service.getCall();
        if (currentCall != null) {
            switch (state) {
                case 2:
                    if ("back".equals(currentCall.callMode)) {
                        // callbackState 3 is set only when the callback never reached the success
                        // state.
                        if (currentCall.callbackState != 2) {
                            currentCall.callbackState = 3;
                            recordVoipError(1002);
                            return;
                        }
                        return;
                    }
                    recordVoipError(1001);
                    return;
                case 4:
                    if ("back".equals(currentCall.callMode)) {
                        // In back mode callState is forced to 3 before the error is recorded;
                        // state 7 does the same.
                        currentCall.callState = 3;
                    }
                    recordVoipError(3002);
                    return;
                case 7:
                    if ("back".equals(currentCall.callMode)) {
                        currentCall.callState = 3;
                    }
                    if (EdgeSelector.allFailed) {
                        LogUtil.debug("VOIPENGINE", "turn server select all failed");
                        recordVoipError(1009);
                        return;
                    }
                    recordVoipError(1007);
                    return;
                default:
                    return;
            }
        }
    }

    void mapReasonToErrorCode(VoipCall call, String reason) {
        // The starting value 2003 is what remains for can't find target and for Declined within
        // 8000 ms of startTime.
        int errorCode = 2003;
        // Nothing is recorded for a null call, an empty reason, or the Normal call clearing,
        // Request Terminated and Busy here reasons.
        if (!(TextUtils.isEmpty(reason) || call == null || "Normal call clearing".equals(reason) || "Request Terminated".equals(reason) || "Busy here".equals(reason))) {
            Context context = this.owner.service.getApplicationContext();
            // Example: No RTP Timeout! gives 1004, or 1005 when callType is 1.
            if ("No RTP Timeout!".equals(reason)) {
                DebugLog.logInfo("VOIPCALL", "no rtp");
                errorCode = 1004;
                if (1 == call.callType) {
                    errorCode = 1005;
                }
            } else if ("unknown exception in invite".equals(reason)) {
                errorCode = 1012;
            } else if ("Gone".equals(reason)) {
                DebugLog.logInfo("VOIPCALL", "calcNoMoney, VOIP_C2P_CALL_NO_PERMISSION");
                errorCode = 4005;
            } else if (!"invite failed".equals(reason) && !"during enterOutgoing call".equals(reason)) {
                if ("network changed".equals(reason)) {
                    errorCode = 1006;
                } else if ("Network is disconnect".equals(reason)) {
                    errorCode = 1016;
                } else if ("Broken pipe".equals(reason)) {
                    errorCode = 1017;
                } else if ("Busy Everywhere".equals(reason)) {
                    errorCode = 4001;
                } else if ("Decline".equals(reason)) {
                    errorCode = 4002;
                } else if ("Service Unavailable".equals(reason)) {
                    errorCode = 4004;
                } else if ("Connection timed out".equals(reason)) {
                    errorCode = 2004;
                } else if ("Network is unreachable".equals(reason)) {
                    errorCode = 2007;
                } else if ("Connection reset by peer".equals(reason)) {
                    errorCode = 1010;
                } else if (reason.contains("End of file")) {
                    errorCode = 1011;
                } else if ("Version Expired".equals(reason)) {
                    errorCode = 4006;
                } else if ("Authentication Failed".equals(reason) || "User unknown.".equals(reason)) {
                    errorCode = 4010;
                } else if ("Forbidden".equals(reason)) {
                    errorCode = 2001;
                } else if (reason.contains("Loop Detected")) {
                    errorCode = 2002;
                } else if (!reason.equals("can't find target")) {
                    if ("Declined".equals(reason)) {
                        // Declined counts as 4003 only once 8000 ms have passed since startTime:
                        // declined at 3 s keeps 2003, at 10 s gives 4003.
                        if (SystemClock.elapsedRealtime() - call.startTime >= 8000L) {
                            errorCode = 4003;
                        }
                    } else if (reason.startsWith("Media init error")) {
                        errorCode = 1003;
                    } else if (reason.startsWith("Transport failure")) {
                        errorCode = 3003;
                    } else if (reason.equals("Server Maintain")) {
                        errorCode = 4007;
                    } else if (reason.equals("Flow failed")) {
                        errorCode = 4008;
                    } else if (reason.startsWith("callbacksuccess")) {
                        call.callbackState = 2;
                        errorCode = 0;
                        DebugLog.logDebug("VOIPENGINERECORD", "recordCallbackSuccess=" + call.callbackType);
                        HashMap<String, String> args = new HashMap<>();
                        args.put("callId", call.callId);
                        args.put("type", call.callbackType);
                        PrefUtil.setKey("voip_callback_lastest_callid", call.callId);
                        StatsLogger.record("voip_switch_callback_success", (Object) args);
                        sendUpdateCallbackState(context);
                    } else if ("Busy Everywhere".equals(reason)) {
                        errorCode = 4001;
                    } else if ("touch edge failed in pjsipcore init".equals(reason)) {
                        errorCode = 1013;
                    } else if ("connect to turn server timeout".equals(reason)) {
                        errorCode = 1007;
                    } else if ("Request Timeout".equals(reason)) {
                        errorCode = 1008;
                    } else if ("Black List".equals(reason)) {
                        errorCode = 4009;
                    } else if ("Bad Request".equals(reason)) {
                        errorCode = 3004;
                    } else if ("wait for result timeout".equals(reason)) {
                        errorCode = 2005;
                    } else if ("wait for trying timeout".equals(reason)) {
                        errorCode = 2006;
                    } else if ("Country Offline".equals(reason)) {
                        errorCode = 5001;
                    } else if ("Country Unsupported".equals(reason)) {
                        errorCode = 5002;
                    } else if ("Excessive Calls".equals(reason)) {
                        errorCode = 5003;
                    } else if ("Invalid Caller".equals(reason)) {
                        errorCode = 5004;
                    } else if ("Harassing".equals(reason)) {
                        errorCode = 5005;
                    } else if ("limit".equals(reason)) {
                        errorCode = 6001;
                    } else if ("previous call not null".equals(reason)) {
                        errorCode = 1014;
                    } else if ("pjaccount is null".equals(reason)) {
                        errorCode = 1015;
                    } else if ("Fixed Number Unsupported".equals(reason)) {
                        errorCode = 5006;
                    } else if ("Callee Type Unsupported".equals(reason)) {
                        errorCode = 5007;
                    } else if ("Callee User Offline".equals(reason)) {
                        errorCode = 5008;
                    } else {
                        errorCode = 9999;
                    }
                }
            } else {
                errorCode = 3001;
            }
            if (errorCode != 0) {
                // In back mode a recorded error also forces callState to 3, except for 4001.
                if ("back".equals(call.callMode) && errorCode != 4001) {
                    call.callState = 3;
                }
                recordVoipError(errorCode);
            }
        }
    }

    void handleCallStatus(VoipCall call, String reason) {
        Context mContext = this.owner.service.getApplicationContext();
        // Session Progress or Switching to C2P move the call to callType 1, logging the start only
        // on that change, and are then treated as ringing.
        if ("Session Progress".equals(reason) || "Switching to C2P".equals(reason)) {
            if (call.callType != 1) {
                call.callType = 1;
                logCallStart(call);
            }
            recordC2PRingTime(call);
            sendStateRinging(mContext);
        } else if ("Ringing".equals(reason)) {
            // ringType records which kind rang: 1 for callType 2, 2 for callType 1; other types
            // only get the ringing broadcast.
            if (call.callType == 2) {
                recordC2CRingTime(call);
                call.ringType = 1;
            } else if (call.callType == 1) {
                recordC2PRingTime(call);
                call.ringType = 2;
            }
            sendStateRinging(mContext);
        } else if ("callbacktrying".equals(reason)) {
            // callbacktrying marks the callback as pending (state 1) and tells the UI.
            call.callbackState = 1;
            sendUpdateCallbackState(mContext);
        }
    }

    void logCallStart(VoipCall call) {
        if (call != null) {
            // Elapsed seconds are computed but not reported anywhere.
            float c2pTime = (SystemClock.elapsedRealtime() - call.startTime) / 1000L;
        }
    }

    void recordC2CRingTime(VoipCall call) {
        // Ring time is stored once: a negative c2cRingTime means not yet set. It is milliseconds
        // since startTime, and the logged seconds use integer division before the cast, so 2500 ms
        // logs 2.0.
        if (call != null && call.c2cRingTime < 0L) {
            call.c2cRingTime = SystemClock.elapsedRealtime() - call.startTime;
            float c2cTime = (float) (call.c2cRingTime / 1000L);
            DebugLog.logInfo("VOIPCALL", "calcC2CRingTime, VOIP_C2C_CALL_RING: " + c2cTime);
            // The direct-ring stat is only for outgoing calls whose mode is not back, compared
            // ignoring case.
            if (!call.incoming && (call.callMode == null || (call.callMode != null && !call.callMode.equalsIgnoreCase("back")))) {
                DebugLog.logDebug("VOIPENGINERECORD", "voip_call_direct_ring");
                StatsLogger.record("voip_call_direct_ring", (Object) call.callId);
            }
        }
    }

    void recordC2PRingTime(VoipCall call) {
        if (call != null && call.c2pRingTime < 0L) {
            call.c2pRingTime = SystemClock.elapsedRealtime() - call.startTime;
            float c2pTime = call.c2pRingTime / 1000L;
            Context context = this.owner.service.getApplicationContext();
            // Unlike the C2C case, the first C2P ring also stops the ring and registers the audio
            // receiver.
            this.owner.service.stopRing();
            AudioUtils.registerAudioReceiver(context);
            DebugLog.logInfo("VOIPCALL", "calcC2PRingTime, VOIP_C2P_CALL_RING: " + c2pTime);
            if (!call.incoming && (call.callMode == null || (call.callMode != null && !call.callMode.equalsIgnoreCase("back")))) {
                DebugLog.logDebug("VOIPENGINERECORD", "voip_call_direct_ring");
                StatsLogger.record("voip_call_direct_ring", (Object) call.callId);
            }
        }
    }

    void recordC2PConnected(VoipCall call) {
        // Connect time is stored once and only for outgoing calls; incoming calls keep the
        // negative value.
        if (call != null && !call.incoming && call.c2pConnectTime < 0L) {
            call.c2pConnectTime = SystemClock.elapsedRealtime() - call.startTime;
            float c2pTime = call.c2pConnectTime / 1000L;
            LogUtil.info("VOIPCALL", "VOIP_C2P is connected");
            DebugLog.logInfo("VOIPCALL", "callIsConnected, VOIP_C2P_CALL_CONNECTED: " + c2pTime);
        }
    }

    void recordC2CConnected(VoipCall call) {
        if (call != null && !call.incoming && call.c2cConnectTime < 0L) {
            call.c2cConnectTime = SystemClock.elapsedRealtime() - call.startTime;
            float c2cTime = call.c2cConnectTime / 1000L;
            LogUtil.info("VOIPCALL", "VOIP_C2C is connected");
            DebugLog.logInfo("VOIPCALL", "callIsConnected, VOIP_C2C_CALL_CONNECTED: " + c2cTime);
        }
    }

    /**
     * Errors go to the service's recordError; with no service only the missing service is logged
     * and the code is dropped.
     */
    void recordVoipError(int errorType) {
        if (this.owner.service == null) {
            VoipService.logServiceNull("When recordVoipError from UICallStateListener");
        } else {
            this.owner.service.recordError(errorType);
        }
    }

    void sendUpdateHeader(Context context) {
        context.sendBroadcast(new Intent("com.smartdialer.voip.action.UPDATE_HEADER"));
    }

    void sendUpdateCallMode(Context context) {
        context.sendBroadcast(new Intent("com.smartdialer.voip.action.UPDATE_CALL_MODE"));
    }

    void sendStateRinging(Context context) {
        context.sendBroadcast(new Intent("com.smartdialer.voip.action.STATE_RINGING"));
    }

    void sendStateConnected(Context context) {
        context.sendBroadcast(new Intent("com.smartdialer.voip.action.STATE_CONNECTED"));
    }

    void sendStatePoorConnection(Context context) {
        context.sendBroadcast(new Intent("com.smartdialer.voip.action.STATE_POOR_CONNECTION"));
    }

    /**
     * The disconnect broadcast carries the engine reason under the reason extra, which may be
     * null.
     */
    void sendStateDisconnected(Context context, String reason) {
        Intent intent = new Intent("com.smartdialer.voip.action.STATE_DISCONNECTED");
        intent.putExtra("reason", reason);
        context.sendBroadcast(intent);
    }

    void sendUpdateCallbackState(Context context) {
        context.sendBroadcast(new Intent("com.smartdialer.voip.action.UPDATE_CALLBACK_STATE"));
    }
}
