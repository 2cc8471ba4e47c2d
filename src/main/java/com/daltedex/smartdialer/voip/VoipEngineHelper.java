/*
 * Loads per-device echo settings for the VoIP engine from JSON, either bundled in assets or
 * downloaded over HTTP, and stores them in preferences. Both loaders join the body into one string
 * and pass it to parseConfig. parseConfig compares the config version with the stored one and
 * writes latency and gain from the entry for this device's manufacturer and model. Only
 * fetchOnlineConfig reports whether anything changed, and it also schedules the next fetch.
 * FetchConfigTask uses that result to start the update action.
 */
package com.daltedex.smartdialer.voip;

import android.os.Build;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.hmt.analytics.HMTHttpFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class VoipEngineHelper {
    /**
     * Returns true only when the config version is newer than the stored one and the new latency
     * or gain differs from what is stored. A malformed body or a missing device key throws before
     * anything is stored, is logged, and yields false.
     */
    private static boolean parseConfig(String response) {
        DebugLog.logFormat("VoipEngineHelper", "get update info from server response is %s", response);

        boolean shouldUpdate = false;

        try {
            JSONObject in = new JSONObject(response);
            // The manufacturer and model are joined with no separator. For example, MANUFACTURER
            // "Maker" and MODEL "M1" give the key "MakerM1".
            String key = Build.MANUFACTURER + Build.MODEL;
            int version = PrefUtil.getKeyInt("voip_echo_version", 0);
            int current_version = in.optInt("version", 0);
            DebugLog.d("VoipEngineHelper", "config key = " + key + ",version = " + current_version + ",old=" + version);

            // An equal or older version returns here. The stored values stay as they are and the
            // version is not rewritten.
            if (version >= current_version) {
                DebugLog.d("VoipEngineHelper", "need update config = " + shouldUpdate);
                return shouldUpdate;
            }

            in = in.getJSONObject(key);

            // A device entry without these fields falls back to an aec of 200 and a gain of 15.
            int currentEchoLatency = in.optInt("aec", 200);
            int currentEchoGain = in.optInt("gain", 15);

            // Latency is stored as aec minus 100, and only when aec is above 100. For example, aec
            // 260 stores 160 and sets the flag unless 160 was already stored (the default is 100).
            // A missing aec gives 200, which stores 100 and leaves the flag alone if the stored
            // value was 100. An aec of 90 keeps the old latency.
            if (currentEchoLatency > 100) {

                int echoLatency = currentEchoLatency - 100;

                //如果新测出的延迟不与本地默认值相等，则设置需要更新标志
                if (echoLatency != PrefUtil.getKeyInt("voip_echo_latency_value", 100)) {
                    shouldUpdate = true;
                }

                PrefUtil.setKey("voip_echo_latency_value", echoLatency);

            }
            ////如果新测出的增益不与本地默认值相等，则请求更新
            if (!shouldUpdate)
                shouldUpdate = (currentEchoGain != PrefUtil.getKeyInt("voip_echo_gain_value", 15));

            DebugLog.d("VoipEngineHelper", "ace lantency=" + currentEchoLatency + ",gain=" + currentEchoGain);
            // The gain comparison above runs only when latency did not already set the flag, and
            // an unset stored gain reads as 15. Gain and version are written in either case, so
            // the same version returns early next time.
            PrefUtil.setKey("voip_echo_gain_value", currentEchoGain);
            PrefUtil.setKey("voip_echo_version", current_version);

        } catch (Exception e) {
            DebugLog.d("VoipEngineHelper", "parseConfig =" + e.getMessage());
        }

        DebugLog.d("VoipEngineHelper", "need update config = " + shouldUpdate);

        return shouldUpdate;
    }

    /**
     * Applies the bundled asset through parseConfig and ignores whether anything changed; a
     * missing asset is only logged. Because parseConfig records the version, a later online config
     * must carry a higher version to take effect.
     */
    public static void loadLocalConfig() {
        try {
            InputStream is = AppContext2.getContext().getAssets().open("voip_sound_config.json");
            DebugLog.i("VoipEngineHelper", "read udp list from assert");

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuffer result = new StringBuffer();
            String line = null;
            // Lines are appended without their line breaks, which JSON parsing does not need.
            while ((line = br.readLine()) != null) {
                result.append(line);
            }
            br.close();
            parseConfig(result.toString());
        } catch (IOException e) {
            DebugLog.logError("VoipEngineHelper", "assert udp_list not find");
            DebugLog.logException(e);
        }

    }

    /**
     * Performs a GET and parses the body only on status 200. A null response, any other status, or
     * any exception leaves the result false.
     */
    public static boolean fetchOnlineConfig() {
        InputStream is = null;
        HttpClient client = null;
        boolean shouldUpdate = false;
        DebugLog.d("VoipEngineHelper", "fetchOnlineConfig = http://dialer.cdn.example/android/default/control/voip_sound_config.json");
        try {
            client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet("http://dialer.cdn.example/android/default/control/voip_sound_config.json");
            HttpResponse response = HMTHttpFilter.execute(client, getRequest);

            if ((response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
                DebugLog.d("VoipEngineHelper", "fetchOnlineConfig HttpClient success ");
                is = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuffer result = new StringBuffer();
                String line = null;
                while ((line = br.readLine()) != null) {
                    result.append(line);
                }
                br.close();
                shouldUpdate = parseConfig(result.toString());
                // The next fetch time is set only after a 200 response: 10800000 ms is three hours
                // from now. A failed fetch leaves the stored time unchanged.
                PrefUtil.setKey("voip_next_fetch_voip_config_time", System.currentTimeMillis() + 10800000L);
            }
        } catch (ClientProtocolException e) {
            DebugLog.logException(e);
        } catch (Exception e) {
            DebugLog.logException(e);
        } finally {
            // The stream and the client's connection manager are released on every path, including
            // after an exception. Either may still be null if the failure came early.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
            if (client != null)
                client.getConnectionManager().shutdown();
        }
        return shouldUpdate;
    }
}
