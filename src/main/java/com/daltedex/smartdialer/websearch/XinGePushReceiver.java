/*
 * Receives push events from the Tencent XG push SDK. A successful registration saves the token,
 * adds it as a user through XinGePushHelper, and starts VoIP with a network-change action. A text
 * message starts VoIP when it contains the VoIP marker, and it goes to XinGePushHelper unless it
 * mentions push_feedback. The tag, notification and unregister callbacks do nothing.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipService;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XinGePushReceiver extends XGPushBaseReceiver {

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {

    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
            XGPushRegisterResult message) {
        // Null context or result is ignored.
        if (context == null || message == null) {
            return;
        }
        DebugLog.logInfo("ycs XinGePushManager", "onRegisterResult token: " + message.getToken());
        // 0 means the registration succeeded
        if (errorCode == 0) {
            String token = message.getToken();
            XinGePushHelper.saveClientId(token);
            XinGePushHelper.addUser(token);            
            // Uses the same network-change action that the VoIP push message triggers.
            VoipService.startVoipWithAction(context, "action.voip.network_change", null);
        }
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onTextMessage(final Context context, XGPushTextMessage message) {
        // Messages are dropped when TEngine.LoadSoFile reports false.
        if (context == null || message == null || !TEngine.LoadSoFile()) {
            return;
        }
        // Initialised before the helpers below, which may be the first code to run in the process.
        AppContext2.init(context);
        String msg = message.getContent();
        DebugLog.logInfo("ycs XinGePushManager", "onTextMessage msg: " + msg);

        // The two checks are independent, so one message can both start VoIP and be stored.
        if (msg.contains("daltedex_voip_push")) {
            DebugLog.logInfo("ycs XinGePushManager", "voip register again receive message");
            VoipService.startVoipWithAction(context, "action.voip.network_change", null);
        }

        // A message with push_feedback anywhere in it is not passed to updatePushMsg.
        if (msg.indexOf("push_feedback") == -1) {
            XinGePushHelper.updatePushMsg(msg);
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }
}
