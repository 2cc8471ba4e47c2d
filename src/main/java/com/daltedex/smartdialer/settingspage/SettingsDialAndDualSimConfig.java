/*
 * Builds the dial and dual-SIM settings page. On binding, it looks up its cells by key and shows
 * or hides the SIM cells based on dual-SIM support and SIM readiness. It then computes a per-item
 * status list for the dial-style list cell. A change to the free-call switch either starts VoIP or
 * asks for confirmation to disable it, and a dial-style change maps the chosen index to a default
 * SIM slot. A login activity started with request code 1 reports back through onActivityResult,
 * and the Observer callback sets a static flag that forces the next status computation to
 * overwrite the dial-style selection.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.permission.PermissionGuideHelper;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.SuperDialerUpdater;
import com.daltedex.smartdialer.voip.VoipCoreUtil;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class SettingsDialAndDualSimConfig implements SettingsPageConfig, Observer {
    /**
     * Static, so it is shared by every instance; update() sets it and updateDialStyleStatus clears
     * it, resetting the selection unconditionally on that one pass.
     */
    private static boolean needsRefresh = false;
    Activity activity;
    private SettingsCommonPage page;
    private SettingsCommonCell simOneCell;
    private SettingsCommonCell simTwoCell;
    private SettingsCommonCell correctErrorCell;
    private SettingsCommonCell reidentifyCell;
    SettingsCommonCell freephoneCell;
    private SettingsCommonCell correctErrorActionCell;
    private SettingsListIntegerCell dialStyleCell;

    private final String editSimOneKey = "edit_sim_one";
    private final String editSimTwoKey = "edit_sim_two";
    private final String dualSimCorrectErrorKey = "dualsim_correct_error";
    private final String reidentifyKey = "reidentify_to_dualsim";
    private final String freephoneKey = "freephone";
    private final String dialStyleKey = "dialstyle";
    /**
     * Holds the same string as dualSimCorrectErrorKey, so both lookups in updateCellVisibility ask
     * the page for "dualsim_correct_error".
     */
    private final String dualSimCorrectErrorAltKey = "dualsim_correct_error";
    private final String systemCallKey = "system_call";
    /**
     * Per-item statuses for the dial-style list, by index: 0 smart dial, 1 free-call state, 2 SIM
     * one, 3 SIM two, 4 system call; rebuilt on each updateDialStyleStatus.
     */
    private ArrayList<SettingsListDialog.Status> itemStatuses = new ArrayList<SettingsListDialog.Status>();

    /**
     * The SIM and system-call statuses are kept as fields, while the smart-dial and free-call
     * statuses are only locals of updateDialStyleStatus.
     */
    private SettingsListDialog.Status simOneStatus;
    private SettingsListDialog.Status simTwoStatus;
    private SettingsListDialog.Status systemCallStatus;

    private DualSimManager simManager = DualSimManager.getInstance();

    @Override
    public int getXmlResId() {
        return R.xml.settings_dial_dualsim_page;
    }

    @Override
    public void bindPage(SettingsCommonPage page, Activity activity) {
        // Both fields must be set before updateCellVisibility, which dereferences page and
        // activity.
        this.page = page;
        this.activity = activity;
        updateCellVisibility();
        StatsLogger.record("path_dial_setting", "enter_dial_setting", 1);
    }

    /**
     * Resolves every cell by key, sets SIM cell visibility and clickability from the readiness
     * code, toggles the system-call cell, and finally recomputes the dial-style statuses.
     */
    private void updateCellVisibility() {
        simOneCell = page.getCell(editSimOneKey);
        simTwoCell = page.getCell(editSimTwoKey);
        correctErrorCell = page.getCell(dualSimCorrectErrorKey);
        reidentifyCell = page.getCell(reidentifyKey);
        correctErrorActionCell = page.getCell(dualSimCorrectErrorAltKey);
        correctErrorActionCell.setOnClickListener(new DualSimSettingClickListener(this));

        freephoneCell = page.getCell(freephoneKey);

        dialStyleCell = (SettingsListIntegerCell) page.getCell(dialStyleKey);

        // Dual-SIM cells stay shown if either the phone reports dual SIM or the pref
        // "dualsim_dialog_dual_selected" is true; only when both are false are they hidden and the
        // reidentify cell shown.
        boolean shouldShowDualCards = true;
        if (!simManager.isDualSimPhone() && !PrefUtil.getKeyBoolean("dualsim_dialog_dual_selected", false)) {
            shouldShowDualCards = false;
        }

        if (!shouldShowDualCards) {
            simOneCell.setVisibility(View.GONE);
            simTwoCell.setVisibility(View.GONE);
            correctErrorCell.setVisibility(View.GONE);
            reidentifyCell.setVisibility(View.VISIBLE);
        } else {
            int simCardDisableMainTextColor = activity.getResources().getColor(R.color.black_transparency_350);
            // Readiness codes handled are 3 (both ready), 1, 2 and 0; any other value leaves the
            // SIM cells' visibility as the layout set it.
            if (simManager.getReadySim() == 3) {
                simOneCell.setVisibility(View.VISIBLE);
                simTwoCell.setVisibility(View.VISIBLE);
                correctErrorCell.setVisibility(View.VISIBLE);
                reidentifyCell.setVisibility(View.GONE);
            } else if (simManager.getReadySim() == 1) {   //仅卡一可用
                simOneCell.setVisibility(View.VISIBLE);
                simTwoCell.setVisibility(View.VISIBLE);
                // An unready card stays visible but is made non-clickable and greyed out with the
                // disabled text color for both main and alt text.
                simTwoCell.setClickable(false);
                simTwoCell.setMainTextColor(simCardDisableMainTextColor);
                simTwoCell.setAltTextColor(simCardDisableMainTextColor);
                correctErrorCell.setVisibility(View.VISIBLE);
                reidentifyCell.setVisibility(View.GONE);
            } else if (simManager.getReadySim() == 2) {  //仅卡二可用
                simOneCell.setVisibility(View.VISIBLE);
                simTwoCell.setVisibility(View.VISIBLE);
                simOneCell.setClickable(false);
                simOneCell.setMainTextColor(simCardDisableMainTextColor);
                simOneCell.setAltTextColor(simCardDisableMainTextColor);
                correctErrorCell.setVisibility(View.VISIBLE);
                reidentifyCell.setVisibility(View.GONE);
            } else if (simManager.getReadySim() == 0) { //都不可用
                simOneCell.setVisibility(View.VISIBLE);
                simTwoCell.setVisibility(View.VISIBLE);
                simTwoCell.setClickable(false);
                simOneCell.setClickable(false);
                simOneCell.setMainTextColor(simCardDisableMainTextColor);
                simOneCell.setAltTextColor(simCardDisableMainTextColor);
                simTwoCell.setMainTextColor(simCardDisableMainTextColor);
                simTwoCell.setAltTextColor(simCardDisableMainTextColor);
                correctErrorCell.setVisibility(View.VISIBLE);
                reidentifyCell.setVisibility(View.GONE);
            }
        }


        // The system-call cell is shown only when the permission guide is needed; clicking it
        // opens that guide in onClickChange.
        SettingsCommonCell Category = page.getCell(systemCallKey);
        if (PermissionGuideHelper.needsPermissionGuide()) {
            Category.setVisibility(View.VISIBLE);
        } else {
            Category.setVisibility(View.GONE);
        }

        updateDialStyleStatus();
    }

    /**
     * Statuses depend on two conditions: free call on while logged in, and both SIMs ready on a
     * dual-SIM phone. For example, with free call off and one SIM, smart dial and free call become
     * NOT_ENABLE, the SIM items are hidden, system call is NORMAL, and the default index is 4.
     */
    private void updateDialStyleStatus() {

        // Renames the SIM entries first so that onReady at the end shows the current SIM names.
        updateSimEntries();
        SettingsListDialog.Status wifiState;
        SettingsListDialog.Status smartDialStatus;
        // On a forced refresh, the selection is overwritten with the default; otherwise it is only
        // corrected when it points at an item this pass hides or disables.
        if (needsRefresh) {
            needsRefresh = false;
            if (VoipC2cUtils.isC2cModeOn() && AccountLogoutUtil.isLoggedIn()) {
                wifiState = SettingsListDialog.Status.NORMAL;
                boolean isDualSimPhone = simManager.isDualSimPhone();
                if ((simManager.getReadySim() == 3) & isDualSimPhone) {
                    simOneStatus = SettingsListDialog.Status.NORMAL;
                    simTwoStatus = SettingsListDialog.Status.NORMAL;
                    smartDialStatus = SettingsListDialog.Status.NORMAL;
                    systemCallStatus = SettingsListDialog.Status.NOT_VISIBLE;
                    dialStyleCell.setDefaultIntValue(0);
                    dialStyleCell.logSelection(0);
                } else {
                    simOneStatus = SettingsListDialog.Status.NOT_VISIBLE;
                    simTwoStatus = SettingsListDialog.Status.NOT_VISIBLE;
                    smartDialStatus = SettingsListDialog.Status.NORMAL;
                    systemCallStatus = SettingsListDialog.Status.NORMAL;
                    dialStyleCell.setDefaultIntValue(0);
                    dialStyleCell.logSelection(0);
                }
            } else {
                wifiState = SettingsListDialog.Status.NOT_ENABLE;
                boolean isDualSimPhone = simManager.isDualSimPhone();
                if ((simManager.getReadySim() == 3) & isDualSimPhone) {
                    simOneStatus = SettingsListDialog.Status.NORMAL;
                    simTwoStatus = SettingsListDialog.Status.NORMAL;
                    smartDialStatus = SettingsListDialog.Status.NORMAL;
                    systemCallStatus = SettingsListDialog.Status.NOT_VISIBLE;
                    dialStyleCell.setDefaultIntValue(0);
                    dialStyleCell.logSelection(0);
                } else {
                    simOneStatus = SettingsListDialog.Status.NOT_VISIBLE;
                    simTwoStatus = SettingsListDialog.Status.NOT_VISIBLE;
                    smartDialStatus = SettingsListDialog.Status.NOT_ENABLE;
                    systemCallStatus = SettingsListDialog.Status.NORMAL;
                    // With no free call and no dual SIM, smart dial is disabled, so the
                    // system-call item (index 4) becomes the default.
                    dialStyleCell.setDefaultIntValue(4);
                    dialStyleCell.logSelection(4);
                }
            }
        } else {
            /**
             * 免拨是否打开
             */
            if (VoipC2cUtils.isC2cModeOn() && AccountLogoutUtil.isLoggedIn()) {
                wifiState = SettingsListDialog.Status.NORMAL;

                if (simManager.getReadySim() == 3 && simManager.isDualSimPhone()) {  // 拥有两张SIM卡
                    simOneStatus = SettingsListDialog.Status.NORMAL;
                    simTwoStatus = SettingsListDialog.Status.NORMAL;
                    smartDialStatus = SettingsListDialog.Status.NORMAL;
                    systemCallStatus = SettingsListDialog.Status.NOT_VISIBLE;
                    dialStyleCell.setDefaultIntValue(0);
                    // With both SIMs shown, the system-call item is hidden, so a current choice of
                    // 4 moves to 0.
                    if (dialStyleCell.getCurrentUserChoose() == 4) {
                        dialStyleCell.logSelection(0);
                    }

                } else {
                    simOneStatus = SettingsListDialog.Status.NOT_VISIBLE;
                    simTwoStatus = SettingsListDialog.Status.NOT_VISIBLE;
                    smartDialStatus = SettingsListDialog.Status.NORMAL;
                    systemCallStatus = SettingsListDialog.Status.NORMAL;
                    dialStyleCell.setDefaultIntValue(0);
                    // the SIM slot items are hidden here
                    if (dialStyleCell.getCurrentUserChoose() == 2 || dialStyleCell.getCurrentUserChoose() == 3) {
                        dialStyleCell.logSelection(0);
                    }
                }
            } else {
                wifiState = SettingsListDialog.Status.NOT_ENABLE;

                if (simManager.getReadySim() == 3 && simManager.isDualSimPhone()) {
                    simOneStatus = SettingsListDialog.Status.NORMAL;
                    simTwoStatus = SettingsListDialog.Status.NORMAL;
                    smartDialStatus = SettingsListDialog.Status.NORMAL;
                    systemCallStatus = SettingsListDialog.Status.NOT_VISIBLE;
                    dialStyleCell.setDefaultIntValue(0);
                    if (dialStyleCell.getCurrentUserChoose() == 4) {
                        dialStyleCell.logSelection(0);
                    }
                } else {
                    simOneStatus = SettingsListDialog.Status.NOT_VISIBLE;
                    simTwoStatus = SettingsListDialog.Status.NOT_VISIBLE;
                    smartDialStatus = SettingsListDialog.Status.NOT_ENABLE;
                    systemCallStatus = SettingsListDialog.Status.NORMAL;
                    // Smart dial is disabled on this branch, so the default and the fallback both
                    // use index 4 instead of 0.
                    dialStyleCell.setDefaultIntValue(4);
                    // the SIM slot items are hidden here
                    if (dialStyleCell.getCurrentUserChoose() == 2 || dialStyleCell.getCurrentUserChoose() == 3) {
                        dialStyleCell.logSelection(4);
                    }
                }
            }
        }

        // Adding with explicit indexes to the cleared list is the same as appending; the order
        // must match the item indexes used by setVoipEnabled and onSettingsChange.
        itemStatuses.clear();
        itemStatuses.add(0, smartDialStatus);
        itemStatuses.add(1, wifiState);
        itemStatuses.add(2, simOneStatus);
        itemStatuses.add(3, simTwoStatus);
        itemStatuses.add(4, systemCallStatus);

        dialStyleCell.setItemStatus(itemStatuses);
        // onReady applies the new statuses and entries to the cell.
        dialStyleCell.onReady();
    }

    @Override
    public void onSettingsChange(String key) {
        // Turning free call on starts the VoIP account; turning it off does not act directly but
        // opens a confirmation dialog.
        if ("voip_c2c_mode_on".equals(key)) {
            if (VoipC2cUtils.isC2cModeOn()) {
                startVoipAccount();
            } else {
                showVoipDisableDialog();
            }
        } else if ("dial_style".equals(key)) {
            // Index to slot: 0 and 1 give slot 0, 2 gives slot 1, 3 gives slot 2, and 4 gives slot
            // 1. A missing pref reads as -1, which, like any other unlisted value, throws. For
            // example, choosing item 3 (SIM two) sets slot 2.
            switch (PrefUtil.getKeyInt("dial_style", -1)) {
                case 0:
                    simManager.setDefaultSlot(0);
                    break;
                case 1:
                    simManager.setDefaultSlot(0);
                    break;
                case 2:
                    simManager.setDefaultSlot(1);
                    break;
                case 3:
                    simManager.setDefaultSlot(2);
                    break;
                case 4:
                    simManager.setDefaultSlot(1);
                    break;
                default:
                    throw new RuntimeException("the select item has illegal index");
            }
        }
    }

    /**
     * Used after a SIM name edit; it renames the entries and redraws without recomputing any
     * statuses.
     */
    private void refreshDialStyle() {
        updateSimEntries();
        dialStyleCell.onReady();
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the login activity started from the free-call cell in
        // onClickChange.
        if (1 == requestCode) {
            if (!AccountLogoutUtil.isLoggedIn()) {
                if (VoipC2cUtils.isC2cModeOn()) {
                    // If the login was not completed while logged out, the free-call pref and
                    // switch are rolled back to off.
                    if (resultCode != Activity.RESULT_OK) {
                        PrefEssentialUtil.setKey("voip_c2c_mode_on", false);
                        ((SettingsSwitchCell) freephoneCell).setBoolValue(false);
                    }
                }
            } else {
                // A missing pref reads as true here, so a successful login turns the switch on
                // unless free call was explicitly stored as off.
                if (resultCode == Activity.RESULT_OK && PrefEssentialUtil.getKeyBoolean("voip_c2c_mode_on", true)) {
                    ((SettingsSwitchCell) freephoneCell).setBoolValue(true);
                    setVoipEnabled(true);
                }
            }
        }
    }

    @Override
    public void onClickChange(String key, Object value) {
        if (editSimOneKey.equals(key) || editSimTwoKey.equals(key)) {
            refreshDialStyle();
        } else if (freephoneKey.equals(key)) {
            // Opens the login dialog for the free-call cell with extras naming this page as the
            // source; the outcome is handled in onActivityResult.
            Intent intent = new Intent(activity, LoginDialogActivity.class);
            intent.putExtra("login_from", "dialer_and_dualsim");
            intent.putExtra("should_open_voip", true);
            activity.startActivityForResult(intent, 1);
        } else if (systemCallKey.equals(key)) {
            PermissionGuideHelper.showPermissionGuide(activity, 2);
        }
    }

    @Override
    public boolean isKeyHandled(String key) {
        // Returns true only for the free-call key while no account is logged in.
        return freephoneKey.equals(key) && !AccountLogoutUtil.isLoggedIn();
    }

    @Override
    public void onPageResume() {
    }

    /**
     * Only when isNotKernel2() is true does it notify the contact snapshot observer, flag the
     * super dialer update, start VoipService with the set-account action, and enable the free-call
     * statuses; otherwise it only shows the maintenance page.
     */
    private void startVoipAccount() {
        if (VoipCoreUtil.isNotKernel2()) {
            AppContext2.getInstance().getContactSnapshotObserver().onContactSnapshotChanged();
            // perform super dialer update
            SuperDialerUpdater.getInstance().setNeedUpdate(true);
            VoipService.startVoipWithAction(activity, "action.voip.set_account", null);
            setVoipEnabled(true);
        } else {
            VoipC2cUtils.showMaintenancePage(activity);
        }
    }

    private void showVoipDisableDialog() {
        ConfirmDialog confirmDialog = ConfirmDialog.create(activity,
                2,
                R.string.dlg_standard_title,
                R.string.voip_c2c_center_free_call_alert_when_disable);
        // Both listeners receive this config and the dialog, so they can act on the page and
        // dismiss the dialog.
        confirmDialog.setOnPositiveClickListener(new VoipDeinitClickListener(this, confirmDialog));
        confirmDialog.setOnNegativeClickListener(new VoipDeinitCancelClickListener(this, confirmDialog));
        confirmDialog.show();
    }

    /**
     * Edits the dial-style cell's current status list in place instead of rebuilding it. Turning
     * on enables free call and smart dial and selects 0. Turning off disables free call; with both
     * SIMs ready it still selects smart dial (0), otherwise it also disables smart dial and
     * selects system call (4).
     */
    void setVoipEnabled(boolean on) {
        // Requires the list to have at least two entries, which updateDialStyleStatus provides
        // when it runs from bindPage.
        ArrayList<SettingsListDialog.Status> items = dialStyleCell.getItemStatus();
        if (on) {
            items.set(1, SettingsListDialog.Status.NORMAL);
            items.set(0, SettingsListDialog.Status.NORMAL);
            dialStyleCell.logSelection(0);
        } else { // init WIFI to Disable
            items.set(1, SettingsListDialog.Status.NOT_ENABLE);
            if (simManager.getReadySim() == 3 && simManager.isDualSimPhone()) {
                dialStyleCell.logSelection(0);
            } else {
                items.set(0, SettingsListDialog.Status.NOT_ENABLE);
                dialStyleCell.logSelection(4);
            }
        }

        dialStyleCell.onReady();
    }

    /**
     * Only for a dual-SIM phone with both SIMs ready are entries 2 and 3 replaced with the names
     * of SIM 1 and SIM 2; otherwise the entries are left unchanged.
     */
    private void updateSimEntries() {
        if (simManager.getReadySim() == 3 && simManager.isDualSimPhone()) {
            String entries[] = dialStyleCell.getEntries();
            entries[2] = simManager.getSimName(1);
            entries[3] = simManager.getSimName(2);
            dialStyleCell.setEntries(entries);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only sets the flag; nothing is recomputed until updateDialStyleStatus next runs, for
        // example from bindPage.
        needsRefresh = true;
    }
}
