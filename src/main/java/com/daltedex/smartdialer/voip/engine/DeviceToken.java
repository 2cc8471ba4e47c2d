/*
 * Picks a push token for this device and pairs it with a name string. Two CallLogHelper vendor
 * checks come first and read their tokens from PrefEssentialUtil; every other device uses the
 * XINGE_KEY_CLIENTID key in PrefUtil. null means no token was found.
 */
package com.daltedex.smartdialer.voip.engine;

import android.text.TextUtils;

import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class DeviceToken {
    private String name;
    private String token;

    public DeviceToken(String name_, String token_) {
        this.name = name_;
        this.token = token_;
    }

    public String getName() {
        return this.name;
    }

    public String getToken() {
        return this.token;
    }

    public static DeviceToken getCurrentDeviceToken() {
        DebugLog.logInfo("VOIPENGINE", "get current deviceToken......");
        if (CallLogHelper.isHuaweiDevice()) {
            String token = PrefEssentialUtil.getKeyString("huawei_push_token", null);
            if (TextUtils.isEmpty(token)) {
                return null;
            }
            return new DeviceToken("X-Huawei-Token", token);
        }

        if (CallLogHelper.isXiaomiDevice()) {
            // This path wraps whatever is stored, so the returned object may hold a null or empty
            // token rather than the method returning null.
            String token = PrefEssentialUtil.getKeyString("xiaomi_push_token", null);
            return new DeviceToken("X-Xiaomi-Token", token);
        }

        String token = PrefUtil.getKeyString("XINGE_KEY_CLIENTID", null);
        String name = "X-XinGe-Token";
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(name)) {
            return null;
        }

        return new DeviceToken(name, token);
    }
}
