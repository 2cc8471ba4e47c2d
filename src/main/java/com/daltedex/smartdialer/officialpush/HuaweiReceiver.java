/*
 * Handles callbacks from the Huawei push agent by sending both onToken overloads into processToken
 * and both onPushMsg overloads into processMessage. A token is stored in preferences under
 * huawei_push_token. Only when it differs from the stored value is it uploaded on a new background
 * thread through HuaweiTokenUploadTask, with TService started and VoipService sent the
 * network-change action. A push message carries no parsed data: it only wakes the same two
 * services. Every token and message callback records a path_official_push stats event tagged
 * huawei.
 */
package com.daltedex.smartdialer.officialpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.smartdialer.TService;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipService;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.util.HashMap;

public class HuaweiReceiver extends PushEventReceiver
{
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }

    @Override
    public void onToken(Context context, String s, Bundle extras) {
        processToken(context, s);
    }

    @Override
    public void onToken(Context context, String s) {
        processToken(context,s);
    }

    private void processToken(Context context, String s) {
        DebugLog.logInfo("VOIPENGINEPUSH", "huawei token: " + s);
        // The old token must be read before setKey overwrites it, or the comparison below would
        // always match; on first run the stored value is null, so any non-null token counts as
        // new.
        String token = PrefEssentialUtil.getKeyString("huawei_push_token", null);
        PrefEssentialUtil.setKey("huawei_push_token",s);
        // TextUtils.equals treats two nulls as equal, so a null token with nothing stored skips
        // the upload and service start.
        if(! TextUtils.equals(token, s))
        {
            //start a thread to upload token to the server
            HuaweiTokenUploadTask uploadTask = new HuaweiTokenUploadTask(this, s);
            Thread uploadThread = new Thread(uploadTask);
            uploadThread.start();

            //start TService
            Intent tserviceIntent = new Intent(context, TService.class);
            context.startService(tserviceIntent);

            VoipService.startVoipWithAction(context, "action.voip.network_change", null);
        }

        // Recorded for every token callback, whether or not the token changed.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("push_device_info", "huawei");
        map.put("push_receive_token", 1);
        StatsLogger.record("path_official_push", map);

    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle extras) {
        // processMessage always returns true, so every message is reported as handled.
        return processMessage(context, bytes);
    }

    @Override
    public void onPushMsg(Context context, byte[] bytes, String s) {
        processMessage(context, bytes);
    }

    private boolean processMessage(Context context, byte[] bytes) {
        // The payload is only logged, decoded with the platform default charset; nothing else
        // reads it.
        DebugLog.logInfo("VOIPENGINEPUSH", "hua wei msg: " + new String(bytes));
        //start TService
        Intent tserviceIntent = new Intent(context, TService.class);
        context.startService(tserviceIntent);

        VoipService.startVoipWithAction(context, "action.voip.network_change", null);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("push_device_info", "huawei");
        map.put("push_receive_through", 1);
        StatsLogger.record("path_official_push", map);

        return true;
    }

    @Override
    public void onPushState(Context context, boolean b) {

        super.onPushState(context, b);
    }
}
