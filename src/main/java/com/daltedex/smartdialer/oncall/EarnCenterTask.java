package com.daltedex.smartdialer.oncall;

import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the earn center that the user made an ordinary call, the activity it was waiting for.
 */
class EarnCenterTask implements Runnable {
    final OnCallLocController controller;

    EarnCenterTask(OnCallLocController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            JSONObject request = new JSONObject();
            request.put("event", "common_call_act");
            request.put("timestamp", System.currentTimeMillis() / 1000);
            NetEngine.getInst().earnCenterEvent(request.toString());
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
    }
}
