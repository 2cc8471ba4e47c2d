/*
 * Wraps a wake lock created from the application context at a chosen level, partial by default.
 * startGuard acquires it if it is not held, and stopGuard releases it and drops it, so one guard
 * serves a single acquire and release cycle.
 */
package com.daltedex.smartdialer.voip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.util.LogUtil;

import java.lang.reflect.Method;

public class WakeLockGuard {
    protected WakeLock wakeLock;
    protected Method releaseMethod;

    protected int level;
    protected int refCount;

    public WakeLockGuard() {
        this(PowerManager.PARTIAL_WAKE_LOCK);
    }

    public WakeLockGuard(int level) {
        this(level, 1);
    }

    public WakeLockGuard(int level, int refCount) {
        try {
            this.level = level;
            this.refCount = refCount;
            // The release(int) lookup must succeed before a lock is made. If it fails, the
            // constructor returns with no lock, and both guard methods then do nothing.
            releaseMethod = WakeLock.class.getMethod("release", int.class);
        } catch (Exception e) {
            wakeLock = null;
            e.printStackTrace();
            return;
        }

        PowerManager powerMgr = (PowerManager) AppContext2.getContext().getSystemService(Context.POWER_SERVICE);
        try {
            // An unsupported level throws IllegalArgumentException and also leaves no lock; the
            // tag ends with the level number.
            wakeLock = powerMgr.newWakeLock(level, "SmartDialer_Guard_" + this.level);
        } catch (IllegalArgumentException e) {
            wakeLock = null;
            e.printStackTrace();
        }
    }


    @SuppressLint("Wakelock") void startGuard() {
        DebugLog.logError(WakeLockGuard.class, "on start");
        if (wakeLock != null && !wakeLock.isHeld()) {
            try {
                // The lock is acquired without a timeout, so it stays held until stopGuard;
                // acquire errors are only logged.
                wakeLock.acquire();
                LogUtil.debug("voip", "generalGuard on acquire");
            } catch (Exception e) {
                LogUtil.error("voip", "generalGuard on acquire err:" + e.getMessage());
            }
        }
    }

    void stopGuard(boolean waitForNoProximity) {
        DebugLog.logError(ProximityWakeLock.class, "off start");
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                    // The lock is dropped after release, even when release fails, so a later
                    // startGuard cannot acquire again; a lock that was not held is kept.
                    wakeLock = null;
                    LogUtil.debug("voip", "generalGuard on release");
                } catch (Exception e) {
                    wakeLock = null;
                    LogUtil.error("voip", "generalGuard on release err:" + e.getMessage());
                }
            }
        }
    }
}
