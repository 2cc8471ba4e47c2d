/*
 * Implements the presentation SDK's action callbacks by passing each request to app helpers,
 * mostly PopupUtils, using the context given at construction. Downloads are split between the app
 * updater and the generic download path, and setting changes are written as preferences. Usage
 * reports turn a JSON string into key-value pairs before they are recorded and flushed. Several
 * callbacks are empty or return null or false.
 */
package com.daltedex.smartdialer.inappmessage;

import android.content.Context;

import com.daltedex.presentation.sdk.IActionDriver;
import com.daltedex.presentation.sdk.PresentationManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.tools.AppUpdater;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.PopupUtils;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppActionDriver implements IActionDriver
{
    private Context context;

    public InAppActionDriver(Context context) {
        this.context = context;
    }

    @Override
    public void search(String keyword) {

    }

    @Override
    public void download(int id, String url, String fileName, String title, boolean startNow) {
        // A file name equal to this package string goes to the app updater, after its URL is
        // stored under "update_apk_url"; any other name takes the generic download with all the
        // given arguments. fileName must be non-null, since equals is called on it.
        if (fileName.equals("com.daltedex.smartdialer")) {
            PrefUtil.setKey("update_apk_url", url);
            new AppUpdater(context).startDownload(url, false, null);
        } else {
            PopupUtils.startDownload(context, id, url, fileName, title, startNow);
        }

    }

    @Override
    public boolean launchApp(String packageName, String className, String action, String data) {
        return PopupUtils.launchAction(context, packageName, className, action, data);
    }

    @Override
    public boolean openUrl(String url, String title, boolean showNavigation) {
        return PopupUtils.openWebPage(context, url, title, showNavigation);
    }

    @Override
    public void autoInstall(String fileName) {
        // The SDK is told the install started before the install is launched.
        PresentationManager.installStarted(fileName);
        PopupUtils.installApk(context, fileName);
    }

    @Override
    public void showActionConfirmDialog(String url, String text) {
        // URLs with this prefix open the force-update dialog titled with the presentation_update
        // string; all others get a plain confirm dialog. url must be non-null.
        if (url.startsWith("dialer101")) {
            PopupUtils.showForceUpdateDialog(context, url,
                    context.getString(R.string.presentation_update), text, null, true);
        } else {
            DialogUtils.showConfirmDialog(context, url, text);
        }
    }

    @Override
    public void close(String id) {
    }

    @Override
    public void contentUpdated() {
    }

    @Override
    public boolean changeBoolSetting(String key, boolean value, boolean defaultValue) {
        // Each of the four setting callbacks writes the preference and then returns false whatever
        // the write did.
        PopupUtils.putPreference(key, value, defaultValue);
        return false;
    }

    @Override
    public boolean changeIntSetting(String key, int value, boolean defaultValue) {
        PopupUtils.putPreference(key, value, defaultValue);
        return false;
    }

    @Override
    public boolean changeLongSetting(String key, long value, boolean defaultValue) {
        PopupUtils.putPreference(key, value, defaultValue);
        return false;
    }

    @Override
    public boolean changeStringSetting(String key, String value, boolean defaultValue) {
        PopupUtils.putPreference(key, value, defaultValue);
        return false;
    }

    @Override
    public void saveTypeUsage(String typeId, String action, String data) {
        Map<String, Object> kv = new HashMap<>();
        try {
            // Each top-level key becomes a map entry holding its raw value: {"a":1,"b":"x"} gives
            // a=1 and b="x". If data is not valid JSON, the error is printed and the usage is
            // still recorded with an empty map.
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                kv.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StatsLogger.recordUsage(typeId, action, kv);
        StatsLogger.flush();
    }

    @Override
    public boolean sendBroadcast(String action, String data1, String data2, String data3) {
        return PopupUtils.sendBroadcastAction(action, data1, data2, data3);
    }

    @Override
    public String getDownloadConfirmMessage() {
        return null;
    }

    @Override
    public String getNonWifiMessage() {
        return null;
    }
}
