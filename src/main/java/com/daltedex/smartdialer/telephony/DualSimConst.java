package com.daltedex.smartdialer.telephony;

import android.os.Build;

import java.util.Locale;

/**
 * What tells this device apart when its dual-SIM info is looked up, stored or uploaded, and the
 * intent extras through which dialers read the SIM slot of a call.
 */
public class DualSimConst {

    /**
     * Slot extras read by the dialers of different makers; a call intent carries all of them.
     */
    public static final String[] DSI_CALL_SLOT_EXTRAS = {
            "com.android.phone.extra.slot",
            "slot",
            "simslot",
            "sim_slot",
            "slot_id",
            "slotId",
            "slotIdx",
            "simId",
            "simSlot",
            "subscription",
            "Subscription",
            "phone",
            "com.android.phone.DialingMode",
            "com.android.phone.force.slot",
            "com.lge.dual.sim.slot",
    };

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    /**
     * Changes whenever the system image changes, which makes the stored dual-SIM mode stale.
     */
    public static String getDeviceFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getDeviceName() {
        return getManufacturer() + " " + getModel();
    }

    /**
     * Maker, model and system, as stored beside calls and contacts.
     */
    public static String getDeviceInfo() {
        return String.format(Locale.ENGLISH, "%s %s (Android %s, SDK %s)", getManufacturer(), getModel(), getOsVersion(), getSdkVersion());
    }

    /**
     * First part of the built-in table's keys: the maker, lower case, without spaces.
     */
    public static String getKeyPrefix() {
        return normalize(getManufacturer());
    }

    /**
     * Key of this model in the built-in table: the prefix, '_' and the model.
     */
    public static String getLocalKey() {
        return getKeyPrefix() + "_" + normalize(getModel());
    }

    /**
     * The model key with the SDK level, since one model may answer differently per release.
     */
    public static String getDeviceKey() {
        return getLocalKey() + "_" + getSdkVersion();
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ENGLISH).replaceAll("\\s+", "");
    }
}
