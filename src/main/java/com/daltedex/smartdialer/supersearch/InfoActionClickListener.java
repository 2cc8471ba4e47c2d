/*
 * Acts on taps on the activity's info footer according to the state it currently shows. Offline
 * states open the system settings. Poor-network states retry the remote search once a keyword
 * exists and the network is back, and set a searching message first. Unknown-error states open the
 * feedback screen.
 */
package com.daltedex.smartdialer.supersearch;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.feedback.FeedBackActivity;
import com.daltedex.smartdialer.utils.NetworkUtil;

class InfoActionClickListener implements View.OnClickListener{
    final SuperSearchActivity activity;

    InfoActionClickListener(SuperSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null action, or any action not listed below, makes the tap do nothing.
        SuperSearchInfoView.Action action = activity.infoView.getAction();
        if(action != null){
            switch (action){
                case NO_NETWORK_WITHOUT_LOCAL_RESULTS:
                case NO_NETWORK_WITH_LOCAL_RESULTS:{
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // The settings screen is launched for a result, and request code 777 marks
                    // this launch when the result comes back.
                    activity.startActivityForResult(intent, 777);
                    break;
                }
                case POOR_NETWORK_WITHOUT_LOCAL_RESULTS:{
                    if (!TextUtils.isEmpty(activity.keyword) && NetworkUtil.isNetworkAvailable()) {
                        activity.infoView.setMessage(SuperSearchInfoView.Action.SEARCHING);
                        activity.searchRemote(activity.keyword, null, null, null);
                    }else if (!NetworkUtil.isNetworkAvailable()) {
                        activity.infoView.setMessage(SuperSearchInfoView.Action.NO_NETWORK_WITHOUT_LOCAL_RESULTS);
                    }
                    break;
                }
                case POOR_NETWORK_WITH_LOCAL_RESULTS:{
                    if (!TextUtils.isEmpty(activity.keyword) && NetworkUtil.isNetworkAvailable()) {
                        activity.infoView.setMessage(SuperSearchInfoView.Action.GOOD_NETWORK_SEARCHING_YELLOWPAGE);
                        activity.searchRemote(activity.keyword, null, null, null);
                    }else if (!NetworkUtil.isNetworkAvailable()) {
                        activity.infoView.setMessage(SuperSearchInfoView.Action.NO_NETWORK_WITH_LOCAL_RESULTS);
                    }
                    break;
                }
                case UNKNOWN_ERROR_WITHOUT_LOCAL_RESULTS:
                case UNKNOWN_ERROR_WITH_LOCAL_RESULTS: {
                    Intent intent = new Intent(activity, FeedBackActivity.class);
                    activity.startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
