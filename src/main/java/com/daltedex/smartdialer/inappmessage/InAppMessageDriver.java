/*
 * Serves as the presentation SDK's message driver. It reads an access id from the app's manifest
 * meta-data and registers two service ids. Incoming push data is routed by service id to one of
 * two helpers after the native engine loads. The Google app id and sender id are returned as null.
 */
package com.daltedex.smartdialer.inappmessage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.daltedex.presentation.sdk.IMessageDriver;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.disconnect.PrivilegeTaskHelper;
import com.daltedex.smartdialer.websearch.XinGePushHelper;

import java.util.ArrayList;
import java.util.List;

public class InAppMessageDriver implements IMessageDriver
{
    @Override
    public String getAccessId() {
        // A boxed Integer keeps null as the failure result: a missing package or missing metaData
        // bundle returns null. An absent key in a present bundle makes getInt return 0, giving
        // "0".
        Integer accessIdInt = null;
        try {
            ApplicationInfo ai = TPApplication.getAppContext().getPackageManager()
                    .getApplicationInfo(TPApplication.getAppContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            accessIdInt = ai.metaData.getInt("XG_V2_ACCESS_ID");
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logError(InAppMessageDriver.class, "err: no online channelCode");
        } catch (NullPointerException npe) {
            DebugLog.logError(InAppMessageDriver.class, "err: nullpoint");
        }
        return accessIdInt == null ? null : accessIdInt.toString();
    }

    @Override
    public List<String> registerServiceIds() {
        List<String> yellowPageServiceIds = new ArrayList<>();
        yellowPageServiceIds.add("yp");
        yellowPageServiceIds.add("yp_voip");
        return yellowPageServiceIds;
    }

    @Override
    public void onMessageReceived(String serviceId, String loginToken, String data) {
        // If the native library fails to load, the message is dropped; otherwise the app context
        // is initialized before either helper runs.
        if (TEngine.LoadSoFile()){
            AppContext2.initialize(AppContext2.getContext());
        }else {
            return;
        }
        // Service ids other than the two registered ones are ignored.
        if ("yp".equals(serviceId)) {
            XinGePushHelper.updatePushMsg(data);
        }else if ("yp_voip".equals(serviceId)) {
            PrivilegeTaskHelper.onPushMessage(loginToken,data);
        }
    }

    @Override
    public String getGoogleAppId() {
        return null;
    }

    @Override
    public String getDefaultSenderId() {
        return null;
    }
}
