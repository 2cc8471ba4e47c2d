/*
 * Routes clicks from the disconnect screen's close, feedback and recall buttons to the activity.
 * Each button has a normal and an error variant, and a statistics code is logged before acting on
 * it.
 */
package com.daltedex.smartdialer.voip.disconnect;

import android.content.Intent;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.guide.AbroadInviteWizard;
import com.daltedex.smartdialer.share.ShareReporter;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class DisconnectClickListener implements View.OnClickListener {

    final VoipC2CDisconnectActivity activity;

    DisconnectClickListener(VoipC2CDisconnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
            case R.id.error_close:
                DebugLog.logInfo("Morgan", "VoipC2CDisConnectActivity " + Boolean.toString(activity.sendToBackOnExit));
                activity.reportAdStatistics("3");
                // When a house ad is shown it takes the place of the exit: the activity stays open
                // and none of the steps below run.
                if (activity.commercialHelper != null && activity.commercialHelper.tryShowHouseAd()) {
                    break;
                }
                if (activity.voipCall.result.code == 0)
                    ShareReporter.report("voip", activity.voipCall.target.number, activity.voipCall.target.type);
                activity.finish();
                // finish() does not end this method, so the activity can still start the invite
                // wizard or the news feeds afterwards. When the invite flag is set, the wizard is
                // started instead of the feeds.
                if (PrefUtil.getKeyBoolean("should_show_abroad_invite", false)) {
                    Intent invite = new Intent(activity, AbroadInviteWizard.class);
                    activity.startActivity(invite);
                } else {
                    activity.showNewsFeedsIfNeeded();
                }
                if (activity.sendToBackOnExit)
                    activity.moveTaskToBack(true);
                break;
            case R.id.feedback:
            case R.id.error_feedback:
                activity.reportAdStatistics("4");
                activity.launchFeedback();
                activity.finish();
                break;
            case R.id.error_recall:
                activity.reportAdStatistics("2");
                // A null token removes every pending callback and message, so nothing posted
                // earlier on this handler runs after the dialog is shown.
                activity.handler.removeCallbacksAndMessages(null);
                activity.showDisconnectDialog();
                break;
            default:
                break;
        }
    }
}
