/*
 * Starts the micro call service in the walkie-talkie package only when that package is installed
 * and the service is not already running.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.utils.PackageUtil;

class StartWalkieServiceTask implements Runnable
{
    final DelayedInitTask owner;

    StartWalkieServiceTask(DelayedInitTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (PackageUtil.isInstalled("com.daltedex.walkietalkie") && !StartupHelper.isMicroCallServiceRunning())
        {
            StartupHelper.startMicroCallService();
        }
    }
}
