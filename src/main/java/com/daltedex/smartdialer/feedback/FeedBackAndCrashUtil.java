/*
 * Collects device and app details and records them through StatsLogger, either with a user's
 * feedback or as a crash report. A lazily created shared instance builds the maps. Feedback gets
 * device, channel, SIM, version and installed rival app fields, while crash reports get an
 * abstract, a full trace, and device and version fields under the CRASH_ keys. Each send method
 * records one event and then calls StatsLogger.send, and native crash text is tagged with the
 * calling thread.
 */
package com.daltedex.smartdialer.feedback;

import android.os.Build;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FeedBackAndCrashUtil {

    public static FeedBackAndCrashUtil mInstance;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check inside the lock stops two threads from each creating one.
     */
    public static FeedBackAndCrashUtil getInstance() {
        if (mInstance == null) {
            synchronized (FeedBackAndCrashUtil.class) {
                if (mInstance == null) {
                    mInstance = new FeedBackAndCrashUtil();
                }
            }
        }

        return mInstance;
    }

    private HashMap<String, Object> buildFeedbackParams(String feedbackPath, String feedbackType, String contactNumber, String detail) {
        HashMap<String, Object> feedbackParams = new HashMap<>();

        feedbackParams.put("manufacturer", android.os.Build.MANUFACTURER);
        feedbackParams.put("device_info", android.os.Build.MODEL);
        feedbackParams.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        feedbackParams.put("channel_code", ChannelUtil.getChannelCode(AppContext2.getContext()));

        // Sent as the string 1 for a dual-SIM phone and 0 otherwise.
        feedbackParams.put("is_dual_sim", DualSimManager.getInstance().isDualSimPhone() ? String.valueOf(1) : String.valueOf(0));

        feedbackParams.put("first_version", "N/A");
        feedbackParams.put("last_version", PrefEssentialUtil.getKeyString("apk_last_version", ""));
        feedbackParams.put("current_version", PrefEssentialUtil.getKeyString("apk_version", ""));

        // Collects the names of installed rival packages by their index in RIVAL_PACKAGES and
        // sends them as a JSON array string; with none installed the value is [].
        List<String> removableRivals = new ArrayList<>();
        for (int i = 0; i < PackageUtil.RIVAL_PACKAGES.length; i++) {
            if (PackageUtil.isInstalled(PackageUtil.RIVAL_PACKAGES[i]))
                removableRivals.add(PackageUtil.getRivalName(i));
        }
        JSONArray jsArray = new JSONArray(removableRivals);
        feedbackParams.put("rival_apps", jsArray.toString());

        feedbackParams.put("feedback_path", feedbackPath);
        feedbackParams.put("feedback_type", feedbackType);
        feedbackParams.put("contact_number", contactNumber);
        feedbackParams.put("detail", detail);

        return feedbackParams;
    }

    public void sendFeedBackMessage(String feedbackPath, String feedbackType, String contactNumber, String detail) {
        HashMap<String, Object> params = buildFeedbackParams(feedbackPath, feedbackType, contactNumber, detail);
        StatsLogger.record("app_feedback", "path_feedback", params);
        StatsLogger.send();
    }

    public static final String CRASH_ABSTRACT        = "abstract";
    public static final String CRASH_DETAIL          = "detail";
    public static final String CRASH_TIMESTAMP       = "timestamp";
    public static final String CRASH_MANUFACTURER    = "manufacturer";
    public static final String CRASH_DEVICE          = "device";
    public static final String CRASH_OS_NAME         = "os_name";
    public static final String CRASH_OS_VERSION      = "os_version";
    public static final String CRASH_APP_VERSION     = "app_version";

    private Map<String, Object> buildCrashInfo(Thread thread, Throwable e, long timestamp) {
        Map<String, Object> crashParams = new HashMap<>();

        // A null thread or throwable gives an empty map, so the recorded crash event carries no
        // fields.
        if (thread != null && e != null) {
            StringBuilder detail = new StringBuilder();
            detail.append("Thread: Id = " + thread.getId() + ". Name = " + thread.getName() + "\n\n");

            // The abstract is only the outermost throwable's toString, while the detail walks the
            // whole cause chain. Example: an exception with one cause gives two blocks, each with
            // its toString line, its non-null frames and a blank line.
            String _abstract = e.toString();
            Throwable throwable = e;
            do {
                detail.append(throwable.toString() + "\n");
                StackTraceElement[] stackTrace = throwable.getStackTrace();
                for (StackTraceElement element : stackTrace) {
                    if (element != null)
                        detail.append(element.toString() + "\n");
                }

                detail.append("\n");

                throwable = throwable.getCause();
            } while (throwable != null);

            crashParams = buildCrashParams(_abstract, detail.toString(), timestamp);
        }

        return crashParams;
    }

    private Map<String, Object> buildCrashParams(String _abstract, String detail, long timestamp) {
        HashMap<String, Object> crashParams = new HashMap<>();

        crashParams.put(CRASH_ABSTRACT, _abstract);
        crashParams.put(CRASH_DETAIL, detail);
        crashParams.put(CRASH_TIMESTAMP, timestamp);
        crashParams.put(CRASH_MANUFACTURER, android.os.Build.MANUFACTURER);
        crashParams.put(CRASH_DEVICE, android.os.Build.MODEL);
        crashParams.put(CRASH_OS_NAME, "Android");
        crashParams.put(CRASH_OS_VERSION, Build.VERSION.RELEASE);
        crashParams.put(CRASH_APP_VERSION, PrefEssentialUtil.getKeyString("apk_version", ""));

        return crashParams;
    }

    public void sendCrashMessage(Thread thread, Throwable e, long timestamp) {
        Map<String, Object> crashInfo = buildCrashInfo(thread, e, timestamp);
        StatsLogger.record("app_crash", "path_noah_crash", crashInfo);
        StatsLogger.send();
    }

    public static void sendNativeCrashMessage(String _abstract, String detail) {
        // Replaces each literal "tid: 0" in the native text with the current thread's id and name,
        // and adds the name to the abstract; the timestamp is the time of this call.
        detail = detail.replace("tid: 0", "tid: " + Thread.currentThread().getId() + "  name:" + Thread.currentThread().getName());

        _abstract += "  thread name:" + Thread.currentThread().getName();

        // Static, but it builds the map through the shared instance, so its device fields match
        // those of sendCrashMessage reports.
        Map<String, Object> crashParams = FeedBackAndCrashUtil.getInstance().buildCrashParams(_abstract, detail, System.currentTimeMillis());
        StatsLogger.record("app_crash", "path_noah_crash", crashParams);
        StatsLogger.send();
    }
}
