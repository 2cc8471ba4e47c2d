/*
 * Runs app startup through two entry points. initialize loads the native engine, sets up the app
 * context and dialer, and queues BackgroundInitTask. startServices arms the alarm and battery
 * triggers, schedules news pushes, sends VoIP updates and queues DelayedInitTask. Each deferred
 * task is posted to the shared handler from AppContext2 with a 5000 ms delay, so it runs about
 * five seconds after being queued. isMicroCallServiceRunning and startMicroCallService support
 * StartWalkieServiceTask.
 */
package com.daltedex.smartdialer;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.StartupVerifier;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.touchlife.PushHotNewsReceiver;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.CallingNotification;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;

import java.util.List;

public class StartupHelper
{
    public static void initialize(Context context)
    {
        TEngine.LoadSoFile();

        CallingNotification.cancelLastNotification();

        final AppContext2 app = AppContext2.getInstance();
        app.init(context, true);
        StartupVerifier.verifyVersion(context);

        new DialerHelper(context).init();

        // Determine whether the manual method should be used.
        if (!DualSimManager.getInstance().isDualSimPhone())
        {
            // Only single-SIM phones get the manual flag set here; on dual-SIM phones the stored
            // value is left as it is.
            PrefUtil.setKey("TelephonyManager-Manual", true);
        }

        // Queued last, after the app context and dialer have been initialized.
        scheduleBackgroundInit(context);
    }

    public static void startServices(Context context)
    {
        ProcessStartup.init();

        // The background tasks' alarm; setting it up again replaces the earlier one. The battery
        // trigger runs them too while the phone charges.
        context.sendBroadcast(new Intent("com.daltedex.smartdialer.listener.alarmtrigger.set_up")
                .setPackage(context.getPackageName()));
        context.sendBroadcast(new Intent("com.daltedex.smartdialer.listener.batterytrigger.set_up")
                .setPackage(context.getPackageName()));
        PushHotNewsReceiver.schedule(context);

        VoipC2cUtils.sendUserListUpdate(context);

        VoipC2cUtils.checkGlobalRoamingChanged(context, true, TStartup.class, false);

        CommercialDataManagerImpl.getInstance().requestMultiMediaIfExpired();

        // The delayed tasks are queued after the broadcasts and requests above have been sent.
        scheduleTaskInit();
    }

    public static void scheduleAnalyticsInit(Context context)
    {
        final Handler handler = AppContext2.getInstance().getHandler();
        // The caller decides when analytics are queued; they then start about five seconds later
        // on the shared handler.
        handler.postDelayed(new AnalyticsInitTask(context), 5000L);
    }

    private static void scheduleBackgroundInit(Context context)
    {
        final Handler handler = AppContext2.getInstance().getHandler();
        handler.postDelayed(new BackgroundInitTask(context), 5000L);
    }

    private static void scheduleTaskInit()
    {
        final Handler handler = AppContext2.getInstance().getHandler();
        handler.postDelayed(new DelayedInitTask(), 5000L);
    }

    static boolean isMicroCallServiceRunning()
    {
        final ActivityManager manager =
                (ActivityManager) AppContext2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        try
        {
            // At most 100 running services are returned, so a match beyond the first 100 is
            // reported as not running.
            final List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(100);
            if (services == null) return false;
            for (ActivityManager.RunningServiceInfo serviceInfo : services)
            {
                if (serviceInfo.service.getClassName().equals("com.daltedex.andes.voip.MicroCallService")) return true;
            }
        }
        catch (SecurityException e)
        {
            // A SecurityException is logged and the method falls through to false.
            DebugLog.logException(e);
        }
        return false;
    }

    static void startMicroCallService()
    {
        final Intent intent = new Intent();
        // An explicit component addresses the service in the walkie-talkie package, and the
        // core-init action is set on the same intent.
        intent.setComponent(new ComponentName("com.daltedex.walkietalkie", "com.daltedex.andes.voip.MicroCallService"));
        intent.setAction("com.daltedex.andes.voip.action.MICROCALL_CORE_INIT");
        AppContext2.getContext().startService(intent);
    }

}
