/*
 * Maps the caller-ID toast settings page between its list-choice preferences and the older flag
 * and string preferences those choices stand for. The constructor first seeds each of the four
 * choice keys from the older values while the choice still reads -1. bindPage then stores the page
 * and activity and shows or hides the permission and choice categories. Later, onSettingsChange
 * turns each new choice index back into the older keys, and onClickChange opens the permission
 * guide. bindPage must run before onSettingsChange, since that method and the visibility update
 * both read the stored activity and page.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.permission.PermissionGuideHelper;
import com.daltedex.smartdialer.utils.PrefRuntimeUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

public class SettingsCallerIdToastConfig implements SettingsPageConfig{

    /**
     * Both fields stay null until bindPage, and every method that reaches resources or the UI
     * through them depends on that call.
     */
    private Activity activity;
    private SettingsCommonPage page;

    @Override
    public int getXmlResId() {
        return R.xml.settings_callerid_toast_page;
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public boolean isKeyHandled(String cellKey) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void bindPage(SettingsCommonPage page, Activity activity) {
        this.page = page;
        this.activity = activity;

        // The permission category is shown only when the legacy permission guide is needed and
        // hidden otherwise.
        if (PermissionGuideHelper.needsLegacyPermissionGuide()) {
            page.getCategory("toast_permission").setVisibility(View.VISIBLE);
        } else {
            page.getCategory("toast_permission").setVisibility(View.GONE);
        }

        updateToastChoiceVisibility();
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onSettingsChange(String prefKey) {
        DebugLog.logInfo("ycsss", "SettingsCallerIdToastConfig onSettingsChange prefKey: " + prefKey);
        // Each branch compares prefKey with a key resolved from string resources. Turning the
        // toast switch on or off only refreshes the choice category's visibility and returns,
        // writing no other key.
        if (activity.getResources().getString(R.string.pref_toast_opened).equals(prefKey)) {
            updateToastChoiceVisibility();
            return;
        } else if (activity.getResources().getString(R.string.pref_incoming_toast_scope_choose).equals(prefKey)) {
            // Index 0 sets incoming_call_phonenum false and leaves
            // locdisplay_incoming_unknown_only as it was. Index 1 sets both true. Index 2 sets the
            // first true and the second false. A missing value reads as -1, matches no case and
            // writes nothing.
            int choice = PrefRuntimeUtil.getKeyInt(prefKey, -1);
            switch (choice) {
                case 0:
                    PrefUtil.setKey("incoming_call_phonenum", false);
                    break;
                case 1:
                    PrefUtil.setKey("incoming_call_phonenum", true);
                    PrefUtil.setKey("locdisplay_incoming_unknown_only", true);
                    break;
                case 2:
                    PrefUtil.setKey("incoming_call_phonenum", true);
                    PrefUtil.setKey("locdisplay_incoming_unknown_only", false);
                    break;
            }
        } else if (activity.getResources().getString(R.string.pref_incoming_toast_time).equals(prefKey)) {
            // This branch and the two outgoing branches below clear toast_guide_should_show before
            // anything else; the incoming scope branch above does not.
            PrefUtil.setKey("toast_guide_should_show", false);
            // Index 0 stores "1" and index 1 stores "0" in incoming_display_until, the same
            // mapping initDefaultPrefs reads back.
            int choice = PrefRuntimeUtil.getKeyInt(prefKey, -1);
            switch (choice) {
                case 0:
                    PrefUtil.setKey("incoming_display_until", "1");
                    break;
                case 1:
                    PrefUtil.setKey("incoming_display_until", "0");
            }
        } else if (activity.getResources().getString(R.string.pref_outcoming_toast_scope_choose).equals(prefKey)) {
            PrefUtil.setKey("toast_guide_should_show", false);
            // Same three-way mapping as the incoming scope, applied to outgoing_call_phonenum and
            // locdisplay_outgoing_unknown_only.
            int choice = PrefRuntimeUtil.getKeyInt(prefKey, -1);
            switch (choice) {
                case 0:
                    PrefUtil.setKey("outgoing_call_phonenum", false);
                    break;
                case 1:
                    PrefUtil.setKey("outgoing_call_phonenum", true);
                    PrefUtil.setKey("locdisplay_outgoing_unknown_only", true);
                    break;
                case 2:
                    PrefUtil.setKey("outgoing_call_phonenum", true);
                    PrefUtil.setKey("locdisplay_outgoing_unknown_only", false);
                    break;
            }
        } else if (activity.getResources().getString(R.string.pref_outcoming_toast_time).equals(prefKey)) {
            PrefUtil.setKey("toast_guide_should_show", false);
            // Indexes 0, 1 and 2 store "6", "10" and "0"; any other index writes nothing.
            int choice = PrefRuntimeUtil.getKeyInt(prefKey, -1);
            switch (choice) {
                case 0:
                    PrefUtil.setKey("outgoing_display_until", "6");
                    break;
                case 1:
                    PrefUtil.setKey("outgoing_display_until", "10");
                    break;
                case 2:
                    PrefUtil.setKey("outgoing_display_until", "0");
            }
        }
    }

    @Override
    public void onClickChange(String cellKey, Object value) {
        // Only the toast_permission cell reacts here; clicks on other cell keys are ignored.
        if ("toast_permission".equals(cellKey)) {
            PermissionGuideHelper.showPermissionGuide(activity, 3);
        }
    }

    private void updateToastChoiceVisibility() {
        // The switch defaults to false, so the choice category stays hidden until the switch is
        // stored as true.
        boolean isOpen = PrefRuntimeUtil.getKeyBoolean(activity.getResources().getString(R.string.pref_toast_opened), false);
        if (isOpen) {
            page.getCategory("show_toast_choice").setVisibility(View.VISIBLE);
        } else {
            page.getCategory("show_toast_choice").setVisibility(View.GONE);
        }
    }

    private void initDefaultPrefs() {
        // Runs from the constructor, before bindPage, so keys are resolved through AppContext2
        // rather than the still-null activity. Each of the four blocks writes its choice key only
        // while it reads -1, deriving the index from the older keys so earlier settings carry
        // over.
        String key1 = AppContext2.getContext().getResources().getString(R.string.pref_incoming_toast_scope_choose);
        int choose1 = PrefRuntimeUtil.getKeyInt(key1, -1);
        DebugLog.logInfo("ycsss", "key1: " + key1 + " choose: " + choose1);
        if (choose1 == -1) {
            boolean showPhoneNum = PrefUtil.getKeyBoolean("incoming_call_phonenum", true);
            boolean unknownOnly = PrefUtil.getKeyBoolean("locdisplay_incoming_unknown_only", true);
            int choose = 0;
            // Example: with nothing stored, both flags default to true, giving 1. Number display
            // on with unknown-only false gives 2. Number display off gives 0 whatever the second
            // flag holds.
            if (showPhoneNum && unknownOnly) {
                choose = 1;
            } else if (showPhoneNum && !unknownOnly) {
                choose = 2;
            }
            DebugLog.logInfo("ycsss", "new choose: " + choose);
            PrefUtil.setKey(key1, choose);
        }

        String key2 = AppContext2.getContext().getResources().getString(R.string.pref_incoming_toast_time);
        int choose2 = PrefRuntimeUtil.getKeyInt(key2, -1);
        DebugLog.logInfo("ycsss", "key2: " + key2 + " choose: " + choose2);
        if (choose2 == -1) {
            // The default "1" maps to index 0; any other stored string, not only "0", maps to 1.
            String incomingDisplayUntil = PrefUtil.getKeyString("incoming_display_until", "1");
            int choose = 0;
            if (incomingDisplayUntil.equals("1")) {
                choose = 0;
            } else {
                choose = 1;
            }
            DebugLog.logInfo("ycsss", "new choose: " + choose);
            PrefUtil.setKey(key2, choose);
        }

        String key3 = AppContext2.getContext().getResources().getString(R.string.pref_outcoming_toast_scope_choose);
        int choose3 = PrefRuntimeUtil.getKeyInt(key3, -1);
        DebugLog.logInfo("ycsss", "key3: " + key3 + " choose: " + choose3);
        if (choose3 == -1) {
            boolean showPhoneNum3 = PrefUtil.getKeyBoolean("outgoing_call_phonenum", true);
            boolean unknownOnly3 = PrefUtil.getKeyBoolean("locdisplay_outgoing_unknown_only", true);
            int choose = 0;
            if (showPhoneNum3 && unknownOnly3) {
                choose = 1;
            } else if (showPhoneNum3 && !unknownOnly3) {
                choose = 2;
            }
            DebugLog.logInfo("ycsss", "new choose: " + choose);
            PrefUtil.setKey(key3, choose);
        }

        String key4 = AppContext2.getContext().getResources().getString(R.string.pref_outcoming_toast_time);
        int choose4 = PrefRuntimeUtil.getKeyInt(key4, -1);
        DebugLog.logInfo("ycsss", "key4: " + key4 + " choose: " + choose4);
        if (choose4 == -1) {
            // The default "10" gives index 1, "6" gives 0 and "0" gives 2. Any other string keeps
            // choose4, which is -1 inside this branch.
            String outgoingDisplayUntil = PrefUtil.getKeyString("outgoing_display_until", "10");
            int choose = 0;
            if (outgoingDisplayUntil.equals("6")){
                choose = 0;
            } else if (outgoingDisplayUntil.equals("10")) {
                choose = 1;
            } else if (outgoingDisplayUntil.equals("0")) {
                choose = 2;
            } else {
                choose = choose4;
            }
            DebugLog.logInfo("ycsss", "new choose: " + choose);
            PrefUtil.setKey(key4, choose);
        }
    }

    public SettingsCallerIdToastConfig(){
        // Seeding here means the choice keys already hold an index when SettingsCommonActivity
        // inflates and binds this page.
        initDefaultPrefs();
    }
}
