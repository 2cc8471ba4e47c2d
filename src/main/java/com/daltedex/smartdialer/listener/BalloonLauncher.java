package com.daltedex.smartdialer.listener;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.smartdialer.assist.TakeOverManager;
import com.daltedex.smartdialer.assist.TakeOverWizard;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.tools.MissedCallCleaner;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the take-over state in static flags and drives the Balloon overlay. The flags are
 * refreshed from preferences on "balloon.view" and overridden on "takeover_prefkey_set"; the
 * worker thread reads them when it detects a dialer.
 */
public class BalloonLauncher extends BroadcastReceiver {
    public static boolean sSystemDialerEnabled;
    public static boolean sSystemContactEnabled;
    public static boolean sFirstInSystemApp;
    public static boolean sShowTakeOverWizard;

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(context, intent);
    }

    /**
     * Unknown actions are ignored.
     */
    private void handleIntent(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.daltedex.smartdialer.balloon.view".equals(action)) {
            boolean startTask = intent.getBooleanExtra("extra_start_task", false);

            // All four flags are reloaded on every "balloon.view" broadcast, even when no task is
            // started, so an existing Balloon sees current values the next time it handles a
            // detection.
            sFirstInSystemApp = PrefUtil.getKeyBoolean("first_in_system_app", true);
            sSystemDialerEnabled = PrefUtil.getKeyBooleanRes("system_dialer", R.bool
                    .default_app_system_dialer);
            sSystemContactEnabled = PrefUtil.getKeyBoolean("system_contact", false);
            sShowTakeOverWizard = PrefUtil.getKeyBoolean("show_take_over_wizard", !isSystemDialerDisabled());

            // Without extra_start_task only the flags are refreshed. An existing Balloon gets the
            // new dialer and contact values here, and a new one is created and attached.
            if (startTask) {
                Balloon.initialize(context, sSystemDialerEnabled, sSystemContactEnabled);
            }
        } else if ("com.daltedex.smartdialer.balloon.takeover_prefkey_set".equals(action)) {
            String[] extraBooleans = intent.getStringArrayExtra("extra_boolean_prefkey_value");
            applyPrefOverrides(extraBooleans);
        } else if ("com.daltedex.smartdialer.balloon.scan".equals(action)) {
            scanTopActivity();
        }
    }

    /**
     * The first service-account message asks the dialer to show its service-account guide, which
     * points at the new red point, the next time the dialer checks its guides.
     */
    public static void launchFuWuHaoPointTip() {
        PrefUtil.setKey("slide_dialer_need_show_fuwuhao_guide", true);
    }

    /**
     * Returns false only when "system_dialer" was never written. Any stored value, true or false,
     * yields true, so the wizard defaults to shown only on a fresh preference store.
     */
    private boolean isSystemDialerDisabled() {
        return !PrefUtil.getKeyBoolean("system_dialer", true) ? true : PrefUtil.getKeyBoolean("system_dialer", false);
    }

    // Each entry has the form "key-value".
    private void applyPrefOverrides(String[] kv) {
        if (kv != null) {
            for (String it : kv) {
                if (it == null) {
                    continue;
                }
                // Splits on every '-' and uses only the first two parts, so "system_dialer-true-x"
                // still reads "true". Any value other than "true" (case-insensitive) parses as
                // false.
                String[] parts = it.split("-");
                if (parts.length < 2) {
                    continue;
                }
                String key = parts[0];
                String value = parts[1];

                // Entries apply in array order. A "show_take_over_wizard" entry after a dialer or
                // contact entry can turn the wizard back on.
                if ("first_in_system_app".equals(key)) {
                    sFirstInSystemApp = Boolean.parseBoolean(value);
                } else if ("system_dialer".equals(key)) {
                    // Changing the dialer or contact flag always suppresses the wizard.
                    sSystemDialerEnabled = Boolean.parseBoolean(value);
                    sShowTakeOverWizard = false;
                } else if ("system_contact".equals(key)) {
                    sSystemContactEnabled = Boolean.parseBoolean(value);
                    sShowTakeOverWizard = false;
                } else if ("show_take_over_wizard".equals(key)) {
                    sShowTakeOverWizard = Boolean.parseBoolean(value);
                }
            }
        }
    }

    /**
     * Fills activityPackages with activity class → package for every resolved activity that has a
     * non-negative priority and passes the prefix filter. packageActivities keeps only the first
     * activity seen for each package, so later matches never replace it. When whitelistOnly is
     * true, the prefix filter is skipped and every such activity is taken.
     */
    private static void collectMatchingActivities(Context context, Intent queryIntent,
                                                  HashMap<String, String> activityPackages, HashMap<String, String> packageActivities, boolean whitelistOnly) {
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfos) {
            String activityName = info.activityInfo.name;
            if (info != null && info.priority >= 0
                    && (whitelistOnly ||
                    (activityName.startsWith("com.android") && !activityName.endsWith("PeopleActivity")) ||
                    activityName.startsWith("com.sonyericsson") ||
                    activityName.startsWith("com.yulong") ||
                    activityName.startsWith("com.google") ||
                    activityName.startsWith("com.htc") ||
                    activityName.startsWith("com.lewa") ||
                    activityName.startsWith("com.yunos"))) {
                DebugLog.logVerbose(BalloonLauncher.class, "target action:%s, matched activity:%s", queryIntent.getAction(), activityName);

                activityPackages.put(activityName, info.activityInfo.packageName);
                if (!packageActivities.containsKey(info.activityInfo.packageName)) {
                    packageActivities.put(info.activityInfo.packageName, activityName);
                }
            }
        }
    }

    private void scanTopActivity() {
        Balloon balloon = Balloon.getInstance();
        if (balloon != null) {
            balloon.onTopActivityChanged();
        }
    }

    /**
     * Returns the first package of the first foreground-importance process whose hidden
     * processState field equals 2. Returns "" when nothing matches.
     */
    public static String getForegroundPackage() {
        RunningAppProcessInfo foregroundProcess = null;
        Field processStateField = null;
        try {
            processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField(
                    "processState");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActivityManager am = (ActivityManager) AppContext2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (RunningAppProcessInfo process : processes) {
                if (process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Integer processState = null;
                    try {
                        // If the field lookup above failed, processStateField is null and this
                        // throws. The exception is caught, processState stays null, no process
                        // matches, and the method returns "".
                        processState = processStateField.getInt(process);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (processState != null && processState == 2) {
                        foregroundProcess = process;
                        break;
                    }
                }
            }
        }

        return (foregroundProcess != null && foregroundProcess.pkgList.length > 0) ? foregroundProcess.pkgList[0] : "";
    }

    /**
     * Returns the class name of the top activity, or "" when the task list is empty or the call is
     * refused with a SecurityException.
     */
    public static String getTopActivityClass() {
        ActivityManager am = (ActivityManager) AppContext2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasks = null;
        try {
            tasks = am.getRunningTasks(1);
        } catch (SecurityException e) {
        }
        return (tasks != null && tasks.size() > 0) ?
                tasks.get(0).topActivity.getClassName() : "";
    }

    /**
     * On API 23 or higher, or on any release string containing "5.1.1", this returns true. On API
     * 21–22 it returns true only for the listed brands and models. On API 20 and below it always
     * returns false, because every branch also requires API > 20. It never returns null.
     */
    public static Boolean isExcludedDevice(String phoneBrand, String model) {
        int osVersion = android.os.Build.VERSION.SDK_INT;
        String buildVersion = android.os.Build.VERSION.RELEASE;
        if (osVersion <= 22 && (buildVersion == null || !buildVersion.contains("5.1.1"))) {
            if ("nubia".equalsIgnoreCase(phoneBrand) && osVersion > 20) {
                return true;
            } else if ("huawei".equalsIgnoreCase(phoneBrand) && osVersion > 20) {
                return true;
            } else if ("Mi-4c".equalsIgnoreCase(model) && osVersion > 20) {
                return true;
            } else if ("MI NOTE Pro".equalsIgnoreCase(model) && osVersion > 20) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * A transparent, zero-sized, non-focusable overlay view. FLAG_WATCH_OUTSIDE_TOUCH delivers
     * touches made elsewhere on screen to onTouchEvent, which triggers a foreground check. There
     * is at most one instance.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static class Balloon extends View {
        private static Balloon instance = null;

        private HashMap<String, String> callActivityPackages = new HashMap<String, String>();
        private HashMap<String, String> dialActivityPackages = new HashMap<String, String>();
        private HashMap<String, String> dialPackageActivity = new HashMap<String, String>();

        private HashMap<String, String> contactViewActivities = new HashMap<String, String>();
        private HashMap<String, String> contactPackageActivity = new HashMap<String, String>();

        private HashMap<String, String> homeActivities = new HashMap<String, String>();
        private HashMap<String, String> homePackageActivity = new HashMap<String, String>();

        private BalloonWorker workerThread = null;
        private boolean dialerEnabled = true;
        private boolean contactEnabled = true;
        private ActivityManager activityManager;

        private Balloon(Context context, boolean sysDialerEnabled, boolean sysContactEnabled) {
            super(context);
            populateActivityMaps(context);
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            dialerEnabled = sysDialerEnabled;
            contactEnabled = sysContactEnabled;
        }

        private void startWorker(Context context) {
            workerThread = new BalloonWorker(context);
            workerThread.start();
        }

        public static Balloon getInstance() {
            return instance;
        }

        public void onTopActivityChanged() {
            if (workerThread != null && workerThread.isAlive()) {
                workerThread.dispatchCheck();
            }
        }

        /**
         * Only the first call creates and attaches the view. Later calls just update the two
         * enabled flags, so a second worker is never started here.
         */
        public static void initialize(Context context, boolean sysDialerEnabled, boolean sysContactEnabled) {
            DebugLog.logDebug(Balloon.class, "Balloon init");
            if (instance != null) {
                instance.dialerEnabled = sysDialerEnabled;
                instance.contactEnabled = sysContactEnabled;
            } else {
                instance = new Balloon(context, sysDialerEnabled, sysContactEnabled);
                // The worker starts only if this attach succeeds. If both addView attempts fail,
                // instance stays set but no checks ever run.
                addOverlay(context, DeviceUtil.getOverlayWindowType(), true);
            }
        }

        /**
         * Does nothing until instance exists. Passing startWorker=false lets recreateOverlay
         * re-attach the view without spawning another thread.
         */
        private static void addOverlay(Context context, int type, boolean startWorker) {
            boolean inflated = false;

            if (instance == null) {
                return;
            }

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            View v = instance;
            v.setBackgroundColor(0x00000000);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // A 0×0 window at (1,1). It covers nothing, but it stays attached so it can receive
            // outside-touch events.
            lp.width = 0;
            lp.height = 0;
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.x = 1;
            lp.y = 1;
            lp.format = PixelFormat.RGBA_8888;
            lp.type = type;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

            try {
                wm.addView(v, lp);
                inflated = true;
                DebugLog.logDebug(Balloon.class, "inflated.");
            } catch (Exception e) {
                // The first addView can fail when the view is still attached. Detaching and
                // retrying handles that case. A second failure is swallowed and leaves inflated
                // false.
                try {
                    removeOverlay(context);
                    wm.addView(v, lp);
                    inflated = true;
                    DebugLog.logDebug(Balloon.class, "inflated.");
                } catch (Exception ex1) {
                }
            }

            if (startWorker) {
                if (inflated) {
                    instance.startWorker(context);
                }
            }
            DebugLog.logInfo("test_qihoo", "Bollon init");
        }

        public static void removeOverlay(Context context) {
            if (instance == null) {
                return;
            }

            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(instance);
                DebugLog.logDebug(Balloon.class, "deflated.");
            } catch (Exception e) {
                DebugLog.logInfo(Balloon.class, "try deflate, but failed.");
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (workerThread != null && workerThread.isAlive()) {
                workerThread.checkOverlay();
            }
            return super.onTouchEvent(event);
        }

        /**
         * Maps are built once in the constructor, so apps installed later are not picked up. The
         * hard-coded entries are put after the queries, so they overwrite queried values for the
         * same key.
         */
        private void populateActivityMaps(Context context) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.CALL_BUTTON");
            // CALL_BUTTON and DIAL results both go into callActivityPackages. dialActivityPackages
            // gets only the DIAL results.
            collectMatchingActivities(context, intent, callActivityPackages, dialPackageActivity, false);
            intent = new Intent();
            intent.setAction("android.intent.action.DIAL");
            collectMatchingActivities(context, intent, callActivityPackages, dialPackageActivity, false);
            collectMatchingActivities(context, intent, dialActivityPackages, dialPackageActivity, false);
            callActivityPackages.put("com.android.contacts.activities.DialtactsActivity", "com.android.contacts");
            dialActivityPackages.put("com.android.contacts.activities.DialtactsActivity", "com.android.contacts");
            callActivityPackages.put("com.android.contacts.DialerActivity", "com.android.contacts");
            dialActivityPackages.put("com.android.contacts.DialerActivity", "com.android.contacts");
            callActivityPackages.put("com.android.contacts.DialtactsActivity", "com.android.contacts");
            dialActivityPackages.put("com.android.contacts.DialtactsActivity", "com.android.contacts");
            callActivityPackages.put("com.android.contacts.DialtactsContactsEntryActivityForDialpad", "com.android.contacts");
            dialActivityPackages.put("com.android.contacts.DialtactsContactsEntryActivityForDialpad", "com.android.contacts");
            callActivityPackages.put("com.sec.android.app.contacts.RecntcallEntryActivity", "com.sec.android");
            dialActivityPackages.put("com.sec.android.app.contacts.RecntcallEntryActivity", "com.sec.android");
            callActivityPackages.put("com.android.dialer.ContactsLauncherActivity", "com.android.dialer");
            dialActivityPackages.put("com.android.dialer.ContactsLauncherActivity", "com.android.dialer");
            callActivityPackages.put("com.lenovo.ideafriend.alias.DialtactsActivity", "com.lenovo.ideafriend");
            dialActivityPackages.put("com.lenovo.ideafriend.alias.DialtactsActivity", "com.lenovo.ideafriend");
            callActivityPackages.put("com.lenovo.ideafriend.alias.callLogsActivity", "com.lenovo.ideafriend");
            dialActivityPackages.put("com.lenovo.ideafriend.alias.callLogsActivity", "com.lenovo.ideafriend");
            callActivityPackages.put("com.android.contacts.activities.CallLogActivity", "com.android.contacts");
            dialActivityPackages.put("com.android.contacts.activities.CallLogActivity", "com.android.contacts");
            dialActivityPackages.put("com.android.contacts.activities.PeopleActivity", "com.android.contacts");
            // Overwrites whatever the DIAL query stored for this package.
            dialPackageActivity.put("com.android.providers.applications", "com.android.contacts.activities.TwelveKeyDialer");

            intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            collectMatchingActivities(context, intent, contactViewActivities, contactPackageActivity, false);

            contactPackageActivity.put("com.google.android.contacts", "com.android.contacts.activities.PeopleActivity");
            contactPackageActivity.put("com.android.providers.applications", "com.android.contacts.activities.TwelveKeyDialer");

            contactViewActivities.put("com.meizu.mzsnssyncservice.ui.SnsTabActivity", "com.meizu.mzsnssyncservice");
            contactViewActivities.put("com.android.contacts.activities.PeopleActivity", "com.android.contacts");
            contactViewActivities.put("com.lenovo.ideafriend.alias.PeopleActivity", "com.lenovo.ideafriend");

            intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // Home activities bypass the vendor prefix filter, so every launcher with a
            // non-negative priority counts.
            collectMatchingActivities(context, intent, homeActivities, homePackageActivity, true);
        }

        @SuppressLint("HandlerLeak")
        class BalloonWorker extends HandlerThread {

            private Handler handler = null;

            private boolean active = false;

            private boolean overlayShown = false;

            private Context context;

            public BalloonWorker(Context context) {
                super(Balloon.class.getName());
                this.context = context;
            }

            @Override
            public boolean quit() {
                handler = null;
                context = null;
                return super.quit();
            }

            public void checkOverlay() {
                if (handler == null)
                    return;

                // Each touch resets active and drops checks still pending from the previous touch
                // before scheduling new ones.
                active = false;
                handler.removeMessages(20130424);

                String foregroundPackage;
                // From API 20 the lookup yields a package name; below it yields an activity class.
                // The matching map is chosen below for the same reason: homeActivities is keyed by
                // class and homePackageActivity by package.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    foregroundPackage = getForegroundPackage();
                } else {
                    foregroundPackage = getTopActivityClass();
                }

                KeyguardManager kgMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                boolean isKeyguardActive = kgMgr.inKeyguardRestrictedInputMode();
                boolean isFakeHomeActive = false;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                    // An empty result ("") is never a home key, so it counts as not home unless
                    // the keyguard is up.
                    isFakeHomeActive = !homeActivities.containsKey(foregroundPackage) && !isKeyguardActive;
                } else {
                    isFakeHomeActive = !homePackageActivity.containsKey(foregroundPackage) && !isKeyguardActive;
                }
                if (isFakeHomeActive) {
                    DebugLog.logDebug(Balloon.class, "top activity: %s", foregroundPackage);
                    // Outside home, the overlay is re-attached once as TYPE_TOAST. overlayShown
                    // records which window type is attached, so the swap happens only on a change.
                    if (overlayShown) {
                        recreateOverlay(WindowManager.LayoutParams.TYPE_TOAST);
                        overlayShown = false;
                    }
                    return;
                }
                // On home or the lock screen, the overlay is restored to the device overlay type
                // and the check burst follows.
                if (!overlayShown) {
                    recreateOverlay(DeviceUtil.getOverlayWindowType());
                    overlayShown = true;
                }

                // Schedule repeated checks over the next second.
                for (int delay = 50; delay < 150; delay += 5) {
                    handler.sendEmptyMessageDelayed(20130424, delay);
                }
                // Together with the loop, this queues 20 checks from 50 to 145 ms in 5 ms steps,
                // plus 3 at 400, 500 and 1000 ms: 23 messages in all. They share one what value,
                // so removeMessages cancels all of them.
                handler.sendEmptyMessageDelayed(20130424, 400);
                handler.sendEmptyMessageDelayed(20130424, 500);
                handler.sendEmptyMessageDelayed(20130424, 1000);
            }

            private void recreateOverlay(int type) {
                try {
                    WindowManager wm = (WindowManager) AppContext2.getContext().getSystemService(Context.WINDOW_SERVICE);
                    wm.removeView(instance);
                } catch (Exception e) {
                }
                addOverlay(AppContext2.getContext(), type, false);
            }

            @Override
            protected void onLooperPrepared() {
                handler = new BalloonHandler(this, getLooper());
            }

            /**
             * Cancels the remaining queued checks, so one detection acts only once per burst.
             */
            private void handleTopActivity(String activityName, String packageName) {
                handler.removeMessages(20130424);
                MissedCallCleaner.cancelNotification();
                if (!sSystemDialerEnabled) {
                    MissedCallCleaner.markCleaned();
                }
                active = true;

                boolean sys_dialer_startup = sFirstInSystemApp;
                // Rereads the static flag rather than trusting the value given to initialize, so a
                // later "takeover_prefkey_set" takes effect.
                dialerEnabled = sSystemDialerEnabled;

                if (dialerEnabled) {
                    // The wizard path needs FeatureFlags.enabled off and the wizard still pending.
                    // startTakeOverWizard clears the pending flag once it has launched.
                    if (!FeatureFlags.enabled && sShowTakeOverWizard) {
                        startTakeOverWizard(activityName, packageName);
                        WaitForPackageTask task = new WaitForPackageTask(this, activityName, packageName);
                        AppContext2.getInstance().getHandler().post(task);
                    } else {
                        boolean toggleStatus = FeatureFlags.isEnabled();
                        startSystemHome(toggleStatus);

                        ToggleWaitTask task = new ToggleWaitTask(this, toggleStatus);
                        AppContext2.getInstance().getHandler().post(task);
                    }
                }
            }

            /**
             * Does nothing unless the system contact flag is set.
             */
            private void launchDialer() {
                contactEnabled = sSystemContactEnabled;
                if (contactEnabled) {
                    startDialerTask();
                    BalloonLaunchRetryTask task = new BalloonLaunchRetryTask(this);
                    AppContext2.getInstance().getHandler().post(task);
                }
            }

            /**
             * Path used below API 20, driven by the most recent task. If origActivity and the base
             * intent's component are both null, the exception is caught and nothing happens.
             */
            private void checkRecentTask() {
                try {
                    List<RecentTaskInfo> recentTasks = activityManager.getRecentTasks(1, 1);
                    if (recentTasks != null && recentTasks.size() > 0) {
                        ComponentName origActivity = recentTasks.get(0).origActivity;
                        Intent baseIntent = recentTasks.get(0).baseIntent;
                        origActivity = origActivity == null ? baseIntent.getComponent() : origActivity;
                        String origActivityName = origActivity.getClassName();
                        String packageName = origActivity.getPackageName();

                        String topActivityName = getTopActivityClass();

                        DebugLog.logDebug(Balloon.class, "find packageName:%s|origActivityName:%s|topActivityName:%s", packageName, origActivityName, topActivityName);
                        // Both must match: the task's original activity must be a call entry and
                        // the current top activity must be a dial activity.
                        if (callActivityPackages.containsKey(origActivityName) && dialActivityPackages.containsKey(topActivityName)) {
                            handleTopActivity(origActivityName, packageName);
                        } else if (contactViewActivities.containsKey(origActivityName)) {
                            launchDialer();
                        } else if (active) {
                            if (TakeOverManager.getTakeOverRule(packageName) != null) {
                                TakeOverManager.takeOver(packageName);
                            }
                            DebugLog.logInfo("takeover", "top pck: " + packageName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Skipped entirely while "on_incoming_call" is true.
             */
            private void checkIncomingCall() {
                if (!PrefUtil.getKeyBoolean("on_incoming_call", false)) {
                    String foregroundPackage = getForegroundPackage();
                    if (dialPackageActivity.containsKey(foregroundPackage)) {
                        DebugLog.logDebug(Balloon.class, "find packageName:%s|topActivityName:%s", foregroundPackage, dialPackageActivity.get(foregroundPackage));
                        String topActivityName = dialPackageActivity.get(foregroundPackage);
                        // Prefers the package recorded for the activity. A hard-coded pair such as
                        // the providers.applications → TwelveKeyDialer entry has no
                        // callActivityPackages key, so it falls back to the foreground package.
                        String realPackage = callActivityPackages.get(topActivityName);
                        if (!TextUtils.isEmpty(realPackage)) {
                            handleTopActivity(topActivityName, realPackage);
                        } else {
                            handleTopActivity(topActivityName, foregroundPackage);
                        }
                    } else if (contactPackageActivity.containsKey(foregroundPackage)) {
                        DebugLog.logDebug(Balloon.class, "find packageName:%s|topActivityName:%s", foregroundPackage, contactPackageActivity.get(foregroundPackage));
                        launchDialer();
                    }
                }
            }

            /**
             * From API 20, checks run only on devices that isCompatibleDevice rejects.
             */
            public void dispatchCheck() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                    checkRecentTask();
                } else {
                    if (!isExcludedDevice(android.os.Build.MANUFACTURER, android.os.Build.MODEL)) {
                        checkIncomingCall();
                    }
                }
            }

            @SuppressWarnings("deprecation")
            boolean isRecentTaskPackage(String packageName) {
                List<RecentTaskInfo> recentTasks = activityManager.getRecentTasks(1, 1);
                if (recentTasks != null && recentTasks.size() > 0) {
                    ComponentName origActivity = recentTasks.get(0).origActivity;
                    Intent baseIntentIntent = recentTasks.get(0).baseIntent;
                    origActivity = origActivity == null ? baseIntentIntent.getComponent() : origActivity;
                    String origActivityPackage = origActivity.getPackageName();
                    if (packageName.equals(origActivityPackage)) {
                        return true;
                    }
                }
                return false;
            }

            final void startTakeOverWizard(String activityName, String packageName) {
                try {
                    // Home is started before the wizard, so the dialer that was detected leaves
                    // the foreground first. The preference is cleared only if startActivities
                    // returns normally. On an exception the wizard stays pending and will be
                    // offered again.
                    Intent[] intents = new Intent[2];

                    Intent mainIntent = new Intent();
                    mainIntent.setAction(Intent.ACTION_MAIN);
                    mainIntent.addCategory(Intent.CATEGORY_HOME);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intents[0] = mainIntent;

                    Intent takeOverWizardIntent = new Intent();
                    takeOverWizardIntent.setComponent(new ComponentName(context, TakeOverWizard.class));
                    takeOverWizardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (!TextUtils.isEmpty(activityName)) {
                        takeOverWizardIntent.putExtra("activityName", activityName);
                    }

                    if (!TextUtils.isEmpty(packageName)) {
                        takeOverWizardIntent.putExtra("packageName", packageName);
                    }

                    intents[1] = takeOverWizardIntent;

                    context.startActivities(intents);

                    sShowTakeOverWizard = false;
                    PrefUtil.setKey("show_take_over_wizard", false);
                } catch (Exception e) {
                }
            }

            final void startDialerTask() {
                try {
                    Intent[] intents = new Intent[2];

                    Intent mainIntent = new Intent();
                    mainIntent.setAction(Intent.ACTION_MAIN);
                    mainIntent.addCategory(Intent.CATEGORY_HOME);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intents[0] = mainIntent;

                    Intent balloonAdIntent = new Intent();
                    balloonAdIntent.setComponent(new ComponentName(context.getPackageName(), "com.daltedex.smartdialer.TContact"));
                    balloonAdIntent.putExtra("start_dialer_by_system", true);
                    intents[1] = balloonAdIntent;

                    context.startActivities(intents);
                } catch (Exception e) {
                }
            }

            /**
             * No-op when start_system_dialer is false. Otherwise it follows the same
             * home-then-target order as startTakeOverWizard.
             */
            void startSystemHome(boolean start_system_dialer) {
                if (start_system_dialer) {
                    try {
                        Intent[] intents = new Intent[2];

                        Intent mainIntent = new Intent();
                        mainIntent.setAction(Intent.ACTION_MAIN);
                        mainIntent.addCategory(Intent.CATEGORY_HOME);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intents[0] = mainIntent;

                        Intent intent = IntentFactory.getStartupIntent(context);
                        intent.putExtra("start_dialer_by_system", true);
                        intents[1] = intent;

                        context.startActivities(intents);

                        sShowTakeOverWizard = false;
                        PrefUtil.setKey("show_take_over_wizard", false);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
