/*
 * Builds the fixed set of alarm tasks once, when the class is first loaded. Each entry pairs a
 * unique name with an AlarmAction, a repeat interval in milliseconds and a network mask (1 any
 * network, 2 cellular or wifi, 4 wifi only). The name is also the preference key for the task's
 * last run time: registerTask reads it here, and TaskRunnable writes it after each run.
 * AlarmTaskManager copies the entries through getAllTasks when it builds its singleton.
 */
package com.daltedex.smartdialer.listener;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Initialization helper for various alarm triggered background tasks
 *
 * @see TaskEntry
 */
class AlarmTaskRegistry {

    /**
     * Must stay above the static block. Static initializers run in textual order, so if this moved
     * below, the map would still be null on the first registerTask call. Keyed by task name.
     */
    private static Map<String, TaskEntry> tasks = new HashMap<String, TaskEntry>();

    static {
        // Intervals are plain millisecond counts: 3600000 is 60 × 60 × 1000, one hour; 86400000 is
        // one day; 604800000 is seven days.
        registerTask("AlarmTask#Activator#freshActivate",
                new FreshActivateTask(), 3600000L, 2);

        registerTask("AlarmTask#LocationChecker#AsyncCheckLocationForAreaCode",
                new CheckLocationTask(), 3600000L, 2);

        registerTask("AlarmTask#DataSender",
                new DataSenderTask(), 3600000L, 2);

        registerTask("AlarmTask#BlackListUploader",
                new ToolsInitAction(), 3600000L, 2);

        registerTask("AlarmTask#UpdateUDPListAlarmTask",
                new UdpListUpdateTask(), 86400000L, 2);

        registerTask("AlarmTask#UpdateCommercialUDPListAlarmTask",
                new CommercialUdpUpdateTask(), 86400000L, 2);

        // 7200000 ms is two hours.
        registerTask("AlarmTask#WebSearchUpdateLocalAlarmTask",
                new WebSearchUpdateTask(), 7200000L, 2);

        registerTask("AlarmTask#CleanAndUpdateYellowPageAlarmTask",
                new YellowPageAction(), 86400000L, 4);

        registerTask("AlarmTask#UpdateMainDBCountAlarmTask",
                new MainDbCountTask(), 86400000L, 2);

        registerTask("AlarmTask#DualSIMDetectorAlarmTask",
                new DualSimDetectorTask(), 86400000L, 4);

        registerTask("AlarmTask#UpdateSMSModelAlarmTask",
                new SmsModelUpdateTask(), 86400000L, 2);

        registerTask("AlarmTask#StatRecorder#send",
                new StatRecorderTask(), 3600000L, 2);

        registerTask("AlarmTask#ContactLoader#sendLog",
                new ContactLogTask(), 604800000L, 4);

        registerTask("AlarmTask#CallNoteUtil#checkData",
                new OnCallStatsAction(), 3600000L, 2);

        registerTask("AlarmTask#BackupAndRestoreAlarmTask",
                new BackupAndRestoreTask(), 86400000L, 1);

        registerTask("AlarmTask#ScanCallerIDAlarmTask",
                new ScanCallerIdTask(), 86400000L, 2);

        registerTask("AlarmTask#CallNoteUtil#readAllMarkedContent",
                new CallNoteReadTask(), 3600000L, 2);

        // 259200000 ms is three days.
        registerTask("AlarmTask#NetworkUtil#updateProxyAddressIfNeeded",
                new ProxyAddressUpdateTask(), 259200000L, 2);

        registerTask("AlarmTask#TakeoverConflictReminder#checkRemoteFile",
                new TakeoverConflictReminderTask(), 86400000L, 4);

        registerTask("AlarmTask#RecordUninstallInfoAlarmTask",
                new RecordUninstallTask(), 3600000L, 1);

        // Registered with an action that does nothing, so running this entry only updates its
        // stored run time.
        registerTask("AlarmTask#VoipEngineManager#startVoipEngineDownloadIfNeed",
                new NoopTask(), 3600000L, 2);

        registerTask("AlarmTask#SkinStrategy#decideAutoDownloadManufactureSkin",
                new SkinAutoDownloadTask(), 3600000L, 2);

        registerTask("AlarmTask#CheckSkinInUse",
                new OnlineSkinUsageAction(), 86400000L, 1);

        // 21600000 ms is six hours, and mask 4 limits this task to wifi.
        registerTask("AlarmTask#UpdateGoAbroadInfoAlarmTask",
                new AbroadGuideTask(), 21600000L, 4);

        registerTask("AlarmTask#UploadSkinStatusAlarmTask",
                new UploadSkinStatusTask(), 86400000L, 2);

        registerTask("AlarmTask#CheckPresentation",
                new InAppToastAction(), 3600000L, 2);

        registerTask("AlarmTask#QueryVoipPrivilegeAlarmTask",
                new VoipPrivilegeQueryTask(), 86400000L, 2);

        registerTask("AlarmTask#ApplyBonusesTask",
                new ApplyBonusesTask(), 21600000L, 2);

        // 14400000 ms is four hours, and mask 1 allows any network.
        registerTask("AlarmTask#CheckTrafficStatTask",
                new TrafficCheckAction(), 14400000L, 1);

        registerTask("AlarmTask#PerformanceMonitorTask",
                new PerformanceMonitorTask(), 86400000L, 1);

        // 900000 ms is fifteen minutes, the shortest interval registered here.
        registerTask("AlarmTask#FuWuHaoMessageFetchAlarmTask",
                new FuWuHaoMessageFetchTask(), 900000L, 2);

        registerTask("AlarmTask#PhonePadUploadAlarmTask",
                new PhonePadUploadTask(), 86400000L, 2);

        registerTask("AlarmTask#ClearAdDataTask",
                new CommercialAction(), 604800000L, 1);

        registerTask("AlarmTask#UpLoadBetaRecord",
                new BetaRecordUploadTask(), 14400000L, 2);

        registerTask("AlarmTask#UpdateCurrentSkin",
                new UpdateCurrentSkinTask(), 86400000L, 4);

        registerTask("AlarmTask#ClearNeverUsedSkin",
                new SkinCleanupAction(), 86400000L, 1);
    }

    /**
     * Returns a new list on each call, so callers can't change the map. Its order follows the
     * HashMap, not the order of registration, and TaskRunnable runs the tasks in this order.
     */
    public static List<TaskEntry> getAllTasks() {
        return new ArrayList<TaskEntry>(tasks.values());
    }

    /**
     * A second registration under a name already present is logged and dropped, so the first
     * action and settings are kept.
     */
    static void registerTask(String name, AlarmAction action, long interval, int networkMask) {
        if (tasks.containsKey(name)) {
            DebugLog.logDebug(AlarmTaskManager.TAG, "ignored duplicate task: " + name);
            return;
        }
        TaskEntry entry = new TaskEntry();
        entry.name = name;
        entry.task = action;
        entry.intervalMillis = interval;
        // Loads the last run time that TaskRunnable stored under this same name, or -1 when the
        // key is absent. Renaming a task therefore starts its history over. PrefUtil is read
        // during class initialization.
        entry.lastRunMillis = PrefUtil.getKeyLong(name, -1L); // -1 for never run
        entry.networkMask = networkMask;
        tasks.put(name, entry);
        DebugLog.logDebug(AlarmTaskManager.TAG, "added new task: " + entry);
    }
}
