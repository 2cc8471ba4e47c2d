/*
 * Settings screen for the private contact feature. It builds the page from the XML named by
 * EmptySettingsPageCallback, then attaches its own click listeners to individual cells and shows
 * stored preference values as the cells' alt text. Two edit dialogs change the missed call
 * notification text and the entrance name. onActivityResult reconciles the vpn switch with the
 * result of a request code 1 launch, and finish() first closes any dialog still showing.
 */
package com.daltedex.smartdialer.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.settingspage.SettingsCommonCell;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.settingspage.SettingsPageConfig;
import com.daltedex.smartdialer.settingspage.SettingsPageInflater;
import com.daltedex.smartdialer.settingspage.SettingsSwitchCell;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

public class PrivateContactSettingActivity extends PrivateContactBaseActivity {

    /**
     * Looked up by tag in onCreate; vpnCell is later cast to SettingsSwitchCell, so the "vpn" cell
     * in the XML must be a switch cell.
     */
    SettingsCommonCell entranceCell, notificationCell, vpnCell, entranceNameCell;
    /**
     * Each stays null until its dialog is created; finish() dismisses whichever are showing.
     */
    ConfirmDialog vpnDialog, missedCallDialog, entranceNameDialog, extraDialog;

    /**
     * Created with the activity and handed to the page in onCreate to receive setting changes.
     */
    private SettingsCommonPage.SettingsActionListener settingsActionListener = new SettingsItemChangeListener(this);

    @Override
    public void finish() {
        // Open dialogs are dismissed before super.finish() so none outlives the activity window.
        if (vpnDialog != null && vpnDialog.isShowing()) {
            vpnDialog.dismiss();
        }
        if (missedCallDialog != null && missedCallDialog.isShowing()) {
            missedCallDialog.dismiss();
        }
        if (entranceNameDialog != null && entranceNameDialog.isShowing()) {
            entranceNameDialog.dismiss();
        }
        if (extraDialog != null && extraDialog.isShowing()) {
            extraDialog.dismiss();
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback only supplies the XML id; its bindPage is empty, so all cell wiring happens
        // below.
        SettingsPageConfig privateContactSetting = new EmptySettingsPageCallback();
        Activity activity = this;
        // The inflated root is cast to SettingsCommonPage, so the XML's root must be that type or
        // the cast fails.
        SettingsCommonPage settingsPage = (SettingsCommonPage) SettingsPageInflater.inflate(privateContactSetting.getXmlResId(), activity);
        setContentView(settingsPage);
        privateContactSetting.bindPage(settingsPage, activity);
        settingsPage.setSettingsActionListener(settingsActionListener);
        settingsPage.setCloseTypeface();

        vpnCell = settingsPage.getCell("vpn");
        // The alt text mirrors the stored vpn flag, which defaults to off.
        vpnCell.setAltText(getString(PrefUtil.getKeyBoolean("private_contact_vpn", false) ? R.string.private_contact_vpn_on_description : R.string.private_contact_vpn_off_description));

        entranceCell = settingsPage.getCell("entrance");

        notificationCell = settingsPage.getCell("notification");
        // Falls back to the default string when no text is saved; the edit dialog uses the same
        // fallback.
        notificationCell.setAltText(PrefUtil.getKeyString("private_contact_missed_call_notification", getString(R.string.private_contact_missed_call_notification_default)));
        notificationCell.setOnClickListener(new FirstItemClickListener(this));

        entranceNameCell = settingsPage.getCell("entrance_name");
        entranceNameCell.setAltText(PrefUtil.getKeyString("private_contact_entrance_name", getString(R.string.private_contact_title)));
        entranceNameCell.setOnClickListener(new SecondItemClickListener(this));

        // These three cells only get click listeners; no stored value is shown for them.
        SettingsCommonCell cell5 = settingsPage.getCell("change_password");
        cell5.setOnClickListener(new OpenPasswordInputClickListener(this));

        SettingsCommonCell cell6 = settingsPage.getCell("change_security_question");
        cell6.setOnClickListener(new OpenSecurityQuestionClickListener(this));

        SettingsCommonCell cell7 = settingsPage.getCell("help");
        cell7.setOnClickListener(new OpenFeatureClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled here.
        if (requestCode == 1) {
            boolean vpn = PrefUtil.getKeyBoolean("private_contact_vpn", false);
            // If the flag is on and the result is not OK, the flag, switch and text are turned
            // back off and false is logged. If the flag is on and the result is OK, true is
            // logged. If the flag is off, nothing is logged.
            if (vpn && resultCode != Activity.RESULT_OK) { // login failed, switch vpn back off
                StatsLogger.record("path_private_contact", "private_contact_vpn_state", false);
                PrefUtil.setKey("private_contact_vpn", false);
                ((SettingsSwitchCell) vpnCell).setBoolValue(false);
                vpnCell.setAltText(getString(R.string.private_contact_vpn_off_description));
            } else if (vpn) { // enable vpn success
                StatsLogger.record("path_private_contact", "private_contact_vpn_state", true);
            }
            // Runs for every request 1 result, so the text always matches the flag as now stored.
            vpnCell.setAltText(getString(PrefUtil.getKeyBoolean("private_contact_vpn", false) ? R.string.private_contact_vpn_on_description : R.string.private_contact_vpn_off_description));
        }
    }

    final void showMissedCallNotificationDialog() {
        // A new dialog is built on each call, replacing the reference that finish() later
        // dismisses.
        missedCallDialog = new ConfirmDialog(this, 2);
        missedCallDialog.setContentView(R.layout.private_contact_edit_miss_call_notification_dialog);
        missedCallDialog.setTitle(R.string.private_contact_edit_miss_call_notification_title);
        final EditText notificationView = (EditText) missedCallDialog.findViewById(R.id.edit_notification);
        // Prefilled with the saved text or the default, matching what the cell shows.
        notificationView.setText(PrefUtil.getKeyString("private_contact_missed_call_notification", getString(R.string.private_contact_missed_call_notification_default)));
        notificationView.addTextChangedListener(new NotificationTextWatcher(this));
        missedCallDialog.setNegativeListener(new DismissNotificationDialogListener(this));
        missedCallDialog.setPositiveListener(new NotificationNameSaveListener(this, notificationView));
        missedCallDialog.show();
        // Posted to the main handler so the runnable runs only after show() has returned.
        AppContext2.getInstance().getMainHandler().post(new EntranceNameKeyboardRunnable(this, notificationView));
    }

    final void showEntranceNameDialog() {
        // Same pattern as the missed call dialog, for the entrance name preference, with the title
        // string as fallback.
        entranceNameDialog = new ConfirmDialog(this, 2);
        entranceNameDialog.setContentView(R.layout.private_contact_edit_entrance_name_dialog);
        entranceNameDialog.setTitle(R.string.private_contact_edit_entrance_name_title);
        final EditText entranceNameView = (EditText) entranceNameDialog.findViewById(R.id.edit_entrance_name);
        entranceNameView.setText(PrefUtil.getKeyString("private_contact_entrance_name", getString(R.string.private_contact_title)));
        entranceNameView.addTextChangedListener(new EntranceNameTextWatcher(this));
        entranceNameDialog.setNegativeListener(new SettingsDialogDismissListener(this));
        entranceNameDialog.setPositiveListener(new EntranceNameSaveListener(this, entranceNameView));
        entranceNameDialog.show();
        AppContext2.getInstance().getMainHandler().post(new NotificationNameKeyboardRunnable(this, entranceNameView));
    }
}
