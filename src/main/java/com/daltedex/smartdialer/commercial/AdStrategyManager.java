package com.daltedex.smartdialer.commercial;

import android.content.Context;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.voip.VoipCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The strategy for VoIP errors: for each error code, what the disconnect page shows
 * (CommercialErrorInfo) and whether an ad may show in its place. The strategy arrives as a file
 * with the presentation service ({"version":n,"errors":[{"code":..,"title":..,"ad":true,...}]}),
 * is kept as the private file voip_error_code_ad_strategy and read in the background.
 */
public class AdStrategyManager {
    static final String STRATEGY_FILE = "voip_error_code_ad_strategy";

    private static final AdStrategyManager sInstance = new AdStrategyManager();

    /** Error code to what the page shows, and to whether an ad may show. */
    final HashMap<Integer, CommercialErrorInfo> strategies = new HashMap<Integer, CommercialErrorInfo>();
    final HashMap<Integer, Boolean> strategyResults = new HashMap<Integer, Boolean>();
    /** Entries that could not be read, kept to be reported with the next update. */
    final List<String> pendingStrategies = new ArrayList<String>();
    int version;
    int retryCount;
    private String pendingFile;

    public static AdStrategyManager getInstance() {
        return sInstance;
    }

    /** Reads the kept strategy again, in the background. */
    public void update() {
        new Thread(new StrategyFileReader(this)).start();
    }

    /** A new strategy file (version display) arrived with the presentation service. */
    public void handleVoipErrorCode(String display, String downloadFile) {
        int newVersion;
        try {
            newVersion = Integer.parseInt(display.trim());
        } catch (RuntimeException e) {
            newVersion = Integer.MAX_VALUE;
        }
        synchronized (this) {
            if (newVersion <= version) {
                return;
            }
            pendingFile = downloadFile;
        }
        update();
    }

    /** Takes up a strategy file that arrived since the last read. */
    synchronized void loadStrategy() {
        if (pendingFile == null) {
            return;
        }
        File source = new File(pendingFile);
        Context context = AppContext2.getContext();
        if (source.exists()) {
            FileUtil.copyFile(source, context.getFileStreamPath(STRATEGY_FILE));
        }
        pendingFile = null;
    }

    /** Reads the version of content; the entries are read by parseStrategy. */
    static void applyStrategy(AdStrategyManager manager, String content) {
        try {
            manager.version = new JSONObject(content).optInt("version");
        } catch (JSONException e) {
            manager.retryCount++;
        }
    }

    synchronized void parseStrategy(String content) {
        JSONArray errors;
        try {
            errors = new JSONObject(content).optJSONArray("errors");
        } catch (JSONException e) {
            return;
        }
        if (errors == null) {
            return;
        }
        for (int i = 0; i < errors.length(); i++) {
            JSONObject entry = errors.optJSONObject(i);
            if (entry == null || !entry.has("code")) {
                pendingStrategies.add(String.valueOf(errors.opt(i)));
                continue;
            }
            int code = entry.optInt("code");
            CommercialErrorInfo info = new CommercialErrorInfo(entry.optString("title"), entry.optString("content"),
                    entry.optString("solution"), entry.optString("guide"), entry.optString("header_action"),
                    entry.optString("error_action"), entry.optString("footer_action"), entry.optString("ad_url"),
                    entry.optString("backup_url"), entry.optString("message"));
            info.confirmText = entry.optString("confirm_text");
            info.cancelText = entry.optString("cancel_text");
            info.action = entry.optString("action");
            info.link = entry.optString("link");
            strategies.put(code, info);
            strategyResults.put(code, entry.optBoolean("ad", true));
        }
    }

    /** What the page shows for code; null when the strategy has nothing for it. */
    public synchronized CommercialErrorInfo getErrorInfo(int code) {
        return strategies.get(code);
    }

    /** Whether an ad may show after call; codes that the strategy does not name allow it. */
    public synchronized boolean isAdEnabled(VoipCall call) {
        Boolean enabled = strategyResults.get(call.result.code);
        return enabled == null || enabled;
    }
}
