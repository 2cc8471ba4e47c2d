/*
 * Starts native per-process identification. init first forces creation of the TEngine singleton,
 * which loads the native library. It then calls its own native init with the process id, the
 * current user's serial number on API 17 and later, and the id stored from the previous run. The
 * returned id is saved back to private preferences for the next start, and the last calling
 * notification is cancelled.
 */
package com.daltedex.smartdialer.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.CallingNotification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Troy {
    /**
     * Captured once when the class loads; the pid does not change for the life of the process.
     */
    private static final String processId = android.os.Process.myPid() + "";
    private static final String TROI_ID_KEY = "troy_id_key";
    private static final String TAG = "troy_tag";
    private static Context sContext;

    public static void init(Context context) {

        DebugLog.logVerbose(Troy.class, "context null %s", String.valueOf(context == null));

        // Called for its side effect: creating the engine loads the native library before the
        // native init below runs.
        TEngine.getInst();
        sContext = context;
        SharedPreferences sharedPreferences = sContext.getSharedPreferences(sContext.getPackageName() + TAG, Context.MODE_PRIVATE);
        // -1 when no id has been stored yet, for example on first launch.
        int oldId = sharedPreferences.getInt(TROI_ID_KEY, -1);
        int id;
        // Multi-user serial numbers exist only from API 17, so earlier releases pass null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            id = init(processId, null, oldId);
        } else {
            id = init(processId, getUserSerial(), oldId);
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(TROI_ID_KEY, id);
        // apply writes asynchronously, so init does not wait on disk.
        editor.apply();

        CallingNotification.cancelLastNotification();
    }

    private static native int init(String processId, String userSerial, int troyId);

    static native void onSocketSetup();

    /**
     * Returns the current user's serial number as a decimal string, or null when the user service
     * is missing or any reflective lookup or call fails. sContext must already be set by init.
     */
    @TargetApi(17)
    private static String getUserSerial() {
        Object userManager = sContext.getSystemService(Context.USER_SERVICE);
        if (userManager == null) {
            DebugLog.logError(TAG, "userManager not exsit !!!");
            return null;
        }
        try {
            // Reflection stands in for Process.myUserHandle() and UserManager.getSerialNumberForUser()
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle");
            // myUserHandle is static, so the receiver passed to invoke is ignored.
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            return String.valueOf(userSerial);
        } catch (NoSuchMethodException e) {
            DebugLog.logWarning(TAG, "", e);
        } catch (IllegalArgumentException e) {
            DebugLog.logWarning(TAG, "", e);
        } catch (IllegalAccessException e) {
            DebugLog.logWarning(TAG, "", e);
        } catch (InvocationTargetException e) {
            DebugLog.logWarning(TAG, "", e);
        }
        return null;
    }
}
