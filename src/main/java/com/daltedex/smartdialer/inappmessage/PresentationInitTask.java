/*
 * Background setup for the presentation SDK, run once from PresentationHelper's constructor. It
 * first decides whether to copy the bundled promo file. It then configures and starts
 * PresentationManager, and clears old presentations when a fresh copy was made.
 */
package com.daltedex.smartdialer.inappmessage;

import android.content.Context;

import com.daltedex.presentation.sdk.PresentationManager;
import com.daltedex.smartdialer.LaunchPolicy;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class PresentationInitTask implements Runnable {
    final PresentationHelper owner;
    final Context context;

    PresentationInitTask(PresentationHelper owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {

        try {
            // Both counters default to 1 when never stored.
            int installType = PrefUtil.getKeyInt("install_type", 1);
            int launchTimes = PrefUtil.getKeyInt("launch_app_times", 1);
            boolean clearData = false;
            DebugLog.logDebug("Presentation", "version=" + TPApplication.getVersionCode() + "installtype=" + installType);

            // A one-shot flag forces the copy and is reset right away, so the next run falls back
            // to the launch-policy check.
            if (PrefUtil.getKeyBoolean("presentation_copy_local", false)) {
                owner.copyPromoFile();
                clearData = true;
                PrefUtil.setKey("presentation_copy_local", false);
            } else {
                // Without the flag, the file is copied only when the policy allows it and no copy
                // exists yet.
                if (LaunchPolicy.shouldLoadLocalPromo(installType, launchTimes)) {
                    if (!context.getFileStreamPath("tp_promo.xml").exists()) {
                        owner.copyPromoFile();
                        clearData = true;
                    }
                }
            }

            // Push service and auth token are set before initialize, and the message driver before
            // startWork.
            PresentationManager.setThirdpartyPushService(1);
            PresentationManager.setAuthToken(PresentationHelper.getAuthToken());
            PresentationManager.initialize(owner.context);
            owner.messageDriver = new InAppMessageDriver();
            PresentationManager.setMessageDriver(owner.messageDriver);
            PresentationManager.startWork(new PresentationAppInfo(owner.context),
                    new InAppActionDriver(owner.context));
            // Runs after startWork so stored presentations are cleared only when new promo data
            // was copied.
            if (clearData) {
                PresentationManager.clearAllPresentations();
            }
        } catch (Exception e) {
            DebugLog.logDebug("Presentation", "init failed: " + e);
        }

    }
}
