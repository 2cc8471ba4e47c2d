package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.websearch.WebSearchUrls;

/**
 * The recharge offer, shown once in place of an empty account page: it opens the recharge page
 * for what ran out (CALL_MINUTE: free minutes) and records where it was shown from.
 */
public class VipChargePopupManager {
    public static final int CALL_MINUTE = 1;

    private static boolean popupFromTupu = false;

    public static void setPopupFromTupu(boolean fromTupu) {
        popupFromTupu = fromTupu;
    }

    public static void showPopupPage(Context context, int type) {
        VipPreferenceManager.getSharedPreference(context).setFirstChargePopup(true);
        WebSearchStats.reportCustomEvent("index_native vip_charge_popup_" + type + (popupFromTupu ? "_tupu" : ""));
        Intent intent = new Intent(context, TouchLifePageActivity.class);
        intent.putExtra("EXTRA_URL_STRING", WebSearchUrls.getRechargePriceUrl());
        intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
        intent.putExtra("EXTRA_SHOW_TAB_BAR", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        popupFromTupu = false;
    }
}
