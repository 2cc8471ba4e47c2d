package com.daltedex.smartdialer.telephony.plugin;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.daltedex.common.R;

/**
 * Clicks of the cloud detection page: back, the manual guide instead of the cloud, the feedback
 * form, and the system network settings when there is no network.
 */
class CloudClickListener implements View.OnClickListener {
    final DualSimCardAdapterCloud cloud;

    CloudClickListener(DualSimCardAdapterCloud cloud) {
        this.cloud = cloud;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.funcbar_back:
                cloud.onBackPressed();
                break;
            case R.id.dual_sim_offline_recognition:
                // A query still running reports INTERRUPT once the state is 2.
                cloud.syncState = 2;
                cloud.startActivity(new Intent(cloud, DualSimCardAdapter.class));
                cloud.finish();
                break;
            case R.id.dual_sim_feedback_intent:
                cloud.syncState = 2;
                cloud.startActivity(new Intent(cloud, DualSimCardFeedback.class));
                cloud.finish();
                break;
            case R.id.dual_sim_set_network:
                cloud.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
            default:
                break;
        }
    }
}
