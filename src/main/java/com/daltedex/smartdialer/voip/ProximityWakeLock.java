/*
 * Builds a WakeLockGuard from two PowerManager constants looked up by reflection, with a fallback
 * when the second constant is absent.
 */
package com.daltedex.smartdialer.voip;

import android.annotation.SuppressLint;
import android.os.PowerManager;

@SuppressLint(value = "Wakelock")
public class ProximityWakeLock extends WakeLockGuard {
    public ProximityWakeLock() throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        super( PowerManager.class.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null),
                PowerManager.class.getField("WAIT_FOR_PROXIMITY_NEGATIVE").getInt(null));
    }
    /**
     * If either field is missing, the constructor throws NoSuchFieldException and the fallback
     * pairs the first field with PARTIAL_WAKE_LOCK; if the first field is the one missing, the
     * lookup throws again and propagates.
     */
    public static WakeLockGuard createWakeLock() throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException {
        WakeLockGuard wl = null;
        try {
            wl =  new ProximityWakeLock();
        } catch (NoSuchFieldException e) {
            wl = new WakeLockGuard(PowerManager.class.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null), PowerManager.PARTIAL_WAKE_LOCK);
        }
        return wl;
    }
}
