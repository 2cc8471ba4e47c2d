/*
 * Receives web-search broadcasts and turns each one into a saved setting or a package operation.
 * Package install or upgrade refreshes local pages, and skin set or remove deploys or removes a
 * skin package. Locate and city save location values, and the two VoIP actions save switches
 * through PrefUtil. Several branches raise changed flags in ControlPrefs for code that reads them
 * later.
 */
package com.daltedex.smartdialer.websearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.ControlPrefs;
import com.daltedex.smartdialer.utils.PrefUtil;

public class WebSearchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each action is matched by string equality, and an action that matches nothing has no
        // effect.
        String action = intent.getAction();

        // Initialised first so that every branch below has AppContext2.getContext() available,
        // even when this receiver is the first code to run in the process.
        AppContext2.init(context.getApplicationContext());
        if (action.equals("com.daltedex.smartdialerpro.websearch.PACK_INSTALLED")
                || action.equals("com.daltedex.smartdialerpro.websearch.PACK_UPGRADE")) {
            WebSearchLocalAssistant.refreshLocalPages(AppContext2.getContext());
            // Raises the skin-changed flag for readers of ControlPrefs, here and after a skin is
            // set.
            ControlPrefs.setBoolean("websearch_skin_changed", true);
        } else if (action.equals("com.daltedex.smartdialerpro.websearch.SKIN_SET")) {
            String packageName = intent.getStringExtra("skin_package");
            String identifier = intent.getStringExtra("skin_identifier");
            // The skin is applied before its package is deployed.
            SkinManager.getInstance().setSkin(identifier, false);
            WebSearchLocalAssistant.deployPackage(AppContext2.getContext(), packageName);
            ControlPrefs.setBoolean("websearch_skin_changed", true);
        } else if (action.equals("com.daltedex.smartdialerpro.websearch.SKIN_REMOVED")) {
            String packageName = intent.getStringExtra("skin_package");
            // Removing a skin package does not raise the skin-changed flag.
            WebSearchLocalAssistant.removePackage(AppContext2.getContext(), packageName);
        } else if (action.equals("com.daltedex.smartdialerpro.websearch.LOCATE")) {
            String latitude = intent.getStringExtra("location_latitude");
            String longitude = intent.getStringExtra("location_longitude");
            // Coordinates are saved as the strings received; they are null if the extras are
            // missing.
            ControlPrefs.setString("websearch_loc_latitude", latitude);
            ControlPrefs.setString("websearch_loc_longitude", longitude);
            // The timestamp records when the coordinates arrived, in milliseconds since the epoch.
            ControlPrefs.setString("websearch_loc_timestamp", String.valueOf(System.currentTimeMillis()));
            ControlPrefs.setBoolean("websearch_loc_changed", true);
        } else if (action.equals("com.daltedex.smartdialerpro.websearch.CITY")) {
        	String city = intent.getStringExtra("location_city");
            ControlPrefs.setString("websearch_loc_city", city);
            ControlPrefs.setBoolean("websearch_city_changed", true);
        } else if (action.equals("com.daltedex.smartdialerpro.websearch.VOIP_SETTING")) {
        	// A missing extra defaults to false, which turns the setting off; the same holds for
        	// the mobile-network switch.
        	boolean mode = intent.getBooleanExtra("voip_mode_on", false);
        	PrefUtil.setKey("voip_mode_on", mode);
        } else if (action.equals("com.daltedex.smartdialerpro.websearch.VOIP_SET_3G")) {
        	boolean set = intent.getBooleanExtra("voip_enable_mobile_network", false);
        	PrefUtil.setKey("voip_enable_mobile_network", set);
        }
    }

}
