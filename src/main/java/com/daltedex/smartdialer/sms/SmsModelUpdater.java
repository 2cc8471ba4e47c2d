/*
 * Checks a download server for newer SMS model and filter files and schedules their downloads.
 * checkSmsModelUpdate fetches the model version at most once every seven days. checkFilterUpdates
 * reads a JSON map of filter names to version and url at most once a day. Both run their HTTP
 * requests synchronously on the calling thread and post download tasks to the app handler. The two
 * Handler subclasses receive download progress codes and start an install thread on success.
 */
package com.daltedex.smartdialer.sms;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.hmt.analytics.HMTHttpFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsModelUpdater {

    /**
     * Set by fetchModelVersion from the server's "url" field and read by ModelDownloadTask; it
     * keeps the last fetched value between checks.
     */
    String downloadUrl;

    public void checkSmsModelUpdate() {
        // A missing preference gives 0, so the first call always checks when the network is up;
        // the interval 7*24*60*60*1000 is 604,800,000 ms, which still fits in an int.
        long lastCheck = PrefUtil.getKeyLong("last_sms_model_check_time", 0);
        if (System.currentTimeMillis() - lastCheck > 7 * 24 * 60 * 60 * 1000
            && NetworkUtil.isNetworkAvailable()) {
            int version = fetchModelVersion();
            int current = PrefUtil.getKeyInt("current_used_sms_model_version", 0);
            // The version must exceed both the stored one (0 if absent) and 21. fetchModelVersion
            // returns 0 when the request or parse fails early, so such a fetch never schedules a
            // download. For example, server 22 with nothing stored downloads; server 21 does not.
            if (version > current
                && version > 21
                && !TextUtils.isEmpty(downloadUrl)) {
                AppContext2.getInstance().getHandler().post(new ModelDownloadTask(this, version));
            }

            // The check time is saved whether or not the fetch worked, so the next attempt waits
            // another seven days.
            PrefUtil.setKey("last_sms_model_check_time", System.currentTimeMillis());
        }
    }

    public void checkFilterUpdates() {
        long lastCheck = PrefUtil.getKeyLong("last_sms_filter_check_time", 0);
        // The daily interval is 86,400,000 ms; the timestamp is saved before the request, so a
        // failing request is not retried until the next day.
        if (System.currentTimeMillis() > lastCheck + 24 * 60 * 60 * 1000
            && NetworkUtil.isNetworkAvailable()) {
            PrefUtil.setKey("last_sms_filter_check_time", System.currentTimeMillis());
            String url = NetworkUtil.getDownloadServerAddress() + "android/default/sms_filter/v5200/filter.ver";
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            try {
                HttpResponse httpResponse = HMTHttpFilter.execute(httpClient, httpGet);
                HttpEntity entity = httpResponse.getEntity();

                if (null != entity) {
                    InputStream entityContent = entity.getContent();
                    BufferedReader br = new BufferedReader(new InputStreamReader(entityContent));
                    String line;
                    StringBuffer sb = new StringBuffer();
                    try {
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                    } finally {
                        br.close();
                    }
                    DebugLog.logVerbose("SmsModelUpdater", "get update info from server response is %s", sb.toString());

                    JSONObject json = new JSONObject(sb.toString());
                    // Each top-level key is a filter name mapped to an object with version and
                    // url. An entry lacking either, or not an object, throws JSONException and is
                    // skipped without stopping the others.
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String filterName = keys.next();
                        try {
                            JSONObject info = json.getJSONObject(filterName);
                            int version = info.getInt("version");
                            String downloadUrl = info.getString("url");
                            DebugLog.logVerbose("SmsModelUpdater", "sms filter %s has newest version %d", filterName, version);
                            this.updateFilter(filterName, downloadUrl, version);
                        } catch (JSONException e) {
                            //no-op
                        }
                    }
                }
            } catch (Exception e) {
                // Any network, IO or JSON error outside the per-entry loop ends the whole check;
                // the check time was already stored.
                DebugLog.logException(e);
            }
        }
    }

    /**
     * The do-while(false) gives early exits. A download is scheduled only when a version is
     * already stored for this filter (a missing key gives -1 and skips), the server's version is
     * higher, and the url is non-empty. For example, stored 3 with server 4 downloads; stored 4
     * with server 4 does not.
     */
    private void updateFilter(String filterName, String downloadUrl, int newVersion) {
        int version = PrefUtil.getKeyInt(filterName + "_version_key", -1);
        DebugLog.logVerbose("SmsModelUpdater", "sms filter %s old version %d", filterName, version);
        do {
            if (version == -1) {
                break;
            }
            if (newVersion <= version) {
                break;
            }
            if (TextUtils.isEmpty(downloadUrl)) {
                break;
            }

            AppContext2.getInstance().getHandler().post(new FilterDownloadTask(this, filterName, downloadUrl, newVersion));
        } while(false);
    }

    /**
     * Returns 0 if the request, read or parse fails before the version is read. The version is
     * assigned before the url, so a reply with a version but no url still returns that version
     * while downloadUrl keeps its earlier value.
     */
    private int fetchModelVersion() {
        int version = 0;
        String url = NetworkUtil.getDownloadServerAddress() + "android/default/sms/v4720/sms_model.ver";
        DebugLog.logVerbose("SmsModelUpdater", "sms update url %s", url);
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = HMTHttpFilter.execute(httpClient, httpGet);
            HttpEntity entity = httpResponse.getEntity();
            if (null != entity) {
                InputStream entityContent = entity.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(entityContent));
                String line;
                StringBuffer sb = new StringBuffer();
                try {
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    br.close();
                }
                DebugLog.logVerbose("SmsModelUpdater", "get update info from server response is %s", sb.toString());

                JSONObject json = new JSONObject(sb.toString());
                version = json.getInt("version");
                downloadUrl = json.getString("url");
            }
        } catch (ClientProtocolException e) {
            DebugLog.logException(e);
        } catch (IOException e) {
            DebugLog.logException(e);
        } catch (JSONException e) {
            DebugLog.logException(e);
        }

        return version;
    }

    /**
     * Receives download progress in msg.what: 0 is start, 200 is success, and -1 or -3 is failure;
     * other values are only logged. On success it starts FilterInstallTask on a new thread using
     * this handler's filter name and version.
     */
    static class FilterDownloadHandler extends Handler{

        String filterName;
        int version;

        public FilterDownloadHandler(String filterName, int version) {
            this.filterName = filterName;
            this.version = version;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.what;
            DebugLog.logVerbose("SmsModelUpdater", "FilterHandler %s, progress %d", filterName, progress);
            if (progress == 0) {
                onDownloadStart();
            } else if(progress == 200) {
                onDownloadSuccess();
            } else if (progress == -1
                    || progress == -3) {
                onDownloadFailure();
            }
        }

        private void onDownloadStart() {

        }

        private void onDownloadSuccess() {
            DebugLog.logDebug("SmsModelUpdater", "model file download successfully");
            // The file copy runs on its own thread rather than on this handler's thread.
            new Thread(new FilterInstallTask(this)).start();

        }

        private void onDownloadFailure() {

        }
    }

    /**
     * Same progress codes as FilterDownloadHandler; on success it starts ModelInstallTask on a new
     * thread with this handler's version.
     */
    static class ModelDownloadHandler extends Handler {

        int version;

        public ModelDownloadHandler(int version) {
            this.version = version;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress = msg.what;
            if (progress == 0) {
                onDownloadStart();
            } else if(progress == 200) {
                onDownloadSuccess();
            } else if (progress == -1
                    || progress == -3) {
                onDownloadFailure();
            }
        }

        private void onDownloadStart() {

        }

        private void onDownloadSuccess() {
            DebugLog.logDebug("SmsModelUpdater", "model file download successfully");
            new Thread(new ModelInstallTask(this)).start();

        }

        private void onDownloadFailure() {

        }
    }
}
