/*
 * Configures the contact settings page after it is built from its XML resource. bindPage wires the
 * sort, sync and import cells and then appends one visibility checkbox per listed account and per
 * ready SIM. onSettingsChange reacts to changed settings by scheduling ContactSnapshot work and by
 * recomputing whether every account is visible. The click listeners created here hold this config
 * and, for the sync cell, the prepared intent.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.editperson.AccountInfo;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.ContactsDbUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.SystemInfoUtil;
import com.daltedex.common.R;

import java.util.ArrayList;

public class SettingsContactConfig implements SettingsPageConfig {

    /**
     * Picked once at class load: one specific device model gets the add-account settings action,
     * one brand whose system version ends in a given suffix gets the general settings screen, and
     * every other device gets the standard sync settings action.
     */
    private static final String SYNC_SETTINGS_ACTION = String.valueOf("Lenovo K30-T").equals(android.os.Build.MODEL) ?
                                        "android.settings.ADD_ACCOUNT_SETTINGS" : (String.valueOf("vivo").equals(Build.BRAND) && SystemInfoUtil.getSystemVersion().endsWith("1.16.2")) ?
                                        "android.settings.SETTINGS" : Settings.ACTION_SYNC_SETTINGS;
    private final String[] authorityFilter = {"lookup"};

    private SettingsCommonPage settingsPage;
    Activity activity;
    private View.OnClickListener importClickListener = new ImportSimContactsClickListener(this);

    public SettingsContactConfig() {
    }

    @Override
    public int getXmlResId() {
        return R.xml.settings_contact_page;
    }

    @Override
    public void bindPage(SettingsCommonPage settingsPage, Activity activity) {
        this.settingsPage = settingsPage;
        this.activity = activity;

        // Hook: disable cell when dependent features are not present
        SettingsCommonCell cell = settingsPage.getCell("contact_sort");
        // Sorting is offered only when the contacts database has a sort-key column; otherwise the
        // cell stays on the page but is disabled.
        if (ContactsDbUtil.hasSortKeyColumn())
            cell.setEnabled(true);
        else
            cell.setEnabled(false);

        // Show custom page title if one is passed into the intent.
        String customTitle = activity.getIntent().getStringExtra(
                "settings_custom_config_page_title");
        if (!TextUtils.isEmpty(customTitle)) {
            settingsPage.setTitle(customTitle);
        }

        SettingsCommonCell accountSettings = settingsPage.getCell("account_sync");
        Intent intent = new Intent(SYNC_SETTINGS_ACTION);
        // Restricts the sync screen to the contacts authority.
        intent.putExtra(Settings.EXTRA_AUTHORITIES, new String[]{"com.android.contacts"});
        // If nothing on the device resolves the intent, the cell is disabled through its parent
        // category and gets no click listener.
        if (this.activity.getPackageManager().queryIntentActivities(intent, 0).size() <= 0) {
            accountSettings.disableCell();
        } else {
            accountSettings.setOnClickListener(new ContactIntentClickListener(this, intent));
        }

        SettingsCommonCell contactImport = settingsPage.getCell("import");
        contactImport.setOnClickListener(importClickListener);

        addAccountCells();
    }

    private void addAccountCells() {
        // The same listAccounts(false) call is used in onSettingsChange, so both places look at
        // the same set of accounts.
        ArrayList<AccountInfo> accounts = AppContext2.getInstance().getAccountManager().listAccounts(false);
        SettingsCommonCategory category = settingsPage.getCategory("account");

        boolean xiaomiAccountExists = false;

        for (int i = 0; i < accounts.size(); i++) {
            AccountInfo account = accounts.get(i);

            // Phone and SIM account types are skipped here because they get the dedicated cells
            // added after the loop.
            if (account.getAccountType().equals("dialer_account_type_phone") || 
                    account.getAccountType().equals("dialer_sim_account_type")) {
                continue;
            }

            if (account.getAccountType().equals("com.xiaomi")) {
                xiaomiAccountExists = true;
            }

            // The preference key is the account's own key and the default state is its current
            // visibility; onReady runs once configuration is complete and before the cell joins
            // the category.
            SettingsCheckboxCell cell = new SettingsCheckboxCell(activity);
            cell.setMainText(account.getLabel());
            cell.setAltText(account.getAccountName());
            cell.setPreferenceKey(account.getKey());
            cell.setDefaultBoolValue(account.isVisible());

            cell.onReady();
            category.addCell(cell);
        }

        DualSimManager simManager = DualSimManager.getInstance();

        // Bit 1 marks SIM 1 ready and bit 2 SIM 2: a value of 3 adds both cells, 2 only the
        // second, 0 neither.
        int simReadyBits = simManager.getReadySim();
        if ((simReadyBits & 1) > 0) {
            SettingsCheckboxCell cell = new SettingsCheckboxCell(activity);
            cell.setMainText(simManager.getSimName(1));
            cell.setPreferenceKey("show_sim_contact");
            cell.setDefaultBoolValue(
                    activity.getResources().getBoolean(R.bool.sim_account_default_visibility));

            cell.onReady();
            category.addCell(cell);
        }

        if ((simReadyBits & 2) > 0) {
            SettingsCheckboxCell cell = new SettingsCheckboxCell(activity);
            cell.setMainText(simManager.getSimName(2));
            cell.setPreferenceKey("show_sim2_contact");
            cell.setDefaultBoolValue(
                    activity.getResources().getBoolean(R.bool.sim_account_default_visibility));

            cell.onReady();
            category.addCell(cell);
        }

        // Add the local phone account cell unless a Xiaomi account is present.
        if (!xiaomiAccountExists) {
            // Added last, so its divider is hidden as the final row; when this cell is skipped,
            // the last SIM or account row keeps its divider.
            SettingsCheckboxCell cell = new SettingsCheckboxCell(activity);
            cell.setMainText(activity.getResources().getString(R.string.account_type_phone));

            cell.setPreferenceKey("show_phone_contact");
            cell.setDefaultBoolValue(
                    activity.getResources().getBoolean(R.bool.phone_account_default_visibility));

            cell.hideDivider();
            cell.onReady();
            category.addCell(cell);
        }
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onSettingsChange(String key) {
        if (key != null) {
            // Returns early, because this key only schedules an after-sync task.
            if (key.equals("contacts_without_number")) {
                ContactSnapshot.getInstance().scheduleAfterSync();
                return;
            } else if (key.equals("contact_sort")) {
                ContactSnapshot.getInstance().scheduleReloadTasks();
            }

            // Any key starting with ACC_KEY_ is handled like the fixed phone and SIM keys.
            if (key.equals("show_phone_contact") ||
                    key.equals("show_sim_contact") ||
                    key.equals("show_sim2_contact") ||
                    key.startsWith("ACC_KEY_")) {

                // trigger contact list update
                if (ContactSnapshot.hasInstance()) {
                    ContactSnapshot.getInstance().scheduleVisibilityUpdate();
                }
                ArrayList<AccountInfo> accounts = AppContext2.getInstance().getAccountManager().listAccounts(false);
                // all_accounts_is_selected becomes false at the first hidden account and true only
                // if every listed account is visible, including when no accounts are listed. For
                // example, visibilities [true, false, true] store false at the second account and
                // stop the loop.
                boolean flag = true;
                for(int i = 0; i < accounts.size(); ++i) {
                    if (!accounts.get(i).isVisible()) {
                        PrefUtil.setKey("all_accounts_is_selected", false);
                        flag = false;
                        break;
                    }
                }
                if(flag) {
                    PrefUtil.setKey("all_accounts_is_selected", true);
                }
            }
        }
    }

    @Override
    public void onClickChange(String preferenceKey, Object newValue) {
    }

    @Override
    public boolean isKeyHandled(String key) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPageResume() {
    }
}
