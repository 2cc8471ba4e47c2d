/*
 * Receives Xiaomi MiPush callbacks. A pass-through message is treated only as a wake signal: its
 * content is logged, TService is started, VoipService gets the network-change action, and a stats
 * event is recorded. A successful register command result supplies the push token, which is cached
 * under xiaomi_push_token. Only when that token differs from the cached one is it uploaded on a
 * background thread through XiaomiTokenUploadTask and the same services started. Each successful
 * registration records a token stats event.
 */
package com.daltedex.smartdialer.officialpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.smartdialer.TService;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipService;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

public class XiaomiReceiver extends PushMessageReceiver {


    public static final String  APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message)
    {
        DebugLog.logInfo(XiaomiReceiver.class, "PUSH msg: " + message.getContent());

        //start TService
        Intent tserviceIntent = new Intent(context, TService.class);
        context.startService(tserviceIntent);

        VoipService.startVoipWithAction(context, "action.voip.network_change", null);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("push_device_info", "xiaomi");
        map.put("push_receive_through", 1);
        StatsLogger.record("path_official_push", map);

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        DebugLog.logInfo(XiaomiReceiver.class, "onCommandResult .....");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only a register command with result code 0 is handled; other commands and failed
        // registrations end after the log line.
        if("register".equals(command) && message.getResultCode() == 0L)
        {
            // The first command argument is taken as the token, so the register result must carry
            // at least one argument.
            String token = arguments.get(0);
            DebugLog.logDebug(XiaomiReceiver.class, "token: " + token);
            // Read the cached token before overwriting it; a null cache on first registration
            // makes any non-null token count as changed.
            String cache = PrefEssentialUtil.getKeyString("xiaomi_push_token", null);
            PrefEssentialUtil.setKey("xiaomi_push_token",token);
            if(! TextUtils.equals(cache, token))
            {
                //start a thread to upload token to the server
                XiaomiTokenUploadTask uploadTask = new XiaomiTokenUploadTask(this, token);
                Thread uploadThread = new Thread(uploadTask);
                uploadThread.start();

                //start TService
                Intent tserviceIntent = new Intent(context, TService.class);
                context.startService(tserviceIntent);

                VoipService.startVoipWithAction(context, "action.voip.network_change", null);
            }

            // Recorded on every successful registration, even when the token matched the cache.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("push_device_info", "xiaomi");
            map.put("push_receive_token", 1);
            StatsLogger.record("path_official_push", map);
        }
    }

}
