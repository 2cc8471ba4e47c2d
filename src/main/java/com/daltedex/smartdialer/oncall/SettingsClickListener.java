/*
 * Single click handler for the call note settings screen, switching on the view id. Back finishes
 * the activity. The enable switch or its bar flips the "toast_view_funcbar_visible" preference and
 * the rows that depend on it. The auto-record row opens a radio-list dialog, and the right
 * function-bar button opens the bulk-delete page.
 */
package com.daltedex.smartdialer.oncall;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.daltedex.smartdialer.listener.FeatureFlags;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.TSwitchNew;
import com.daltedex.common.R;

class SettingsClickListener implements View.OnClickListener {

    final CallNoteSetting settingActivity;
    
    SettingsClickListener(CallNoteSetting setting) {
        settingActivity = setting;
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.funcbar_back:
            settingActivity.finish();
            break;
        case R.id.checkbox_enable:
        case R.id.toast_funcbar:
            // The stored value defaults to FeatureFlags.isEnabled(), and the switch shows and
            // saves its negation, so a click on either view toggles it. The auto-record, title and
            // summary views are enabled only while the feature is on.
            boolean enabled = PrefUtil.getKeyBoolean("toast_view_funcbar_visible", FeatureFlags.isEnabled());
            TSwitchNew enableButton = (TSwitchNew)settingActivity.findViewById(R.id.checkbox_enable);
            enableButton.setChecked(!enabled);
            PrefUtil.setKey("toast_view_funcbar_visible", !enabled);
            settingActivity.findViewById(R.id.auto_record).setEnabled(!enabled);
            settingActivity.findViewById(R.id.title).setEnabled(!enabled);
            settingActivity.findViewById(R.id.summary).setEnabled(!enabled);
            StatsLogger.record("path_recordnew", "record_enable", 
                    enableButton.isChecked());
            break;
        case R.id.auto_record:
            // The dialog is built once and kept in settingActivity.helper: a vertical LinearLayout
            // with id container sits inside a ScrollView, so a long option list can scroll.
            if (settingActivity.helper == null) {
                settingActivity.helper = new ConfirmDialog(settingActivity, 0);
                ScrollView innerScroller = new ScrollView(settingActivity);
                LinearLayout innerContainer = new LinearLayout(settingActivity);
                innerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                innerContainer.setId(R.id.container);
                innerContainer.setOrientation(LinearLayout.VERTICAL);
                
                innerScroller.addView(innerContainer);
                innerScroller.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                settingActivity.helper.setContentView(innerScroller);
            }
            
            ViewGroup cont = (ViewGroup) settingActivity.helper.getContainer().findViewById(R.id.container);
            settingActivity.helper.setTitle(R.string.record_setting_auto_enable_title);
            // Rows are rebuilt each time the dialog opens, so the checked radio matches the stored
            // option, which defaults to 2 when unset; row i is checked when i equals that value.
            cont.removeAllViews();
            int option = PrefUtil.getKeyInt("toast_auto_recorder", 2);

            for (int i = 0; i < CallNoteSetting.AUTO_RECORD_OPTIONS.length; ++i) {
                cont.addView(settingActivity.createRadioItem(settingActivity.getString(CallNoteSetting.AUTO_RECORD_OPTIONS[i]), i, option == i));
            }
            
            cont.addView(settingActivity.createWarningView());
            settingActivity.helper.show();
            break;
        case R.id.funcbar_right:
            Intent intent = new Intent(settingActivity, CallNoteBulkDelete.class);
            settingActivity.startActivity(intent);
            break;
        }
    }
}
