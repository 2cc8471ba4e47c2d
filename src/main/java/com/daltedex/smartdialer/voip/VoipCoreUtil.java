/*
 * Static helpers for the call code: building time-stamped tags, deciding whether a call is active,
 * switching a WakeLockGuard on and off with null checks, short vibrations, checking whether
 * TStartup is the top activity, reading a system setting and testing the kernel version. Most
 * methods stand alone. vibrateThenDelay schedules VibrateRunnable, which calls back into vibrate,
 * and isNotKernel2 relies on the private parser of /proc/version.
 */
package com.daltedex.smartdialer.voip;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;

public class VoipCoreUtil {
    public static String buildTag(String key, String id) {
        // The current millisecond time makes tags built from the same key and id differ between
        // calls, e.g. ("call", "7") gives "call_7_" followed by that time; two calls within the
        // same millisecond give the same tag.
        return key + "_" + id + "_" + new Date().getTime();
    }

    public static boolean isCallActive(VoipCall call, Context context) {
        // True only for a non-null call whose callState is 1, 5 or 6.
        boolean ret = (call != null
                && (call.callState == 6
                    || call.callState == 5
                    || call.callState == 1));

        return ret;
    }

    public static void logCoreNull(String location) {
        LogUtil.error("VOIPCALL", "VoipCore is null: " + location);
    }

    public static void turnOnGuard(WakeLockGuard guard) {
        if (guard == null) {
            DebugLog.logWarning("VoipCoreUtil", "Warning: the guard is null!");
            return;
        }

        DebugLog.logInfo("VoipCoreUtil", "turn on the guard: " + guard);
        guard.startGuard();
    }

    public static void turnOffGuard(WakeLockGuard guard) {
        if (guard == null) {
            DebugLog.logWarning("VoipCoreUtil", "Warning: turnOff, the guard is null!");
            return;
        }

        DebugLog.logInfo("VoipCoreUtil", "turn off the guard: " + guard);
        // true is passed to stopGuard on every turn-off.
        guard.stopGuard(true);
    }

    public static void vibrate(Context context, long millis) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(millis);
    }

    /**
     * Gives two 100 ms pulses whose starts are 500 ms apart; with a null handler only the first
     * pulse happens.
     */
    public static void vibrateThenDelay(Context context, Handler handler) {
        vibrate(context, 100);
        if (handler != null) {
            handler.postDelayed(new VibrateRunnable(context), 500L);
        }
    }
    
    @SuppressWarnings("deprecation")
	public static boolean hasActiveActivity(Context context) {
    	boolean isTop = false;
    	final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	// Asks for at most one task, so only the foreground task's top activity is compared with
    	// TStartup.
    	List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		for(ActivityManager.RunningTaskInfo task : tasks) {
    		final String topName = task.topActivity.getClassName();
    		DebugLog.logInfo("VoipCoreUtil", "hasActiveActivity: " + topName + ", " + TStartup.class.getName());
    		if(TStartup.class.getName().equals(topName)) {
    			isTop = true;
    			break;
    		}
    	}
    	
    	return isTop;
    }
    
    public static int getSystemSetting(Context context, String name, int defValue) throws Settings.SettingNotFoundException {
    	// The two-argument getInt throws SettingNotFoundException when the setting is absent, and
    	// this method passes it on to the caller.
    	int val = Settings.System.getInt(context.getContentResolver(), name);
    	DebugLog.logInfo("VoipCoreUtil", name + ": " + val);
    	return val;
    }
    
    public static boolean isNotKernel2() {
    	String kernel = readKernelVersion();
    	// True when the version could not be read or does not start with "2", e.g. "3.4.0" gives
    	// true and "2.6.35" gives false.
    	boolean notKernel2 = (kernel == null || !kernel.startsWith("2"));
    	return notKernel2;
    }
    
    private static String readKernelVersion(){
    	java.lang.Process process = null;
    	BufferedReader in = null;
    	String ver = null;
    	try {
    		// Runs cat as a child process and reads all of its output; the finally block destroys
    		// the process.
    		process = Runtime.getRuntime().exec("cat /proc/version");
    		InputStream inputStream = process.getInputStream();
    		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
    		in = new BufferedReader(inputStreamReader, 8 * 1024);
    		String line;
    		while ((line = in.readLine()) != null) {
    			ver += line;
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		if(in != null) {
    			try {
    				in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    		if(process != null) {
    			process.destroy();
    		}
    	}

    	// whatever was read, even after a read error, is parsed
    	String formatStr = "version ";
    	if(!TextUtils.isEmpty(ver)) {
    		int startIndex = ver.indexOf(formatStr);
    		// Keeps the text after "version " up to the next space, e.g. "Linux version 3.4.0-g1
    		// (build)" yields "3.4.0-g1".
    		ver = ver.substring(startIndex + formatStr.length());
    		ver = ver.substring(0, ver.indexOf(" "));
    		return ver;
    	}
    	return null;
    }
}
