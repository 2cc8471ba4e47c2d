package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the VIP centre remembers: whether the first-recharge offer was already shown.
 */
public class VipPreferenceManager {
    private static final String PREFS = "vip_center";
    private static final String FIRST_CHARGE_POPUP = "first_charge_popup";

    private final SharedPreferences prefs;

    private VipPreferenceManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static VipPreferenceManager getSharedPreference(Context context) {
        return new VipPreferenceManager(context.getApplicationContext());
    }

    public boolean getFirstChargePopup() {
        return prefs.getBoolean(FIRST_CHARGE_POPUP, false);
    }

    void setFirstChargePopup(boolean shown) {
        prefs.edit().putBoolean(FIRST_CHARGE_POPUP, shown).apply();
    }
}
