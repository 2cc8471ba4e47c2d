/*
 * Static coordinator for the VIP task ad. startTaskRequest spawns a TaskRequestThread that fills
 * the shared pendingAd and callType fields; showTask later consumes them, keeping the ad only if
 * its rdesc grants a positive number of VIP days, and hands it to CommercialResourceManager with a
 * TaskShowListener that opens the task screen. Push messages can trigger a request, and
 * checkTaskEligible waits on an ApplyBonusTask result. Because state is static, one pending ad
 * exists at a time.
 */
package com.daltedex.smartdialer.voip.disconnect;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.FeatureConfig;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeTaskHelper {

    static CommercialData pendingAd;

    static String callType;

    private static Set<String> handledMessages = new HashSet<>();

    /**
     * Skips the request while an ad is still pending, so it cannot be replaced before it is shown;
     * the feature value must equal "show_ad". The callType parameter shadows the static field and
     * reaches it only through the thread.
     */
    public static void startTaskRequest(String numberKey, String callType, String appRegisteredSeconds) {
        if (pendingAd == null && FeatureConfig.getInstance().getValue("smartdialer_ad").equals("show_ad")) {
            WebSearchLocateManager.LocationInfo2 userInfo = WebSearchLocateManager.getInstance().getLocationInfo();
            TaskRequestThread thread = new TaskRequestThread(numberKey, userInfo, appRegisteredSeconds, callType);
            thread.start();
        }
    }

    /**
     * The call type is copied before the fields are cleared, and clearing happens whether or not a
     * task was shown, so each fetched ad is used at most once. A cached resource starts the
     * activity before the clearing; otherwise the handler holds its own reference to the data.
     */
    public static void showTask(boolean redial) {

        if (hasPendingTask()) {
            String callType = PrivilegeTaskHelper.callType;
            String adId = pendingAd.ads[0].adId;
            Map<String, Object> params = new HashMap<>();
            params.put("task_show_state", "prepare");
            params.put("call_type", callType);
            params.put("ad_id", adId);
            StatsLogger.logEvent("path_task_show", params);
            CommercialResourceManager.getInstance().prepareCommercialResource(pendingAd,
                    new TaskShowListener(callType, adId, redial));
        }

        pendingAd = null;
        PrivilegeTaskHelper.callType = "";
    }

    /**
     * Side effect: with no ad, or a first ad granting zero or fewer VIP days, both static fields
     * are reset, so a query alone can discard a pending ad.
     */
    public static boolean hasPendingTask() {
        boolean toShow = false;
        if (pendingAd != null && pendingAd.ads != null && pendingAd.ads.length > 0) {
            int expiredDays = getVipExpiredDays(pendingAd.ads[0].rdesc);
            if (expiredDays > 0) {
                toShow = true;
            }
        }

        if (!toShow) {
            pendingAd = null;
            PrivilegeTaskHelper.callType = "";
        }
        return toShow;
    }

    /**
     * Expects responseString shaped like {"ad":[{"ads":[{...}]}]} and returns the first inner ad
     * object with a tu field added, or an empty string on bad JSON or missing parts.
     */
    static String buildAdJson(CommercialData ad) {
        String result = "";
        try {
            JSONObject jObj = new JSONObject(ad.responseString);
            JSONObject adjObj = jObj.getJSONArray("ad").getJSONObject(0);
            JSONObject adObj = adjObj.getJSONArray("ads").getJSONObject(0);
            adObj.put("tu", ad.tu);
            result = adObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The ad field holds JSON as a string, so it is read with optString and parsed again; any
     * missing piece or parse failure gives an empty string.
     */
    public static String getAdId(JSONObject data) {
        String adid = "";
        if (data != null) {
            String ad = data.optString("ad");
            if (!TextUtils.isEmpty(ad)) {
                try {
                    JSONObject adObj = new JSONObject(ad);
                    adid = adObj.optString("ad_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return adid;
    }

    /**
     * Null when there is nothing to send; otherwise AsyncTask.execute returns the started task
     * itself, so callers can wait on it.
     */
    public static AsyncTask<Void, Void, String> fetchAdAsync(JSONObject data) {
        AsyncTask<Void, Void, String> task = null;
        if (data != null) {
            String ad = data.optString("ad");
            if (!TextUtils.isEmpty(ad)) {
                ApplyBonusTask taskObj = new ApplyBonusTask(ad, data);
                task = taskObj.execute();
            }
        }
        return task;
    }

    /**
     * Blocks the calling thread on task.get(). The result must be "status|type": "2000|1" is
     * eligible, "2000|0" is not, and "2000" alone keeps the defaults 0 and -1. A failed or
     * interrupted wait leaves the result empty and gives false.
     */
    public static boolean checkTaskEligible(JSONObject data) {
        int status = 0, type = -1;
        boolean eligible = false;

        AsyncTask<Void, Void, String> task = fetchAdAsync(data);

        if (task != null) {
            String result = "";
            try {
                result = task.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            // result has the form "status|type"
            if (!TextUtils.isEmpty(result)) {
                String[] values = result.split("\\|");
                if (values.length > 1) {
                    try {
                        status = Integer.parseInt(values[0]);
                        type = Integer.parseInt(values[1]);
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                }
            }

            if (status == 2000 && type == 1) {
                eligible = true;
            }
        }

        return eligible;
    }

    /**
     * The title is recorded before parsing, so even a message with bad JSON is handled once at
     * most. time arrives in seconds and becomes milliseconds; a missing or zero time logs nothing.
     */
    public static void onPushMessage(String title, String data) {
        DebugLog.logInfo("vip_push", "xinge message:" + title + "|data:" + data);
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(data) && !handledMessages.contains(title)) {
            handledMessages.add(title);
            try {
                JSONObject jObj = new JSONObject(data);
                long time = jObj.optLong("time") * 1000;
                if (time > 0) {
                    long current = System.currentTimeMillis();
                    long delay = current - time;
                    DebugLog.logInfo("vip_push", "current time:" + current + "  " +
                        "cut off delay:" + delay);
                    // Requests only for pushes at most 120000 ms old: sent 90 s ago gives delay
                    // 90000 and a request, 150 s ago only the stat; a time ahead of the clock
                    // gives a negative delay and also requests.
                    if (delay <= 120_000) {
                        PrivilegeTaskHelper.startTaskRequest("", "call_back", "");
                    }
                    StatsLogger.logEvent("path_vip", "call_back", delay);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the first item whose card_type is VOIP-VIP, e.g.
     * [{"card_type":"VOIP-VIP","voip_vip_info":{"expired":7}}] gives 7; no such item or unparsable
     * text gives 0.
     */
    static int getVipExpiredDays(String rdesc) {
        int days = 0;
        try {
            JSONArray jArray = new JSONArray(rdesc);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject item = jArray.optJSONObject(i);
                String cardType = item.optString("card_type");
                if ("VOIP-VIP".equals(cardType)) {
                    JSONObject vipInfo = item.optJSONObject("voip_vip_info");
                    days = vipInfo.optInt("expired");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Calls NetEngine directly with a fixed one-ad request; only version, time in seconds,
     * connection type, location, number key, reconnect flag and registration seconds vary. Network
     * types other than the three mapped ones send an empty string. Returns the first result or
     * null.
     */
    static CommercialData fetchCommercialData(String numberKey, WebSearchLocateManager.LocationInfo2 userInfo,
                                              String appRegisteredSeconds) {
        String version = String.valueOf(TPApplication.getVersionCode());
        long bootTimestamp = System.currentTimeMillis() / 1000;
        String connType = "";
        NetworkUtil.NetworkType conn = NetworkUtil.getNetworkType();
        if (conn == NetworkUtil.NetworkType.TYPE_WIFI) {
            connType = "WIFI";
        } else if (conn == NetworkUtil.NetworkType.TYPE_CELLULAR_LOW_SPEED) {
            connType = "2G";
        } else if (conn == NetworkUtil.NetworkType.TYPE_CELLULAR_HIGH_SPEED) {
            connType = "3G";
        }

        String city = "";
        String country = "";
        double longitude = 0.0;
        double latitude = 0.0;
        if (userInfo != null) {
            city = userInfo.city;
            country = userInfo.addr;
            longitude = userInfo.longitude != null ? userInfo.longitude.doubleValue() : 0.0;
            latitude = userInfo.latitude != null ? userInfo.latitude.doubleValue() : 0.0;
        }

        boolean isReconnect = VoipC2cUtils.isC2cModeOn();
        CommercialData[] dataList = NetEngine.getInst().getCommercialData("com.daltedex.smartdialer", version,
                bootTimestamp, "TUWEN", "21", 1, "EMBEDDED", connType,
                "JSON", 20, 20, city, country, longitude, latitude, numberKey,
                "outgoing", "C2C", 0, 0, isReconnect, appRegisteredSeconds);

        CommercialData data = null;
        if (dataList != null && dataList.length > 0) {
            data = dataList[0];
        }
        return data;
    }
}
