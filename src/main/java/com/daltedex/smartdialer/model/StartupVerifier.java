/*
 * Runs the app's startup bookkeeping: verifyVersion compares the stored version code with the
 * running one and runs install or upgrade migrations over preferences and files, and onAppLaunch
 * decides on each launch whether the landing page or a fullscreen ad opens. Install and upgrade
 * both write activate_type, zero start_times and stamp last_update_hr. isStartupAdDue reads those
 * three keys, so a startup ad is possible only after a fresh install, within 24 hours of it and
 * for at most three counted starts. Deferred work goes to the main handler, AsyncTasks, a Timer or
 * a plain thread.
 */
package com.daltedex.smartdialer.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.daltedex.presentation.service.toast.FullscreenToast;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.ToastPreloader;
import com.daltedex.smartdialer.assist.BackupRestoreTask;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.inappmessage.FullscreenConnect;
import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.privacy.PrivacyManager;
import com.daltedex.smartdialer.startup.LandingPageActivity;
import com.daltedex.smartdialer.tools.MissedCallCleaner;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.EdenUtil;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.SecretFileStore;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipServiceConfig;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.common.R;
import com.daltedex.common.StartupAdChannels;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class StartupVerifier
{
    /**
     * Version the voip_error_code_ad_strategy file is measured against; onUpgrade deletes the file
     * while the stored version is lower. Nothing in this class writes the stored version, so with
     * its default of 0 the file goes on every upgrade.
     */
    public static int adStrategyVersion = 1;
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    public static long DAY_MILLIS = 24 * 60 * 60 * 1000l;
    private static WindowManager windowManager = null;

    /**
     * Chooses the install path, the upgrade path or neither by comparing the stored apk_version
     * string with the running version code. It then records a start time and schedules background
     * data loading five seconds later.
     */
    public static void verifyVersion(Context context)
    {
        DebugLog.logDebug("StartupVerifier", "init");

        String oldVersion = PrefEssentialUtil.getKeyString("apk_version", "");

        // When the essential store has no version, fall back to the legacy userdata preferences
        // file. The file is deleted after its version is read, so this fallback applies only once.
        if (TextUtils.isEmpty(oldVersion))
        {
            // The shared_prefs directory is a sibling of the files directory; only the file's
            // existence is checked here, and its values are read through getSharedPreferences.
            File oldSp = new File(context.getFilesDir().getAbsolutePath() + "/../shared_prefs", "com.daltedex.smartdialer.userdata.xml");
            if (oldSp.exists())
            {
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.daltedex.smartdialer.userdata", Context.MODE_PRIVATE);
                oldVersion = sharedPreferences.getString("apk_version", "");
                oldSp.delete();
            }

        }

        // Versions compare as decimal strings here and as ints in onUpgrade; for example, stored
        // "4800" against running "5200" takes the upgrade path.
        String newVersion = String.valueOf(TPApplication.getVersionCode());

        DebugLog.logDebug("StartupVerifier", "oldVersion: " + oldVersion
                + ", newVersion: " + newVersion);

        // Empty means neither store held a version, so this is treated as a fresh install and
        // logged with base_build_type 1.
        if (TextUtils.isEmpty(oldVersion))
        {
            //log base info
            HashMap<String, Object> tag = new HashMap<>();
            tag.put("base_build_type", 1);
            tag.put("base_manufacture", Build.MANUFACTURER);
            tag.put("base_model", Build.MODEL);
            StatsLogger.recordEvent("path_base_info", tag);

            onInstall(context);

            // Written only after onInstall returns, so an exception inside it leaves apk_version
            // empty and the install path runs again on the next start.
            PrefEssentialUtil.setKey("apk_version", newVersion);
        }
        else if (!oldVersion.equals(newVersion))
        {
            //log base info
            HashMap<String, Object> tag = new HashMap<>();
            // base_build_type 2 marks an upgrade; an unchanged version code skips both branches
            // and logs nothing.
            tag.put("base_build_type", 2);
            tag.put("base_manufacture", Build.MANUFACTURER);
            tag.put("base_model", Build.MODEL);
            StatsLogger.recordEvent("path_base_info", tag);

            // Integer.parseInt throws NumberFormatException for a non-numeric stored version,
            // which ends verifyVersion before apk_version is rewritten.
            onUpgrade(context, Integer.parseInt(oldVersion), Integer.parseInt(newVersion));

            PrefEssentialUtil.setKey("apk_version", newVersion);
        }

        // Written on every call, including when the version is unchanged.
        PrefUtil.setKey("app_install_update_start_time", System.currentTimeMillis());

        // Deferred five seconds on the main handler; BackgroundInitRunnable then hands keyboard
        // data loading to an AsyncTask.
        AppContext2.getInstance().getMainHandler().postDelayed(new BackgroundInitRunnable(), 5000l);
    }

    /**
     * First-run setup: logs whether a secret survived on storage, blanks it, marks the activation
     * as new, zeroes the ad start counter, and seeds install timestamps and default flags.
     */
    private static void onInstall(Context context)
    {
        DebugLog.logDebug("StartupVerifier", "onInstall");

        // Only the presence of a leftover secret is logged, before saveSecret overwrites it with
        // an empty value.
        String oldSecret = SecretFileStore.loadSecret();
        if (!TextUtils.isEmpty(oldSecret))
            StatsLogger.recordValue("path_secret", "install_secret", Integer.valueOf(1));
        SecretFileStore.saveSecret("");
        // activate_type "new" keeps isStartupAdDue from ruling out a startup ad for this install.
        reportActivation("new");
        resetStartCounters();
        PrefUtil.setKey("install_type", 1);

        long now = System.currentTimeMillis();
        PrefUtil.setKey("first_time_to_install", now);
        PrefUtil.setKey("last_backup_date", now);
        // The restore runs as an AsyncTask and the web search refresh on a Timer thread with zero
        // delay, so neither blocks startup.
        new BackupRestoreTask().execute("commandrestore");
        new Timer().schedule(new WebSearchSkinTimerTask(), 0);
        BlockingSetting.saveSettings();
        MissedCallCleaner.markUserPresent();

        PrefUtil.setKey("show_voip_guide_dlg_before_call", true);
        ToastPreloader.load();
        PrefUtil.setKey("voip_should_alert_consume_data", true);
        PrivacyManager.startSync();
        PrefUtil.setKey("toast_guide_should_show", true);
        PrefUtil.setKey("toast_opened", true);
        PrefUtil.setKey("app_install_in", true);
    }

    /**
     * Applies migrations keyed on the previous version code, in the order written; each block runs
     * when oldVersionInt falls in its range. An upgrade from 4700 runs every upper-bounded block,
     * such as < 4720, < 4812 and <= 5190, but not the 4821 to 4823 block or the 5550/5551 block.
     * Resets that ignore the version follow the ranged blocks.
     */
    private static void onUpgrade(Context context, int oldVersionInt, int newVersionInt)
    {
        DebugLog.logDebug("StartupVerifier", "onUpgrade");
        PrefUtil.setKey("test_version_activation_succeed", true);

		if (oldVersionInt < 4720 && newVersionInt >= 4720)
		{
			PrefUtil.deleteKey("plugin_new_counts4");
		}

		// -1 marks a missing value, so the resource default is seeded only when the user has no
		// stored haptic length.
		if (oldVersionInt < 4760 && PrefUtil.getKeyInt("haptic_feedback_len", -1) == -1)
		{
			PrefUtil.setKey("haptic_feedback_len", context.getResources().getInteger(R.integer.dial_viberate3));
		}

		if (oldVersionInt < 4770)
		{
			PrefUtil.deleteKey("plugin_new_counts4");
			BlockingSetting.migrateSettings();
		}

		if (oldVersionInt <= 4773)
		{
			PrefUtil.deleteKey("clean_missed_calls_lastrecord");
		}

        if (oldVersionInt < 4800)
        {
	        PrefEssentialUtil.setKey("need_show_landing_page", true);
        }

        if (oldVersionInt < 4812)
        {
            PrefUtil.deleteKey("incoming_call_phonenum");
            PrefUtil.deleteKey("incoming_display_until");
            PrefUtil.deleteKey("outgoing_call_phonenum");
            PrefUtil.deleteKey("outgoing_display_until");
            PrefUtil.deleteKey("oncalllocdisplay_toast_offset_y_v2");
            PrefUtil.deleteKey("locdisplay_incoming_unknown_only");
            PrefUtil.deleteKey("locdisplay_outgoing_unknown_only");
            PrefUtil.deleteKey("locdisplay_unknown_only");
        }

        // Only 4821 to 4823: converts the negated flag call_hangup_view_not_show into
        // call_hangup_view_show_type, where true (hidden) becomes 0 and false becomes 1, then
        // drops the old key.
        if (oldVersionInt > 4820 && oldVersionInt < 4824)
        {
            if (PrefUtil.containsKey("call_hangup_view_not_show"))
            {
                boolean showHangupView = !PrefUtil.getKeyBoolean("call_hangup_view_not_show", false);
                PrefUtil.setKey("call_hangup_view_show_type", showHangupView ? 1 : 0);
                PrefUtil.deleteKey("call_hangup_view_not_show");
            }

            PrefUtil.setKey("toast_alpha", 8);
        }

        if (oldVersionInt < 5000)
        {
            PrefUtil.deleteKey("installed_plugin");
            if (AppContext2.getInstance().getGestureModel().hasGestures())
                PrefUtil.setKey("gesture_dialing_status", true);

            PrefUtil.deleteKey("take_over_softwares");
            PrefUtil.deleteKey("secondary_language");

            // Hangup vibration is switched on only when the user never stored a choice.
            if (oldVersionInt > 0 && !PrefUtil.containsKey("hangup_vibrate"))
                PrefUtil.setKey("hangup_vibrate", true);

            //create main launcher shortcuts
            DialogUtils.createLauncherShortcuts();
            //Set Call Log By Photo as default
            PrefUtil.setKey("calllog_show_photo", true);
        }

        // Together with the <= 5470 block enabling privacy, this makes the next launch open the
        // landing page.
        if (oldVersionInt <= 5190)
        {
            EdenUtil.refreshEdenCookie();
	        PrefEssentialUtil.setKey("need_show_landing_page", true);
        }

        if (oldVersionInt < 5200)
        {
            // Reads sac_pref_click, falling back to the confirm-to-call resource string, and
            // writes it back so the value is stored explicitly.
            String key = PrefUtil.getKeyStringRes("sac_pref_click", R.string.pref_sac_action_key_confirm_to_call);
            PrefUtil.setKey("sac_pref_click", key);
        }

        if (oldVersionInt < 5210)
        {
            PrefUtil.deleteKey("is_system_dialer_contact_same_app");
        }

        //首次更新版本的时候
        if (PrefUtil.getKeyBoolean("presentation_first_upgrade", true))
        {
            // Runs on the first upgrade only: the flag defaults to true and is cleared in this
            // block, so later upgrades skip it whatever the version.
            PrefUtil.setKey("need_update_super_dialer_container", true);

            //个人中心小绿点显示
            PrefUtil.setKey("dialer_personal_center_show_point", true);

            //更新位为false
            PrefUtil.setKey("presentation_first_upgrade", false);
        }

        if (oldVersionInt <= 5470)
        {
            //打开隐私
            PrefEssentialUtil.setKey("enable_privacy", true);
        }

        // Only from 5550 or 5551: privacy is on and the landing page is marked as shown, so
        // handleLaunchScreen computes startActivity false and does not open it.
        if (oldVersionInt == 5550 || oldVersionInt == 5551)
        {
	        PrefEssentialUtil.setKey("enable_privacy", true);
	        PrefEssentialUtil.setKey("need_show_landing_page", false);
        }

        // Rewrites each display preference with its own value, read with the defaults shown, so
        // absent keys become explicit. toast_opened is set whenever either call display is on,
        // which includes any case where one of them is missing, because both default to true.
        if (oldVersionInt < 5620)
        {
            //当来电显示和去电显示中有任意一个 打开的时候 吐司判断默认打开
            if (PrefUtil.getKeyBoolean("incoming_call_phonenum", true)
                    || PrefUtil.getKeyBoolean("outgoing_call_phonenum", true))
            {

                PrefUtil.setKey("toast_opened", true);
            }

            PrefUtil.setKey("locdisplay_incoming_unknown_only", PrefUtil.getKeyBoolean("locdisplay_incoming_unknown_only", false));
            PrefUtil.setKey("locdisplay_outgoing_unknown_only", PrefUtil.getKeyBoolean("locdisplay_outgoing_unknown_only", false));

            //升级版本的时候吐司判断默认和来电显示、去电显示一致
            PrefUtil.setKey("incoming_call_phonenum", PrefUtil.getKeyBoolean("incoming_call_phonenum", true));
            PrefUtil.setKey("outgoing_call_phonenum", PrefUtil.getKeyBoolean("outgoing_call_phonenum", true));
        }

        // Flags the permission guide for upgrades from 5620 or earlier, or exactly 5660, when any
        // device check passes or a specific security app is installed. The next blocks set the
        // same flag for later version bounds, each tied to particular installed packages.
        if ((oldVersionInt <= 5620 || oldVersionInt == 5660)
                && (DeviceUtil.hasPermissionManager() || DeviceUtil.hasAutoStartManager() || DeviceUtil.hasFloatWindowManager() || DeviceUtil.isRestrictedBackgroundRom() || PackageUtil.isPackageInstalled("com.huawei.systemmanager")))//权限引导只支持以下设备
        {
            PrefUtil.setKey("should_show_permission_guide_for_upgrade_user", true);
        }

        if (oldVersionInt <= 5720)
        {
            if (PackageUtil.isPackageInstalled("com.iqoo.secure"))
            {
                PrefUtil.setKey("should_show_permission_guide_for_upgrade_user", true);
            }
        }

        if (oldVersionInt < 5650)
        {
            if (PackageUtil.isPackageInstalled(PackageUtil.SECURITY_CENTER_PACKAGE))
            {
                PrefUtil.setKey("should_show_permission_guide_for_upgrade_user", true);
            }
        }

        if (oldVersionInt <= 5750)
        {
            if (PackageUtil.isPackageInstalled("com.meizu.safe") || PackageUtil.isPackageInstalled("com.yulong.android.seccenter"))
            {
                PrefUtil.setKey("should_show_permission_guide_for_upgrade_user", true);
            }
        }

        PrefUtil.setKey("pref_feedback_need_show_first_version", true);

        if (oldVersionInt <= 5644)
        {
            PrefUtil.setKey("commercial_current_udplist_version", 0);
        }

        if (oldVersionInt <= 5770)
        {
            PrefUtil.setKey("should_show_autoboot_guide_for_upgrade_user", true);
        }

        // Re-stores the voip balance as a long with the same value: it is read as an int (default
        // 0), deleted and written back. A ClassCastException from the read skips the delete and
        // rewrite and is printed.
        if (oldVersionInt <= 5651 || oldVersionInt == 5660 || oldVersionInt == 5710)
        {
            try
            {
                int money = PrefUtil.getKeyInt("voip_traffic_account_balance", 0);
                PrefUtil.deleteKey("voip_traffic_account_balance");
                PrefUtil.setKey("voip_traffic_account_balance", (long) money);
            }
            catch (ClassCastException e)
            {
                e.printStackTrace();
            }
        }
        if (oldVersionInt <= 5730)
        {
            PrefUtil.setKey("presentation_copy_local", true);
        }

        if(oldVersionInt <= 5720)
        {
            PrefUtil.setKey("current_udplist_version", 0);
            PrefUtil.setKey("commercial_current_udplist_version", 0);
        }

        if (oldVersionInt <= 5743)
        {
            PrefUtil.setKey("personal_center_free_phone_setting_new", true);
        }

        // A set single-slot flag forces SIM mode 0 and is then dropped; the dual-SIM update flag
        // is set for every upgrade below 5772 either way.
        if (oldVersionInt < 5772)
        {
            //判断如果是单卡手机，需要把模式强制改为单卡手机，同时清除单卡设置
            if (PrefUtil.getKeyBoolean("single_slot_telephony", false))
            {
                PrefUtil.setKey("TelephonyManager-SIM-Mode", 0);
                PrefUtil.deleteKey("single_slot_telephony");
            }
            PrefUtil.setKey("update_old_dualsim_module", true);
        }

        if (oldVersionInt < 5820)
        {
            PrefUtil.deleteKey("webview_user_agent");
        }

        if (oldVersionInt < 5857)
        {
            PrefUtil.deleteKey("DualSimTelephony-Scanned-endCall");
            PrefUtil.deleteKey("DualSimTelephony-Cached-endCall");
            PrefUtil.deleteKey("DualSimTelephony-Exclude-endCall");
            PrefUtil.deleteKey("DualSimTelephony-ParamId-endCall");
            PrefUtil.setKey("DualSimTelephony-Update-endCall", true);
        }

        // The file is removed when the stored strategy version is below adStrategyVersion, so with
        // the default of 0 and adStrategyVersion 1 it is removed.
        if(PrefUtil.getKeyInt("voip_error_code_ad_strategy_version", 0) < adStrategyVersion)
        {
            File file = AppContext2.getContext().getFileStreamPath("voip_error_code_ad_strategy");
            if(file.exists())
                file.delete();
        }

        // Copies the secret from essential preferences into the secret file store, writing an
        // empty value when none is stored.
        SecretFileStore.saveSecret(PrefEssentialUtil.getKeyString("seattle_tp_secret", ""));

        String lastAccountName = PrefUtil.getKeyString("guessed_phone_account_name", "");
        String lastAccountType = PrefUtil.getKeyString("guessed_phone_account_tpye", "");
        // Both guessed account keys are cleared when either the name or the type equals
        // dialer_account_type_phone; the else branch is reached only when the name did not match.
        if (!TextUtils.isEmpty(lastAccountName) && lastAccountName.equals("dialer_account_type_phone"))
        {
            PrefUtil.deleteKey("guessed_phone_account_name");
            PrefUtil.deleteKey("guessed_phone_account_tpye");
        }
        else if (!TextUtils.isEmpty(lastAccountType) && lastAccountType.equals("dialer_account_type_phone"))
        {
            PrefUtil.deleteKey("guessed_phone_account_name");
            PrefUtil.deleteKey("guessed_phone_account_tpye");
        }
        
        PrefUtil.setKey("voip_feedback_has_used", false);

        clearStaleData();

        // activate_type "upgrade" makes isStartupAdDue return false on every later launch until
        // onInstall writes "new" again.
        reportActivation("upgrade");
        resetStartCounters();
        PrefUtil.setKey("install_type", 2);

        // Caps the haptic length at 45: a stored 60 becomes 45, and a missing key reads as 0 and
        // is left alone.
        int feedbackLen = PrefUtil.getKeyInt("haptic_feedback_len", 0);
        if (feedbackLen > 45)
        {
            PrefUtil.setKey("haptic_feedback_len", 45);
        }

        // Refreshes local web search pages on a plain thread; this is the upgrade counterpart of
        // the Timer task used on install.
        new Thread(new WebSearchSkinRunnable()).start();
        MissedCallCleaner.markUserPresent();

        // Keeps the version the app was upgraded from, as an int.
        PrefEssentialUtil.setKey("apk_last_version", oldVersionInt);

        extractFreecallsRc();

        PrefUtil.setKey("visual_keyboard_data_file_name", "");

	    PrefUtil.setKey("marketing_push_event_btn_showed_new_flag", false);
	    PrefUtil.setKey("marketing_push_event_btn_showed_flag", false);

        SkinManager.getInstance().clearSkinCache();

        boolean firstTimeUpgrade = PrefUtil.getKeyInt("install_type", 1) == 2;
        // Acts only when system_dialer is explicitly false (its default is true). firstTimeUpgrade
        // chooses between deferring the take-over wizard until after an outgoing hangup and
        // deleting system_dialer so the wizard shows again.
        if (!PrefUtil.getKeyBoolean("system_dialer", true))
        {
            if (firstTimeUpgrade)
            {
                PrefUtil.setKey("show_take_over_wizard_when_hangup_outgoing", true);
                PrefUtil.setKey("show_take_over_wizard", false);
                PrefUtil.setKey("first_in_system_app", false);
            }
            else
            {
                PrefUtil.deleteKey("system_dialer");
                PrefUtil.setKey("show_take_over_wizard", true);
            }
            PrefUtil.setKey("tt_system_dialer_take_over_when_click_icon", 0l);
        }

        // Privacy sync starts only when no private password key is stored.
        if (!PrefUtil.containsKey(".private_password_key"))
        {
            PrivacyManager.startSync();
        }

        // delete callerid_contact.json
        File contactFile = new File(context.getFilesDir(), "callerid_contact.json");
        if (contactFile.exists())
            contactFile.delete();
        
        // toast_opened may already have been set earlier in this method by the < 5620 block; if
        // so, the toast guide is hidden. Otherwise the guide is shown and toast_opened is created.
        if (PrefUtil.containsKey("toast_opened"))
        {
            PrefUtil.setKey("toast_guide_should_show", false);
        }
        else
        {
            PrefUtil.setKey("toast_guide_should_show", true);
            PrefUtil.setKey("toast_opened", true);
        }
    }

    /**
     * Stores the activation type before launching ActivatorTask; the stored value also steers
     * isStartupAdDue.
     */
    private static void reportActivation(String activateType)
    {
        PrefUtil.setKey("activate_type", activateType);
        new ActivatorTask().execute();
    }

    /**
     * Zeroes the startup ad counter and stores the current hour since the epoch, which starts the
     * 24-hour ad window. For example, 1,700,000,000,000 ms truncates to 1,700,000,000 s, then
     * 28,333,333 min, then 472,222 h.
     */
    private static void resetStartCounters()
    {
        long nowMilli = System.currentTimeMillis();
        long nowSec = nowMilli / 1000;
        long nowMin = nowSec / 60;
        long nowHr = nowMin / 60;
        PrefUtil.setKey("start_times", 0);
        PrefUtil.setKey("last_update_hr", nowHr);
    }

    /**
     * Deletes a fixed set of preference keys, the 1000.db and 1100.db files, the caller ID cache
     * and the favourite order file.
     */
    private static void clearStaleData()
    {
        PrefUtil.deleteKey("calllog_cached_type");
        PrefUtil.deleteKey("is_mckinley_activated");
        PrefUtil.deleteKey("call_activated");
        PrefUtil.deleteKey("block_history_count");
        PrefUtil.deleteKey("yp_tips_tdialer");
        PrefUtil.deleteKey("set_default_app");
        PrefUtil.deleteKey("default_app_rule");
        PrefUtil.deleteKey("dialer_start_time");
        PrefUtil.deleteKey("pref_show_startup");

        // in-app updater
        PrefUtil.deleteKey("in_app_app_update");
        PrefUtil.deleteKey("update_apk_url");
        PrefUtil.deleteKey("update_apk_description");
        PrefUtil.deleteKey("update_apk_file_path");
        PrefUtil.deleteKey("app_updater_setting");
        PrefUtil.deleteKey("app_updater_info");
        PrefUtil.deleteKey("app_updater_setting_manual_new");
        PrefUtil.deleteKey("app_updater_info_manual");
        PrefUtil.deleteKey("app_updater_menu");

        //清理旧的 1000/1100 数据库
        File fileRoot = AppContext2.getContext().getFilesDir();
        // listFiles scans only the top level of the files directory and returns null on an I/O
        // error, hence the null check before deleting.
        File[] files = fileRoot.listFiles(new DatabaseFileFilter());
        if (files != null)
        {
            for (File file : files)
            {
                file.delete();
            }
        }

        CallerIdLookup.clearCache();

        // delete favorite order
        File file = new File(fileRoot, "favorite_order.config");
        if (file.exists())
            file.delete();

    }

    /**
     * Runs once per launch: decides whether a startup ad is due, opens the landing page or a
     * fullscreen ad, bumps launch_app_times, and schedules LandingCheckRunnable ten seconds later.
     * Returns true when the landing page was opened or a fullscreen ad was shown.
     */
    public static boolean onAppLaunch(Context context)
    {
        // isStartupAdDue increments start_times and clears dualsim_restart, so calling it once per
        // launch keeps start_times counting launches.
        boolean isAdTime = isStartupAdDue(context);
        boolean adLaunched = handleLaunchScreen(context, isAdTime);

        int launchTimes = PrefUtil.getKeyInt("launch_app_times", 0);
        // Pre-increment stores the new count; launch_app_times_5 is stamped only when the count
        // reaches exactly 5.
        PrefUtil.setKey("launch_app_times", ++launchTimes);
        if (launchTimes == 5)
			PrefUtil.setKey("launch_app_times_5", System.currentTimeMillis());

        AppContext2.getInstance().getMainHandler().postDelayed(new LandingCheckRunnable(launchTimes, isAdTime), 10000l);

        return adLaunched;
    }

    /**
     * Opens the landing page when an ad is due, when privacy is disabled, or when the landing page
     * is still pending; otherwise it tries a fullscreen ad. For example, with privacy on, the
     * landing page already shown and no ad due, startActivity is false, so showFullscreenAd
     * decides the return value.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static boolean handleLaunchScreen(Context context, boolean isAdTime)
    {
	    boolean startActivity = !PrefEssentialUtil
			    .getKeyBoolean("enable_privacy", false) || PrefEssentialUtil
			    .getKeyBoolean("need_show_landing_page", true);

        boolean adLaunched = !(isAdTime || startActivity)
		        ? showFullscreenAd()
		        : true;

        if (isAdTime || startActivity)
        {
	        // The flag is cleared before the page opens, so with privacy enabled the page appears
	        // once; later launches go to the fullscreen ad branch unless an ad is due.
	        PrefEssentialUtil.setKey("need_show_landing_page", false);
	        openLandingPage(context, isAdTime, startActivity);
        }
        return adLaunched;
    }

	private static void openLandingPage(Context context, boolean showAds, boolean needShowAppGuide)
	{
		Intent intent = new Intent(context, LandingPageActivity.class);
		intent.putExtra("extra_show_ads", showAds);
		intent.putExtra("extra_show_app_guide", needShowAppGuide);
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
		// an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * True only when ad channels exist, activate_type is not "upgrade", fewer than three starts
	 * were counted, this is not a dual-SIM restart, less than 24 hours have passed since
	 * last_update_hr, and the channel code is listed. Every call that passes the first three
	 * checks increments start_times, even outside the window. For example, with last_update_hr
	 * 472,222, hour 472,245 (23 apart) can show an ad but hour 472,246 cannot.
	 */
	private static boolean isStartupAdDue(Context context)
    {
		//无广告渠道直接返回false
		if(StartupAdChannels.CHANNELS.length == 0)
			return false;

		//升级后不出启动广告
		boolean isUpgrade = PrefUtil.getKeyString("activate_type", "new").equals("upgrade");
		if (isUpgrade)
			return false;

		//启动广告最多计3次，双卡重启那次不出
		int startTimes = PrefUtil.getKeyInt("start_times", 0);
		// The dual-SIM restart flag is consumed here, so only that one start is skipped, and this
		// call does not increment start_times.
		if (startTimes >= 3 || PrefUtil.getKeyBoolean("dualsim_restart", false))
		{
			PrefUtil.setKey("dualsim_restart", false);
			return false;
		}

		boolean isLaunchAdTime = false;

		long lastUpdateHr = PrefUtil.getKeyLong("last_update_hr", 0);

		//只在上次安装后24小时内按渠道判断
		long nowMilli = System.currentTimeMillis();
		long nowSec = nowMilli / 1000;
		long nowMin = nowSec / 60;
		long nowHr = nowMin / 60;
		if(nowHr - lastUpdateHr < 24)
		{
			String channelCode = ChannelUtil.getChannelCode(context);
			for (String channel : StartupAdChannels.CHANNELS)
			{
				if (channel.equals(channelCode))
				{
					isLaunchAdTime = true;
					break;
				}
			}
		}

		startTimes++;
		PrefUtil.setKey("start_times", startTimes);
		return isLaunchAdTime;
    }

    /**
     * Shows the pending fullscreen toast, when the helper is initialised and has one, by starting
     * FullscreenConnect with the toast's local file path. It then reports the toast shown and
     * cleaned and saves the helper data.
     */
    private static boolean showFullscreenAd()
    {
        boolean shown = false;
        if (PresentationHelper.isInitialized())
        {
            FullscreenToast toast = PresentationHelper.getInstance().getFullscreenToast();
            if (toast != null)
            {
                Intent intent = new Intent(AppContext2.getContext(), FullscreenConnect.class);
                intent.putExtra("address", "file://" + toast.showPath);

                String condition = toast.getCondition();
                if (!TextUtils.isEmpty(condition))
                {
                    try
                    {
                        // Both animationType and duration must be readable as ints; if either is
                        // missing, JSONException is logged and neither extra is set, so
                        // {"animationType":1} adds nothing.
                        JSONObject json = new JSONObject(condition);
                        int animationType = json.getInt("animationType");
                        int duration = json.getInt("duration");
                        intent.putExtra("fullscreen_animation_type", animationType);
                        intent.putExtra("fullscreen_duration", duration);
                    }
                    catch (JSONException e)
                    {
                        DebugLog.logException(e);
                    }
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext2.getContext().startActivity(intent);

                PresentationHelper.getInstance().reportShown(toast.getId());
                PresentationHelper.getInstance().reportCleaned(toast.getId());
                PresentationHelper.getInstance().saveData();

                shown = true;
            }
        }
        return shown;
    }

    /**
     * Replaces the voip service configuration file with the bundled raw resource, deleting any
     * existing file before the copy.
     */
    private static void extractFreecallsRc()
    {
        File ServiceConfigureFile = new File(VoipServiceConfig.SERVICE_PATH);
        if (ServiceConfigureFile.exists())
            ServiceConfigureFile.delete();
        FileUtil.copyRawResource(R.raw.freecalls_servicerc, ServiceConfigureFile);
    }

}
