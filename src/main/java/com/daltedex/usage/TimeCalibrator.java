/*
 * Estimates the offset between the device clock and a server clock and stores it in SettingsStore.
 * requestCalibration throttles using the stored "before" timestamp and posts message 9 to a
 * dedicated "usage" HandlerThread, where CalibrationHandler calls correctTime. correctTime reads
 * the HTTP Date header from the URL built by buildCorrectTimeUrl, saves server time minus local
 * time, and sets the "correct" flag so later calls skip the network.
 */
package com.daltedex.usage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.hmt.analytics.HMTHttpFilter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

final class TimeCalibrator {
    private static final String BEFORE_KEY = "before";
    private static final String CORRECT_KEY = "correct";
    private static final String CORRECT_TIME_KEY = "correcttime";

    private static final String HTTP_PREFIX = "http://";
    private static final char PORT_SEPARATOR = ':';

    private final static int CALIBRATE_MESSAGE = 9;

    /**
     * Started in the constructor; its looper feeds CalibrationHandler, so calibration runs off the
     * thread calling requestCalibration.
     */
    private HandlerThread handlerThread;

    private Handler handler;

    AbsUsageAssist assistant;

	TimeCalibrator(AbsUsageAssist assist) {
		this.assistant = assist;
        handlerThread = new HandlerThread("usage");
        handlerThread.start();
        handler = new CalibrationHandler(this, handlerThread.getLooper());
	}

    private String buildCorrectTimeUrl() {
        String correctTimeUrl = UsageRecorder.instance.getForCorrectTimeUrl();
        if (!correctTimeUrl.contains("http")) {
            StringBuilder builder = new StringBuilder();
            builder.append(HTTP_PREFIX);
            int slash = correctTimeUrl.indexOf('/');
            if (slash == -1) {
                builder.append(correctTimeUrl).append(PORT_SEPARATOR).append(assistant.getHttpPort());
            } else {
                builder.append(correctTimeUrl.substring(0, slash)).append(PORT_SEPARATOR).append(assistant.getHttpPort())
                        .append(correctTimeUrl.substring(slash));
            }
            correctTimeUrl = builder.append('/').toString();
        }
        return correctTimeUrl;
    }

    final void requestCalibration() {
        long timeNow = System.currentTimeMillis();
        long before = SettingsStore.getInstance().getTimestamp(BEFORE_KEY);
        // A stored 0 counts as never calibrated; otherwise the request is dropped until the
        // configured interval has passed since the last one.
        if (before == 0 || timeNow - before >= assistant.getCalibrationTimeInterval()) {
            // Stamped before sending, so calls within the interval are throttled even if this
            // calibration fails.
            SettingsStore.getInstance().setTimestamp(BEFORE_KEY, timeNow);
	    	Message message = handler.obtainMessage(CALIBRATE_MESSAGE);
	    	handler.sendMessage(message);
        }
    }
    
    void correctTime() {
        // Once the flag is 1, the stored offset is kept and no request is made.
        if (SettingsStore.getInstance().getFlag(CORRECT_KEY) == 0) {
            if (NetworkUtils.getNetworkType(UsageRecorder.instance.getContext()) > 0) {
                URL url;
                URLConnection connect = null;
                long urlName = 0;
                try {
                    url = new URL(buildCorrectTimeUrl());
                    connect = HMTHttpFilter.openConnection(url.openConnection());
                    connect.setReadTimeout(UsageRecorder.instance.getUrlReadTimeout());
                    connect.setConnectTimeout(UsageRecorder.instance.getUrlConnectTimeout());
                    connect.connect();
                    urlName = connect.getDate();
                    // A Date of 0 means no usable Date header; returning leaves the flag at 0 so a
                    // later request can retry.
                    if (urlName == 0) return;
                } catch (Exception e) {
                    if(UsageRecorder.instance.isDebugMode()) {
                        Log.i("Usage/TimeCalibration", "123" + e.toString());
                    }
                    return;
                } finally {
                    // Runs on success, error and early return alike, releasing the HTTP
                    // connection.
                    if (connect instanceof HttpURLConnection) {
                        ((HttpURLConnection) connect).disconnect();
                    }
                }
                // Read after the connection closes; a server Date of 1,000,500 against a local
                // 1,000,000 stores an offset of 500 ms.
                long correctTime = System.currentTimeMillis();
                SettingsStore.getInstance().setFlag(CORRECT_KEY, 1);
                SettingsStore.getInstance().setOffset(CORRECT_TIME_KEY, urlName - correctTime);
                if(UsageRecorder.instance.isDebugMode()) {
                    String timeAccurate = Long.toString(urlName);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    Date date = new Date(Long.parseLong(timeAccurate));
                    String timeClicked = sdf.format(date);
                    Log.i("Usage/TimeCalibration", timeClicked);
                    Log.i("Usage/TimeCalibration", Long.toString(urlName));
                }
            }
        } else if(UsageRecorder.instance.isDebugMode()){
            // Debug only: shows the corrected time as the local clock plus the stored offset.
            long timeDif = SettingsStore.getInstance().getOffset(CORRECT_TIME_KEY);
            long timeAccurate = System.currentTimeMillis() + timeDif;
            String timeNow = Long.toString(timeAccurate);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date = new Date(Long.parseLong(timeNow));
            String timeClicked = sdf.format(date);
            Log.i("Usage/TimeCalibration", "clicked time is " + timeClicked);
            Log.i("Usage/TimeCalibration", "clicked time is " + Long.toString(timeAccurate));
        }
    }
}
