package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefRuntimeUtil;

/**
 * The first settings page: the avatar row at the top opens the avatar chooser, and the other
 * rows open the sub pages named in the page XML.
 */
public class SettingsMainConfig implements SettingsPageConfig {

    Context context;
    private SettingsCommonPage page;

    @Override
    public int getXmlResId() {
        return R.xml.settings_main_page;
    }

    @Override
    public void bindPage(SettingsCommonPage page, Activity activity) {
        this.context = activity;
        this.page = page;
        SettingsCommonCell avatar = page.getCell("avatar");
        if (avatar != null) {
            avatar.setOnClickListener(new MainConfigAvatarClickListener(this));
        }
        applyAvatar(PrefRuntimeUtil.getKeyInt("pref_settings_avatar", 0));
    }

    /** Shows the avatar with this tag (0 the default, 1 to 6 the pictures) in the avatar row. */
    final void applyAvatar(int tag) {
        SettingsCommonCell avatar = page.getCell("avatar");
        if (avatar instanceof SettingsImageChooseCell) {
            ((SettingsImageChooseCell) avatar).setAvatar(tag);
        }
    }

    @Override
    public void onSettingsChange(String key) {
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
        applyAvatar(PrefRuntimeUtil.getKeyInt("pref_settings_avatar", 0));
    }

    @Override
    public void onClickChange(String key, Object value) {
    }

    @Override
    public boolean isKeyHandled(String key) {
        return false;
    }
}
