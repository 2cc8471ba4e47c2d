package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefRuntimeUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The personal info page of a logged in user: avatar, sex and logging out. Avatar and sex are
 * also sent to the server, in the background.
 */
public class SettingsPersonalInfoConfig implements SettingsPageConfig {

    /** The server's name of each avatar tag, 0 the default and 1 to 6 the pictures. */
    static final String[] profileValues = {"default", "male_1", "male_2", "male_3", "female_1", "female_2", "female_3"};

    /** The avatar tags of the names the older personal center stored. */
    static final Map<String, Integer> avatarTagMap;

    static {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("person_almark", 1);
        map.put("person_meng", 4);
        map.put("person_ada", 5);
        map.put("person_lemon", 6);
        avatarTagMap = Collections.unmodifiableMap(map);
    }

    Activity activity;
    SettingsCommonPage page;
    /** The logout confirmation while it is shown. */
    ConfirmDialog dialog;

    /** Sends the chosen avatar to the server. */
    static void saveAvatar(int tag) {
        AppContext2.getInstance().getHandler().post(new SaveAvatarTask(tag));
    }

    @Override
    public int getXmlResId() {
        return R.xml.settings_personal_info;
    }

    @Override
    public void bindPage(SettingsCommonPage page, Activity activity) {
        this.activity = activity;
        this.page = page;
        SettingsCommonCell logout = page.getCell("logout");
        if (logout != null) {
            logout.setOnClickListener(new PersonalInfoClickListener(this));
        }
    }

    /** Asks whether to log out; without a login the login screen opens instead. */
    final void openPersonalInfo() {
        if (!AccountLogoutUtil.isLoggedIn()) {
            activity.startActivity(new Intent(activity, LoginDialogActivity.class));
            return;
        }
        dialog = ConfirmDialog.create(activity, 2, R.string.dlg_standard_title, R.string.personal_center_logout);
        PersonalInfoLogoutClickListener listener = new PersonalInfoLogoutClickListener(this);
        dialog.setPositiveListener(listener);
        dialog.setNegativeListener(listener);
        dialog.show();
    }

    /** Logs out; once done the avatar and sex are reset and the page is left. */
    final void logout() {
        AccountLogoutUtil.logoutWithCallback(activity, new PersonalInfoBackCallback(this));
    }

    @Override
    public void onSettingsChange(String key) {
        if ("pref_settings_personal_sex".equals(key)) {
            AppContext2.getInstance().getHandler().post(
                    new SaveSexTask(PrefRuntimeUtil.getKeyInt("pref_settings_personal_sex", -1) + 1));
        }
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onClickChange(String key, Object value) {
        if ("avatar".equals(key) && value instanceof Integer) {
            saveAvatar((Integer) value);
        }
    }

    @Override
    public boolean isKeyHandled(String key) {
        return false;
    }
}
