/*
 * Click handler for PrivilegeTaskActivity's buttons; it reads the activity's ad data, raw ad
 * string, redial flag and call type, and logs the choice as a path_vip event.
 */
package com.daltedex.smartdialer.voip.disconnect;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.utils.ThreadStarter;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;

class PrivilegeTaskClickListener implements View.OnClickListener {
    
    PrivilegeTaskClickListener(PrivilegeTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_id", activity.adData.adId);
        params.put("redial", activity.redial);
        params.put("call_type", activity.callType);

        // quit_task finishes and logs action quit. For take_task the break sits inside the adData
        // check: with data it stores the raw ad, opens the click URL, finishes and logs continue;
        // with null data it returns without logging. Other ids log without an action key.
        switch (v.getId()) {
            case R.id.quit_task:
                params.put("action", "quit");
                activity.finish();
                break;
            case R.id.take_task:
                if (activity.adData != null) {
                    params.put("action", "continue");
                    // Storage is initialised on demand before the put, so the first task in a
                    // process can still save the ad.
                    if (!SearchLocalStorage.isStorageReady()) {
                        SearchLocalStorage.initStorage(AppContext2.getContext());
                    }
                    if (!TextUtils.isEmpty(activity.adRawString)) {
                        SearchLocalStorage.getStorage().put("voip_vip_ad", activity.adRawString);
                    }
                    String adUri = activity.adData.clkUrl;

                    // The page and the click monitor request start only when clkUrl is non-empty,
                    // but the activity is finished either way.
                    if (!TextUtils.isEmpty(adUri)) {
                        Intent intent = new Intent();
                        intent.setClass(activity, TouchLifePageActivity.class);
                        intent.putExtra("EXTRA_URL_STRING", adUri);
                        intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
                        intent.putExtra("EXTRA_SHOW_REFRESH_BTN", true);
                        intent.putExtra("EXTRA_HIDE_BACKCLOSE_BTN", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        activity.startActivity(intent);
                        ThreadStarter.startDefaultThread(activity.adData.clkMonitorUrl);
                    }

                    activity.finish();
                    break;
                }
                return;
            default:
                break;
        }
        StatsLogger.logEvent("path_vip", params);
    }

    final PrivilegeTaskActivity activity;
}
