/*
 * Applies the defaults once the cloud dual-SIM sync is done, using the cloud activity's sync
 * result and info instead of a manual result. It mirrors the manual adapter's default task, with
 * the same swipe, dial-style and default-card rules, then finishes the cloud screen.
 */
package com.daltedex.smartdialer.telephony.plugin;

import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.telephony.DualSimSyncHelper;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;

class CloudDefaultSettingTask implements Runnable {
    final DualSimCardAdapterCloud cloud;

    CloudDefaultSettingTask(DualSimCardAdapterCloud cloud) {
        this.cloud = cloud;
    }

    @Override
    public void run() {
        // The sync helper receives the activity itself as context, so this must run before
        // finish() below.
        DualSimSyncHelper.launchSimSetupForSlot(cloud, cloud.syncResult, cloud.syncInfo);
        SwipeActionHelper helper = new SwipeActionHelper();
        if ("direct_call".equals(helper.getSwipeLeft())) {
            helper.setSwipeLeft("direct_call_slot_one");
        }
        if ("direct_call".equals(helper.getSwipeRight())) {
            helper.setSwipeRight("direct_call_slot_one");
        }
        // Style 1 is preserved. Otherwise a dual-SIM phone with getReadySim() equal to 3, or an
        // active C2C mode, gets 0, and any other case gets 4.
        if (PrefUtil.getKeyInt("dial_style", 0) != 1) {
            if (!(DualSimManager.getInstance().isDualSimPhone() && DualSimManager.getInstance().getReadySim() == 3) && !VoipC2cUtils.isC2cModeOn()) {
                PrefUtil.setKey("dial_style", 4);
            } else {
                PrefUtil.setKey("dial_style", 0);
            }
        }
        PrefUtil.setKey("dualsim_default_card", 0);
        cloud.finish();
    }
}
