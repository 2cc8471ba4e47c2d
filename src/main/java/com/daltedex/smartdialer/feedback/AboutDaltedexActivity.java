/*
 * Shows the about screen and routes clicks on the back button, the license text and the update
 * cell to one shared listener. It then fills the update cell with the current version and build
 * time, and flags it when an update is pending.
 */
package com.daltedex.smartdialer.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.settingspage.SettingsJumpCell;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

public class AboutDaltedexActivity extends TPBaseActivity {

    SettingsJumpCell updateCell;

    /**
     * A single listener instance serves all three clickable views and is given this activity so it
     * can act on it.
     */
    private View.OnClickListener clickListener = new AboutDaltedexClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_about_daltedex));

        FuncBarSecondaryView secondaryView = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        secondaryView.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);
        findViewById(R.id.about_tv_license).setOnClickListener(clickListener);

        updateCell = (SettingsJumpCell) findViewById(R.id.about_view_update);
        updateCell.setOnClickListener(clickListener);

        // Must run after updateCell has been looked up above, because refreshUpdateCell writes to
        // it.
        refreshUpdateCell();
    }


    private void refreshUpdateCell() {
        // The summary string is formatted with the version name and followed by the build time in
        // parentheses, so a version "5.1" yields the formatted summary plus "(<build time>)".
        String rightText = getString(R.string.pref_update_apk_summary, AppContext2.getInstance().getVersionName()) + "(" + getString(R.string.build_time) + ")";
        updateCell.setRightText(rightText);

        String newVersionInfo = PrefUtil.getKeyString("app_updater_info", null);
        boolean isNewVersion = !TextUtils.isEmpty(newVersionInfo);
        // The new mark appears when stored updater info is non-empty or the manual-new flag is
        // set, and never on a special channel.
        if ((isNewVersion || PrefUtil.getKeyBoolean("app_updater_setting_manual_new", false)) && !ChannelUtil.isSpecialChannel()) {
            updateCell.showNewMark();
        }
    }

}
