/*
 * Application class that sets up shared singletons in onCreate and keeps a static context for
 * getAppContext and getVersionCode. ForegroundTracker sets the static foreground flag to true on
 * every activity resume and to false on every pause. Each pause also schedules UsageUploadTask
 * after 3 seconds, and a resume inside that window cancels it. initQt, called by activities on
 * resume, delays the first Qt.init by 5 seconds on the app handler.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.daltedex.smartdialer.abtest.DaggerSixpackComponent;
import com.daltedex.smartdialer.abtest.SixpackComponent;
import com.daltedex.smartdialer.guide.guideDialog.DialogEventHub;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.startup.StartupCommercialManager;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.AppPrefs;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.q.Qt;
import com.tencent.smtt.sdk.WebView;

import java.util.Timer;
import java.util.TimerTask;

public class TPApplication extends Application {

  private static Context appContext;
  private SixpackComponent abTestConfig;


  static class ForegroundTracker implements ActivityLifecycleCallbacks {

    private TimerTask idleTask;
    private final long idleTimeoutMs = 3000;
    private Timer idleTimer;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
      // Cancelling both the task and its timer means a quick switch between activities never runs
      // the task scheduled by the previous pause.
      if (idleTask != null) {
        idleTask.cancel();
      }

      if (idleTimer != null) {
        idleTimer.cancel();
      }

      foreground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
      // The scheduled task is cancelled if another activity resumes within the timeout
      foreground = false;
      // A new Timer is made on every pause because a Timer that has been cancelled cannot schedule
      // again.
      idleTimer = new Timer();
      idleTask = new UsageUploadTask(this);
      idleTimer.schedule(idleTask, idleTimeoutMs);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
  }

  /**
   * Volatile so that reads on other threads see the latest value written by the lifecycle
   * callbacks.
   */
  static volatile boolean foreground;

  private static boolean initScheduled;
  /**
   * The first call only sets initScheduled and posts QtInitTask with a 5000 ms delay; every later
   * call runs Qt.init immediately.
   */
  public static void initQt(final Context context) {
    if (!initScheduled) {
      initScheduled = true;
      AppContext2.getInstance().getHandler().postDelayed(new QtInitTask(context), 5000);
    } else {
      Qt.init(context, ChannelUtil.getChannelCode(context));
    }
  }

  @Override
  public void onCreate() {
    DebugLog.logDebug("TPApplication", "onCreate");
    super.onCreate();
    appContext = this;
    AppPrefs.init(this);
    AppContext2.init(this);
    DualSimManager.init();
    StartupCommercialManager.initialize();
    CustomAsyncTask.init();
    registerActivityLifecycleCallbacks(new ForegroundTracker());
    DialogEventHub.init(this);
    DebugLog.setLogEnabled(false);

    // Remote debugging of WebView content is turned on only for debuggable builds.
    if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      WebView.setWebContentsDebuggingEnabled(true);
    }
    NetworkStubs.init(this);
  }

  public static Context getAppContext() {
    return appContext;
  }

  /**
   * Returns 0 when the package lookup fails. It needs onCreate to have set appContext first.
   */
  public static int getVersionCode() {
    int version = 0;
    try {
      version = appContext.getPackageManager()
                          .getPackageInfo(appContext.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      DebugLog.logException(e);
    }
    return version;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installed in attachBaseContext so that it is ready before onCreate runs code that may load
    // classes from secondary dex files.
    android.support.multidex.MultiDex.install(this);
  }

  /**
   * Creates the component on the first request and returns the same instance afterwards.
   */
  public SixpackComponent getAbTestConfig() {
    if (abTestConfig == null) {
      abTestConfig = DaggerSixpackComponent.create();
    }
    return abTestConfig;
  }
}
