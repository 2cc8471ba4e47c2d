/*
 * Task that reports one finished VoIP call to the server and tells a listener whether the report
 * worked. sendFeedback reads the call data from the bundle: callee, start, duration and callback
 * mode. It adds the device, OS, app version, network, carrier and channel, sends all of it with
 * the call id through NetEngine and returns the server's code. notifyResult then maps that code to
 * onSuccess or onFailure.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;

final class VoipFeedbackTask extends CustomAsyncTask {
    /**
     * Keys read: voipcall_callee, voipcall_startetime, voipcall_duration and
     * voipcall_callback_mode.
     */
    final Bundle params;
    final Context context;
    final int callId;
    final C2CSender.TaskStateListener callback;

    VoipFeedbackTask(final Bundle params,
                     final Context context,
                     final int callId,
                     final C2CSender.TaskStateListener callback) {
        this.params = params;
        this.context = context;
        this.callId = callId;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] voids) {
        return sendFeedback((Void[])voids);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer) result);
    }

    protected Integer sendFeedback(Void... v) {
        // A missing bundle returns -1 without sending anything, and notifyResult reports that as a
        // failure.
        if (null == params) {
            DebugLog.logWarning("VOIPCALL", "voipFeedback failed for bundle is null!");
            return -1;
        }
        // An empty string is sent when no account number is stored.
        String account = PrefEssentialUtil.getKeyString(
                "touchpal_phonenumber_account", "");
        String callee = params.getString("voipcall_callee");
        // If normalising fails, the callee is sent exactly as read from the bundle, and the
        // exception is only logged.
        try {
            callee = VoipC2cUtils.normalizeNumberByCountry(callee);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        // Treated as an elapsedRealtime reading; Bundle.getLong yields 0 for a missing key.
        long callTime = params.getLong("voipcall_startetime");

        long duration = params.getLong("voipcall_duration");

        // Converts the monotonic start into wall-clock seconds. With elapsedRealtime now at 500000
        // and callTime at 380000, delta is 120000 ms. With currentTimeMillis at 10000000,
        // startTime is (10000000 - 120000) / 1000 = 9880. Taking the delta from elapsed time keeps
        // it unaffected by wall-clock changes during the call.
        long delta = SystemClock.elapsedRealtime() - callTime;
        long startTime = (System.currentTimeMillis() - delta) / 1000;

        String netType = String.valueOf(NetworkUtil.getNetworkPlatType());
        int callType = 0;

        // callType becomes 1 only for the mode "back" and stays 0 for any other or missing value.
        // Calling equals on the literal handles a null mode.
        if ("back".equals(params.getString("voipcall_callback_mode"))) {
            callType = 1;
        }
        // Sent as "manufacturer:model" and as "Android, sdk, release".
        String phoneType = String.format("%s:%s", Build.MANUFACTURER, Build.MODEL);
        String osName = String.format("Android, %s, %s", Build.VERSION.SDK, Build.VERSION.RELEASE);
        int appVersion = TPApplication.getVersionCode();
        // Carrier and operator.
        String carrierOperator = NetworkUtil.getExtraInfo();
        String channelCode = ChannelUtil.getChannelCode(context);

        // Log info.
        DebugLog.logInfo("VOIPCALL", "voipFeedback params:\n "
                + "delta: " + delta + "\n "
                + "startTime: " + startTime + "\n "
                + "netType: " + netType + "\n "
                + "callType: " + callType + "\n "
                + "phoneType: " + phoneType + "\n "
                + "osName: " + osName + "\n "
                + "appVersion: " + appVersion + "\n "
                + "duration: " + duration + "\n "
                + "carrierOperator: " + carrierOperator + "\n "
                + "channelCode: " + channelCode);

        int result = NetEngine.getInst().voipFeedback(callId,
                account, callee, startTime, netType, callType, phoneType,
                osName, appVersion, duration, carrierOperator, channelCode);
        DebugLog.logInfo("VOIPCALL", "voipFeedback result: " + result);
        return result;
    }

    protected void notifyResult(Integer integer) {
        // 2000 is the only success code. -1 and every other value go to onFailure.
        if (2000 == integer) {
            if (null != callback) {
                callback.onSuccess();
            }
        } else if (null != callback) {
            callback.onFailure(integer);
        }
    }
}
