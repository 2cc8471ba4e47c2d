/*
 * Clears missed-call notifications by briefly opening the system call log screen, then going to
 * the home screen and, if our app was on top, reopening it. Entry points such as scheduleCheck,
 * checkMissedOnUnlock and tryClearAfterUnlock start background scans through runCallback with a
 * ResultCallback. Those callbacks and CleanupHandler, bound to the main looper, drive the
 * remaining steps through message codes 120 to 124, all sharing the static flags below. A clear
 * with recheck runs as: message 124 calls clearNow, which opens the call log; message 123 after
 * 100 ms returns home; message 122 after 2 s rechecks.
 */
package com.daltedex.smartdialer.tools;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.CallLog.Calls;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.startup.LandingPageActivity;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.LauncherBadge;
import com.daltedex.smartdialer.utils.NotificationHelper;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MissedCallCleaner {

    /**
     * Built once by getDialerActivities; volatile so the finished set is visible to other threads
     * after publication.
     */
    private static volatile HashSet<String> dialerActivities = null;

    /**
     * Replaced on every initHandler call; getHandler creates it on first use.
     */
    static volatile Handler handler = null;

    /**
     * checkClearOnLeave starts a scan only while this is true and sets it false when it starts a
     * scan or clears.
     */
    public static boolean ready = true;

    /**
     * Set when a clear was wanted while the screen was locked; checkMissedOnUnlock then posts
     * message 124, and clearNow resets it.
     */
    static boolean needClear = false;
    /**
     * Set when a clear was postponed; checkClearOnLeave then clears right away instead of scanning
     * first.
     */
    static boolean deferredCheck = false;
    /**
     * Kept by updateBackState and markTmainVisible; CallStateCallback defers the clear while it is
     * true.
     */
    static boolean tmainVisible = false;
    /**
     * True from clearNow until message 123 is handled; it blocks overlapping clears.
     */
    static boolean clearing = false;
    static boolean userActive = false;

    /**
     * Numbers shown in the missed-call notification; cancelNotification empties it.
     */
    static List<String> missedCalls = new ArrayList<String>();

    /**
     * Set by clearNow(true) and consumed by recheckMissedCalls, so each clear triggers at most one
     * recheck.
     */
    private static boolean pendingRecheck = false;
    private static boolean featureEnabled = true;
    /**
     * Ring time of the last missed call in milliseconds; notification posts pass it as whole
     * seconds.
     */
    public static long intervalMs = 1000;
    /**
     * Call date for the next notification post; reset to 0 after each post.
     */
    public static long pendingExtra = 0;

    /**
     * When true, returnToHome only clears this flag, so it neither goes home nor posts the
     * recheck.
     */
    static boolean skipNext = false;

    static boolean clearDisabled = false;
    /**
     * Read when message 120 fires, not when scheduleCheck is called.
     */
    static String pendingNumber = null;

    /**
     * Captured by clearNow through isAppOnTop; goHome reopens topClassName when this is true.
     */
    private static boolean returnToApp = false;
    private static String topClassName = null;
    private static boolean callLogStarted = false;

    /**
     * Set for private numbers in syncAndQueue and consumed by RecordCallback.
     */
    static boolean syncPending = false;

    static {
        // Cleaning needs a system call log screen that can be opened
        if (!IntentFactory.isIntentResolvable(getDefaultCallLogIntent())) {
            // With this false, clearNow does nothing for the rest of the process.
            featureEnabled = false;
        }
    }

    /**
     * Receives the two flags reported by a background scan.
     */
    interface ResultCallback {
        void onResult(boolean hasNewCall, boolean unlocked);
    }

    static Handler getHandler() {
        if (handler == null) {
            initHandler();
        }
        return handler;
    }

    /**
     * Posts message 120 after 2000 ms; a second call within that window overwrites pendingNumber,
     * so both queued messages use the later number.
     */
    public static void scheduleCheck(String number) {
        if (handler == null)
            initHandler();

        pendingNumber = number;

        getHandler().sendEmptyMessageDelayed(120, 2000);

    }

    /**
     * Private numbers mark a pending notice before the scan in read mode 2 starts.
     */
    static void syncAndQueue(String bundle) {
        if (ContactSnapshot.getInstance().isPrivateNumber(bundle)) {
            syncPending = true;
        }
        runCallback(2, new CallStateCallback(bundle));
    }

    /**
     * Returns true only when it posted a delayed clear. Nothing happens until the permission guide
     * preference is set. If a dialer screen is on top, the notification is cancelled and the clean
     * time recorded, with no clear. Otherwise, when no clear is pending a scan starts, and when
     * one is pending message 124 is posted after 300 ms. Both paths skip while a call is active.
     */
    public static boolean checkMissedOnUnlock() {
        boolean handled = false;
        if (PrefUtil.getKeyBoolean("has_shown_permission_guide", false)) {
            DebugLog.logInfo("Noti91", "unlock to clear");
            String activityName = MissedCallCleaner.getTopActivityName();
            if (activityName != null && getDialerActivities().contains(activityName)) {
                MissedCallCleaner.cancelNotification();
                MissedCallCleaner.needClear = false;
                PrefUtil.setKey("clean_missed_calls_lastrecord", System.currentTimeMillis());
                PrefUtil.setKey("private_contact_missed_call_check_time", System.currentTimeMillis());
            } else {
                if (!MissedCallCleaner.needClear) {
                    if (!com.daltedex.smartdialer.listener.CallStateReceiver.isInCall()) {
                        runCallback(0, new MissedCallCallback());
                    }
                } else {
                    if (!com.daltedex.smartdialer.listener.CallStateReceiver.isInCall()) {
                        initHandler();
                        getHandler().sendEmptyMessageDelayed(124, 300L);
                        handled = true;
                    }
                }

            }
        }
        return handled;
    }

    /**
     * Runs only when the top activity is not the landing page; a null name also proceeds.
     */
    private static void checkClearOnLeave() {
        DebugLog.logInfo("Noti91", "forge to check clear");
        String activityName = MissedCallCleaner.getTopActivityName();

        if (activityName == null || !activityName.equals(LandingPageActivity.class.getName())) {
            if (!deferredCheck) {
                if (ready) {
                    ready = false;
                    runCallback(0, new ClearCallback());
                }

            } else {
                // A deferred clear runs without a scan; skipNext makes the following return-home
                // step do nothing.
                deferredCheck = false;
                skipNext = true;
                initHandler();
                clearNow(false);
                ready = false;
            }
        }
    }

    /**
     * Runs from message 122 and does work only after a clearNow(true).
     */
    static void recheckMissedCalls() {
        if (pendingRecheck) {
            pendingRecheck = false;
            runCallback(0x01, new RecordCallback());
        }
    }

    /**
     * Does nothing while the keyguard is locked.
     */
    public static void tryClearAfterUnlock() {
        if (isKeyguardLocked(AppContext2.getContext())) {
            return;
        }

        if (isTopAppExternal()) {
            checkClearOnLeave();
        }

    }

    /**
     * True when the top activity name is null or is neither ours nor an in-call screen.
     */
    private static boolean isTopAppExternal() {
        boolean result = false;
        String activityName = MissedCallCleaner.getTopActivityName();
        if (activityName != null
                && (activityName.contains("com.daltedex.smartdialer") || activityName.contains("InCallScreen") || activityName
                .contains("InCallActivity"))) {
            DebugLog.logInfo("Noti91", "not back our app");
        } else {
            result = true;
            DebugLog.logInfo("Noti91", "back our app");
        }
        return result;
    }

    /**
     * Adds a missed call and reposts the notification; ringTime is in milliseconds, date is the
     * time of the call.
     */
    public static void addMissedCall(String number, long ringTime, long date) {
        missedCalls.add(number);
        intervalMs = ringTime;
        pendingExtra = date;
        // The cast binds before the division, so a ringTime of 25000 gives 25 seconds.
        NotificationHelper.showMissedCallNotification(AppContext2.getContext(), missedCalls, (int) intervalMs / 1000, pendingExtra);
        LauncherBadge.updateBadge(missedCalls.size());
        // Reset so the call date is not reused by RecordCallback's repost.
        pendingExtra = 0;
    }

    /**
     * Each call starts a new thread; readMode is passed through to MissedCallScanTask unchanged.
     */
    private static void runCallback(int readMode, ResultCallback callback) {
        new Thread(new MissedCallScanTask(readMode, callback)).start();
    }

    static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * Does nothing while a clear is running or when no call log screen was found at class load.
     */
    public static void clearNow(boolean delayedCheck) {
        if (!clearing && featureEnabled) {
            DebugLog.logInfo("Noti91", "clear now");
            clearing = true;
            needClear = false;
            deferredCheck = false;
            // Sampled before the call log opens, because afterwards the call log is on top.
            returnToApp = isAppOnTop(AppContext2.getContext());

            startCallLog();
            // A start that failed with SecurityException resets the flags so a later clear can
            // run.
            if (!callLogStarted) {
                clearing = false;
                returnToApp = false;
                return;
            }

            if (delayedCheck) {
                pendingRecheck = true;
            }

            // After 100 ms, message 123 goes home and resets clearing.
            getHandler().sendEmptyMessageDelayed(123, 100);

            PrefUtil.setKey("clean_missed_calls_lastrecord", System.currentTimeMillis());
            PrefUtil.setKey("private_contact_missed_call_check_time", System.currentTimeMillis());
        }

    }

    /**
     * Empties the list, cancels notification id 720 and sets the badge to 0.
     */
    public static void cancelNotification() {
        missedCalls.clear();
        ((NotificationManager) AppContext2.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(720);
        LauncherBadge.updateBadge(0);
        DebugLog.logInfo("noti", "cancel noti");
    }

    /**
     * Cancels notification id 727, separate from the missed-call notification 720.
     */
    public static void cancelCallNotification() {
        ((NotificationManager) AppContext2.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(727);
    }

    private static void startCallLog() {
        Intent intent = getDefaultCallLogIntent();
        try {
            AppContext2.getContext().startActivity(intent);
            callLogStarted = true;
        } catch (SecurityException e) {
            callLogStarted = false;
            e.printStackTrace();
        }
    }

    /**
     * On the one device model checked by name, CallLogInitTask is posted after 300 ms instead of
     * going home; either way message 122 follows 2000 ms later.
     */
    static void returnToHome() {
        if (skipNext) {
            skipNext = false;
        } else {
            if ("vivo X5S L".equalsIgnoreCase(Build.MODEL)) {
                AppContext2.getInstance().getMainHandler().postDelayed(new CallLogInitTask(), 300);
            } else {
                goHome();
            }
            getHandler().sendEmptyMessageDelayed(122, 2000);
        }
    }

    /**
     * Starts the home screen, then reopens the class that was on top when the clear began, passing
     * the "remain" extra. Failures to start are ignored.
     */
    static void goHome() {
        try {
            AppContext2.getContext().startActivity(createHomeIntent());
            if (returnToApp) {
                returnToApp = false;
                try {
                    Class<?> clazz = Class.forName(topClassName);
                    Intent returnIntent = new Intent(AppContext2.getContext(), clazz);
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    returnIntent.putExtra("remain", true);
                    AppContext2.getContext().startActivity(returnIntent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

        } catch (ActivityNotFoundException ignored) {
        } catch (SecurityException ignored) {
        }
    }

    /**
     * Each call installs a new handler on the main looper under the class lock.
     */
    static void initHandler() {
        synchronized (MissedCallCleaner.class) {
            handler = new CleanupHandler(AppContext2.getContext().getMainLooper());
        }
    }

    public static void markCleaned() {
        PrefUtil.setKey("clean_missed_calls_lastrecord", System.currentTimeMillis());
        PrefUtil.setKey("private_contact_missed_call_check_time", System.currentTimeMillis());
        deferredCheck = false;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context, not from an activity.
     */
    private static Intent createHomeIntent() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DebugLog.logInfo("Noti", "start home intent");
        return homeIntent;
    }

    /**
     * As a side effect, stores the top class name in topClassName, even when the result is false.
     */
    private static Boolean isAppOnTop(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
        if (!task.isEmpty()) {
            ComponentName topActivity = task.get(0).topActivity;
            topClassName = topActivity.getClassName();
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    private static Intent getDefaultCallLogIntent() {
        return buildCallLogIntent(null);
    }

    /**
     * Tries createSamsungRecentIntent first. Otherwise it queries activities that view the call
     * log content type, picking a specific dialer package, then the listed package prefixes, then
     * the first match. A non-null map receives every candidate and the choice. Returns null when
     * nothing matches.
     */
    private static Intent buildCallLogIntent(Map<String, Object> sysCallDIALERs) {
        Intent samsung_recents = createSamsungRecentIntent();
        if (samsung_recents != null) {
            return samsung_recents;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setType(Calls.CONTENT_TYPE);

        PackageManager pm = AppContext2.getContext().getPackageManager();

        List<ResolveInfo> activities = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);

        if (activities.size() > 0) {
            String className = null;
            String pckName = null;

            for (int i = 0; i < activities.size(); i++) {
                ResolveInfo info = activities.get(i);
                pckName = info.activityInfo.packageName;
                DebugLog.logInfo("Noti91", "call log packageName: " + pckName);
                if (pckName.equals("com.google.android.dialer")) {
                    className = info.activityInfo.name;
                    break;
                } else {
                    if (pckName.startsWith("com.yulong") || pckName.startsWith("com.android")
                            || pckName.startsWith("com.sonyericsson") || pckName.startsWith("com.lenovo")) {
                        className = info.activityInfo.name;
                        break;
                    }
                }
            }

            // No preferred package matched, so the first resolved activity is used.
            if (className == null) {
                className = activities.get(0).activityInfo.name;
                pckName = activities.get(0).activityInfo.packageName;
            }

            if (sysCallDIALERs != null) {
                for (int i = 0; i < activities.size(); i++) {
                    ResolveInfo info = activities.get(i);
                    String pck = info.activityInfo.packageName;
                    String cls = info.activityInfo.name;
                    String tag = String.format("pck: %s, cls:%s", pck, cls);
                    sysCallDIALERs.put("possiblie_sys_calllog_" + i, tag);
                    DebugLog.logError("devuser", "uploading missed call clean sys dialer activities");
                }

                String we_choose = String.format("pck: %s, cls:%s", pckName, className);
                sysCallDIALERs.put("we_choose", we_choose);
            }
            intent.setComponent(new ComponentName(pckName, className));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            DebugLog.logInfo("Noti91", "start sys dialer intent: " + className);
            return intent;
        }

        return null;
    }

    /**
     * Only for the one manufacturer checked here: tries a fixed recent-calls component, then a
     * recent-calls action in the contacts package. Returns null otherwise or when neither
     * resolves.
     */
    private static Intent createSamsungRecentIntent() {
        if (Build.MANUFACTURER.toLowerCase(Locale.US).equals("samsung")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.contacts", "com.sec.android.app.contacts.RecntcallEntryActivity"));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            if (IntentFactory.isIntentResolvable(intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                DebugLog.logInfo("Noti91", "samsung mobile responds to another recentcall activity");
                return intent;
            }

            intent = new Intent();
            intent.setPackage("com.android.contacts");
            intent.setAction("com.android.phone.action.RECENT_CALLS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_TAB);
            if (IntentFactory.isIntentResolvable(intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                DebugLog.logInfo("Noti91", "samsung mobile responds to another recentcall activity");
                return intent;
            }
        }
        return null;
    }

    /**
     * Double-checked locking: the set is filled in a local variable and published only when
     * complete, so no reader sees a partial set. It holds CALL_BUTTON and DIAL resolvers plus
     * fixed class names, including our startup class.
     */
    private static HashSet<String> getDialerActivities() {
        if (dialerActivities == null) {
            synchronized (MissedCallCleaner.class) {
                if (dialerActivities == null) {
                    HashSet<String> activities = new HashSet<String>();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL_BUTTON);
                    collectActivities(intent, activities);

                    intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    collectActivities(intent, activities);

                    String pho$dia = "com.android.contacts.activities.DialtactsActivity";
                    String htc$dia = "com.android.contacts.DialtactsActivity";
                    activities.add(pho$dia);
                    activities.add(htc$dia);
                    activities.add("com.android.contacts.DialtactsContactsEntryActivityForDialpad");
                    activities.add("com.daltedex.smartdialer.TStartup");
                    dialerActivities = activities;
                }
            }
        }

        return dialerActivities;
    }

    /**
     * Adds only class names starting with one of the listed prefixes.
     */
    private static void collectActivities(Intent intent, HashSet<String> dialerActivities) {
        PackageManager pm = AppContext2.getContext().getPackageManager();

        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : activities) {
            String className = info.activityInfo.name;
            if (className.startsWith("com.android") || className.startsWith("com.sonyericsson") || className.startsWith("com.yulong")
                    || className.startsWith("com.google") || className.startsWith("com.htc") || className.startsWith("com.lewa")
                    || className.startsWith("com.yunos")) {
                dialerActivities.add(className);
            }
        }
    }

    /**
     * Returns the class name of the top task's activity, or null when there is no task or the
     * lookup throws.
     */
    static String getTopActivityName() {
        ActivityManager am = (ActivityManager) AppContext2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String activityName;
        try {
            List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
            if (task.size() > 0) {
                ComponentName topActivity = task.get(0).topActivity;
                activityName = topActivity.getClassName();
                DebugLog.logInfo("Noti91", "current activity name: " + activityName);
                return activityName;
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return null;
    }

    /**
     * Left unchanged while clearing, since the call log or home screen is then on top.
     */
    public static void updateBackState() {
        if (!clearing) {
            if (isTopAppExternal()) {
                tmainVisible = false;
            } else {
                tmainVisible = true;
            }
        }
    }

    public static void markTmainVisible() {
        MissedCallCleaner.tmainVisible = true;
    }

    /**
     * Writes the preference only when it is not already true.
     */
    public static void enableHearUnlock() {
        if (!PrefUtil.getKeyBoolean("can_hear_unlock", false)) {
            PrefUtil.setKey("can_hear_unlock", true);
        }
    }

    public static void markUserPresent() {
        userActive = true;
    }

    /**
     * Called through message 121.
     */
    static void enableClear() {
        clearDisabled = false;
        DebugLog.logInfo("Noti91", "enable clear");
    }
}
