/*
 * Runs the settings screen for the C2C call mode. It builds its page from a SettingsC2CConfig,
 * binds to VoipService, and shows the dependent cells only while C2C mode is on. On every resume
 * it re-inflates the page, looks up each cell again by key, and refreshes the switch, the
 * visibility of the other cells and the colored oversea title. onActivityResult and onC2cEnabled
 * keep the enable switch, the stored preferences and the running service in step. The dialog
 * helpers attach listener objects that are built with this activity, so those listeners can call
 * back into its package-visible methods.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.settingspage.SettingsC2CConfig;
import com.daltedex.smartdialer.settingspage.SettingsCommonCell;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.settingspage.SettingsDialAndDualSimConfig;
import com.daltedex.smartdialer.settingspage.SettingsJumpCell;
import com.daltedex.smartdialer.settingspage.SettingsPageConfig;
import com.daltedex.smartdialer.settingspage.SettingsPageInflater;
import com.daltedex.smartdialer.settingspage.SettingsSwitchCell;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.IVoipService;
import com.daltedex.smartdialer.voip.SuperDialerUpdater;
import com.daltedex.smartdialer.voip.VoipCoreUtil;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.Observable;

public class C2CCenterSetting extends TPBaseActivity
{
    static String logTag = "ycsss";

    /**
     * The keys below are passed to getCell to find cells on the inflated page, so each key must
     * match the key of a cell in the config's layout.
     */
    static String VOIP_ENABLE_KEY = "voip_enable";
    static String VOIP_OVERSEA_KEY = "voip_oversea";
    private static String VOIP_3G_4G_KEY = "voip_3g_4g";
    private static String VOIP_3G_4G_GLOBAL_KEY = "voip_3g_4g_global";
    private static String VOIP_2G_AUTO_CALLBACK_KEY = "voip_2g_auto_callback";
    private static String VOIP_SOUND_KEY = "voip_sound";
    static String VOIP_C2C_CENTER_INVITE_KEY = "voip_c2c_center_invite";

    /**
     * Created in onCreate and stored again by each applyConfig call, so every resume rebuilds the
     * page from this same config.
     */
    SettingsPageConfig settingsConfig;
    private SettingsCommonPage settingsPage;
    /**
     * The cell fields point at the views of the most recently inflated page and are reassigned on
     * every resume.
     */
    SettingsSwitchCell voipEnableCell;
    private SettingsCommonCell overseaCell;
    SettingsSwitchCell threeG4GCell;
    SettingsSwitchCell globalRoamingCell;
    private SettingsSwitchCell twoGAutoCallbackCell;
    private SettingsJumpCell soundCell;
    private SettingsJumpCell c2cInviteCell;

    IVoipService voipStatus;
    /**
     * Observers are told when C2C mode is enabled; onCreate registers only a
     * SettingsDialAndDualSimConfig.
     */
    ChangeNotifier notifier;

    /**
     * Built once with this activity and attached to each newly inflated page in applyConfig.
     */
    private SettingsCommonPage.SettingsActionListener settingsActionListener = new SettingsChangeListener(this);

    /**
     * Passed to bindService in onCreate.
     */
    private ServiceConnection voipServiceConnection = new VoipServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /* Initialize configure */
        settingsConfig = new SettingsC2CConfig();

        Intent voipIntent = new Intent(this, VoipService.class);
        // BIND_AUTO_CREATE creates VoipService if it is not already running, so the binding does
        // not depend on the service having been started.
        bindService(voipIntent, voipServiceConnection, Context.BIND_AUTO_CREATE);

        notifier = new ChangeNotifier();
        // Observable only delivers notifyObservers after setChanged, which is why onC2cEnabled
        // calls markChanged first.
        notifier.addObserver(new SettingsDialAndDualSimConfig());
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The page is rebuilt on every resume, so the switch and cells reflect preference changes
        // made while another screen was open.
        applyConfig(settingsConfig);
        // Must run after applyConfig, because overseaCell is only assigned there.
        refreshOverseaTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        DebugLog.logInfo(logTag, String.format("C2CCenterSettings onActivityResult reqCode: %s, resCode: %s", requestCode, resultCode));
        // Only request code 2 is handled; every other result is ignored after being logged.
        if (requestCode != 2)
            return;

        if (AccountLogoutUtil.isLoggedIn() == false)
        {
            // Logged out: if the mode flag is still on but the result is not OK, the flag is
            // cleared and the switch is turned off. An OK result, or a flag that is already off,
            // changes nothing.
            if (VoipC2cUtils.isC2cModeOn() && resultCode != Activity.RESULT_OK)
            {
                PrefEssentialUtil.setKey("voip_c2c_mode_on", false);

                DebugLog.logInfo(logTag, String.format("C2CCenterSettings onActivityResult failed"));

                voipEnableCell.setBoolValue(false);
            }
        }
        else
        {
            // Logged in: the enable path runs only for RESULT_OK. The default of true means that a
            // missing "voip_c2c_mode_on" key counts as on.
            if (resultCode == Activity.RESULT_OK && PrefEssentialUtil.getKeyBoolean("voip_c2c_mode_on", true))
            {
                voipEnableCell.setBoolValue(true);
                DebugLog.logInfo(logTag, String.format("C2CCenterSettings onActivityResult suc"));
                onC2cEnabled();
            }
        }
    }

    /**
     * Order matters: the page is inflated and set as content, the config binds it, the listener
     * and typeface are applied, and then the cells are found. Visibility can only be refreshed
     * once every cell field points at the new page.
     */
    private void applyConfig(SettingsPageConfig config)
    {
        settingsConfig = config;
        SettingsCommonPage newPage = (SettingsCommonPage) SettingsPageInflater.inflate(config.getXmlResId(), this);
        setContentView(newPage);
        settingsPage = newPage;

        /* Inflate ui settings */
        config.bindPage(newPage, this);

        /* Set up event handlers for configure cells */
        newPage.setSettingsActionListener(settingsActionListener);

        settingsPage.setCloseTypeface();

        /* find cells  */
        voipEnableCell = (SettingsSwitchCell)newPage.getCell(VOIP_ENABLE_KEY);
        overseaCell = newPage.getCell(VOIP_OVERSEA_KEY);
        threeG4GCell = (SettingsSwitchCell)newPage.getCell(VOIP_3G_4G_KEY);
        globalRoamingCell = (SettingsSwitchCell)newPage.getCell(VOIP_3G_4G_GLOBAL_KEY);
        twoGAutoCallbackCell = (SettingsSwitchCell)newPage.getCell(VOIP_2G_AUTO_CALLBACK_KEY);
        soundCell = (SettingsJumpCell)newPage.getCell(VOIP_SOUND_KEY);
        c2cInviteCell = (SettingsJumpCell)newPage.getCell(VOIP_C2C_CENTER_INVITE_KEY);

        refreshCellVisibility();
    }

    private void refreshCellVisibility()
    {
        // The switch mirrors isC2cModeEnabled, and the dependent cells are shown only when it is
        // true.
        boolean isEnable = isC2cModeEnabled();
        voipEnableCell.setBoolValue(isEnable);
        if (isEnable)
        {
            showCells();
        }
        else
        {
            hideCells();
        }
    }

    final boolean isEnable3gOnline()
    {
        // Defaults to true when the key is unset, so the roaming cell shows by default whenever
        // the dependent cells are visible.
        return PrefUtil.getKeyBoolean("enable_3g_online_setting", true);
    }

    final boolean isGlobalRoaming3gOnline()
    {
        // Unlike the 3G setting, this one defaults to false when unset.
        return PrefUtil.getKeyBoolean("enable_global_roaming_3g_online", false);
    }

    private void setVoipEnabled(boolean isEnable)
    {
        // The updater flag follows the switch, and the service receives a set-account action when
        // enabling or a deinit action when disabling.
        SuperDialerUpdater.getInstance().setNeedUpdate(isEnable);

        if (isEnable)
        {
            VoipService.startVoipWithAction(this, "action.voip.set_account", null);
        }
        else
        {
            VoipService.startVoipWithAction(this, "voip_action_deinit_voipcore", null);
        }

        // showCells runs for both values of isEnable.
        showCells();
    }

    private void refreshOverseaTitle()
    {
        String titleStr0 = getString(R.string.voip_oversea_title);

        String titleStr1 = "";
        // The same preference is read again further down to pick the color, so the suffix text and
        // its color always agree.
        if (PrefUtil.getKeyBoolean("have_participated_voip_oversea", false))
        {
            titleStr1 = getString(R.string.voip_oversea_participated);
        }
        else
        {
            titleStr1 = getString(R.string.voip_oversea_not_participated);
        }
        String titleStr = titleStr0 + titleStr1;

        SpannableString span = new SpannableString(titleStr);
        int color;
        if (PrefUtil.getKeyBoolean("have_participated_voip_oversea", false))
        {
            color = SkinManager.getInstance().getColor(R.color.voip_color);
        }
        else
        {
            color = SkinManager.getInstance().getColor(R.color.orange_500);
        }

        ForegroundColorSpan fcs = new ForegroundColorSpan(color);
        // Only the suffix is colored: the span runs from the base title length to the end. For
        // example, a 4-character base with a 3-character suffix colors characters 4 to 6.
        span.setSpan(fcs, titleStr0.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        overseaCell.setMainText(span);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    private boolean isC2cModeEnabled()
    {
        // Both the "enable_c2c_mode" preference (default true) and VoipC2cUtils.isC2cModeOn must
        // hold; if the preference is off, the mode counts as disabled whatever the util reports.
        if (PrefUtil.getKeyBoolean("enable_c2c_mode", true))
            return VoipC2cUtils.isC2cModeOn();

        return false;
    }

    final void onC2cEnabled()
    {
        // When isNotKernel2 is true, the enable steps run in order: the contact snapshot observer
        // is notified, the service is given the account, SIM slot 0 is made default, dial_style is
        // set to 0, and the observers are notified. Otherwise only the kernel version dialog is
        // shown.
        if (VoipCoreUtil.isNotKernel2())
        {
            AppContext2.getInstance().getContactSnapshotObserver().onContactSnapshotChanged();

            setVoipEnabled(true);
            DualSimManager.getInstance().setDefaultSlot(0);
            PrefUtil.setKey("dial_style", 0);
            // markChanged must come before notifyObservers; without it Observable skips the
            // notification entirely.
            notifier.markChanged();
            notifier.notifyObservers();
        }
        else
        {
            VoipC2cUtils.showKernelVersionDialog(this);
        }
    }

    final void showFreeCallDisableDialog()
    {
        ConfirmDialog dialog = ConfirmDialog.create(C2CCenterSetting.this, 2,
                R.string.dlg_standard_title, R.string.voip_c2c_center_free_call_alert_when_disable);
        // Positive deinitializes and negative re-enables; both listeners get this activity and the
        // dialog.
        dialog.setOnPositiveClickListener(new DeinitClickListener(this, dialog));
        dialog.setOnNegativeClickListener(new EnableC2cClickListener(this, dialog));
        dialog.show();
    }

    final void showEnable3g4gDialog()
    {
        ConfirmDialog dialog = ConfirmDialog.create(C2CCenterSetting.this, 2,
                R.string.dlg_standard_title, R.string.voip_c2c_center_3g_4g_alert_when_enable);
        dialog.setOnPositiveClickListener(new StartupClickListener(this, dialog));
        dialog.setOnNegativeClickListener(new Disable3gClickListener(this, dialog));
        dialog.show();
    }

    final void relaunchStartup()
    {
        // Same call as launchStartup, except that this one also hides the roaming cell afterwards.
        VoipC2cUtils.checkGlobalRoamingChanged(C2CCenterSetting.this, false, TStartup.class, true);
        globalRoamingCell.setVisibility(View.GONE);
    }

    final void showRoaming3g4gDialog()
    {
        ConfirmDialog dialog = ConfirmDialog.create(C2CCenterSetting.this, 2,
                R.string.dlg_standard_title, R.string.voip_c2c_center_roaming_3g_4g_alert_when_enable);
        dialog.setOnPositiveClickListener(new StartupOnlyClickListener(this, dialog));
        dialog.setOnNegativeClickListener(new DisableRoamingClickListener(this, dialog));
        dialog.show();
    }

    final void launchStartup()
    {
        VoipC2cUtils.checkGlobalRoamingChanged(C2CCenterSetting.this, false, TStartup.class, true);
    }

    /**
     * Hides the five dependent cells and leaves the enable switch and the oversea cell visible.
     */
    final void hideCells()
    {
        threeG4GCell.setVisibility(View.GONE);
        globalRoamingCell.setVisibility(View.GONE);
        twoGAutoCallbackCell.setVisibility(View.GONE);
        soundCell.setVisibility(View.GONE);
        c2cInviteCell.setVisibility(View.GONE);
    }

    final void showCells()
    {
        threeG4GCell.setVisibility(View.VISIBLE);
        // The roaming cell depends on the 3G online preference, so it can stay hidden while the
        // other dependent cells are shown.
        if (isEnable3gOnline())
        {
            globalRoamingCell.setVisibility(View.VISIBLE);
        }
        else
        {
            globalRoamingCell.setVisibility(View.GONE);
        }
        twoGAutoCallbackCell.setVisibility(View.VISIBLE);
        soundCell.setVisibility(View.VISIBLE);
        c2cInviteCell.setVisibility(View.VISIBLE);
    }

    /**
     * Observable.setChanged is protected, so this subclass exposes it as markChanged for callers
     * such as onC2cEnabled.
     */
    public static class ChangeNotifier extends Observable
    {
        public void markChanged()
        {
            this.setChanged();
        }
    }
}
