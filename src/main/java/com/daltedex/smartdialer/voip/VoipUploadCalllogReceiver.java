/*
 * Decides whether the call log should be uploaded and, when it is due, asks VoipService to do it.
 * onReceive passes the work to CallLogHelper with a callback holding this receiver and the intent.
 * uploadCalllog checks the action, the login, Wi-Fi and a stored next-upload time.
 */
package com.daltedex.smartdialer.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class VoipUploadCalllogReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		DebugLog.logInfo(VoipUploadCalllogReceiver.class, intent.getAction());
		CallLogHelper.execute(context.getApplicationContext(), new CalllogUploadCallback(this, intent));
	}

    final void uploadCalllog(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.logInfo(getClass(), action);
        if ("com.smartdialer.voip.action.upload_calllog".equals(action)) {
            if (!AccountLogoutUtil.isLoggedIn() || !NetworkUtil.isWifi()) {
                return;
            }
            DebugLog.logInfo(VoipUploadCalllogReceiver.class, "onReceive");
            long nextupdate = PrefUtil.getKeyLong("voip_c2c_next_upload_calllog_time", 0);
            long now = System.currentTimeMillis();
            // With no stored time the first run only schedules: the next time becomes now plus
            // 21,600,000 ms (6 hours), and nothing is uploaded.
            if (nextupdate == 0) {
                nextupdate = System.currentTimeMillis() + 21600000L;
                PrefUtil.setKey("voip_c2c_next_upload_calllog_time", nextupdate);
            } else {
                if (nextupdate <= now) {
                    // The account number fills the middle slot of the three-element payload; a
                    // null or empty number becomes an empty string.
                    String caller = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
                    if (TextUtils.isEmpty(caller)) {
                        caller = "";
                    }
                    DebugLog.logInfo("VoipUpload", "caller is: " + caller);
                    Bundle bdl = new Bundle();
                    String [] payloads = {
                        "", caller, ""
                    };
                    bdl.putStringArray("payload", payloads);
                    // The upload is requested only when Wi-Fi and login hold and the stored time
                    // has been reached.
                    VoipService.startVoipWithAction(context,
                            "action.voip.upload_calllog", bdl);
                }
            }
        }
    }
}
