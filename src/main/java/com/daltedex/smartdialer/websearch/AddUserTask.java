/*
 * Registers a push client id with the server on the thread started by XinGePushHelper.addUser,
 * then stores a success flag and reports the registration.
 */
package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

final class AddUserTask implements Runnable {
    final String clientId;

    AddUserTask(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public void run() {
        try {
            if (NetEngine.getInst().mapClientID(clientId)) {
                DebugLog.logInfo("ycs XinGePushManager", "addUser success");
                // Once this flag is set, XinGePushHelper.addUser starts no more attempts; after a
                // failed call or an exception it stays unset, so a later call retries.
                PrefUtil.setKey("XINGE_KEY_ADDUSER_SUCCESS", true);
                XinGePushHelper.reportAddUser(clientId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logWarning("ycs XinGePushManager", "WebSearch XinGePushManager error %s", e);
        }

    }
}
