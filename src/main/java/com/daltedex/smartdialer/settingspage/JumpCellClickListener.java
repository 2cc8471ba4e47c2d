package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.guide.WechatPublicGuide;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class JumpCellClickListener implements View.OnClickListener {
    final SettingsJumpCell cell;

    JumpCellClickListener(SettingsJumpCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClick(View view) {
        DebugLog.logInfo("settings_debug", "SettingsJumpCell cellClicked cellkey: " + this.cell.targetClass);
        // The parent refresh runs before any branch, so it happens on every tap whatever the
        // target.
        this.cell.notifyParentRefresh();
        if (this.cell.targetClass == null) {
            // A cell with no target leaves the tap to the page's listener, under the cell's key.
            this.cell.saveValue(this.cell);
        } else if (!this.cell.targetClass.startsWith("http://")) {
            if (this.cell.targetClass.equals("wechat")) {
                // The guide is shown with no delay, and returning here skips the class lookup.
                WechatPublicGuide.showWechatGuideDelayed(0L, "dialer-official");
                return;
            } else if (this.cell.targetClass.equals("chubao.cn")) {
                // Each fixed key opens its page with an ACTION_VIEW intent, which is handled by
                // whichever app accepts the URL.
                Uri uri = Uri.parse("http://www.company.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                this.cell.context.startActivity(intent);
                return;
            } else if (this.cell.targetClass.equals("chubao_bbs")) {
                Uri uri = Uri.parse("http://bbs.example/f?kw=dialer");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                this.cell.context.startActivity(intent);
                return;
            } else if (this.cell.targetClass.equals("weibo")) {
                Uri uri = Uri.parse("http://social.example/officialpage");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                this.cell.context.startActivity(intent);
                return;
            } else {
                DebugLog.logInfo("settings_debug", "SettingsJumpCell cellClicked cellkey in");
                try {
                    String clazzName = this.cell.getTargetClassName();
                    // An unknown name throws ClassNotFoundException; the outer catch only prints
                    // the trace, and nothing is opened.
                    Class<?> clazz = Class.forName(clazzName);
                    // Non-activity targets are config pages shown inside SettingsCommonActivity
                    try {
                        // asSubclass throws ClassCastException for a class that is not an
                        // Activity, which sends control to the catch below.
                        Class<? extends Activity> clazz2 = clazz.asSubclass(Activity.class);
                        Intent intent = new Intent(this.cell.context, clazz2);
                        intent.putExtra("from_settings_page", true);

                        // The init hook runs before both launch paths.
                        this.cell.runInitHook();

                        // With defaultChecked unset, the intent with the from_settings_page extra
                        // is started here; otherwise launchTarget is given the class.
                        if (!this.cell.defaultChecked) {
                            this.cell.context.startActivity(intent);
                            return;
                        } else {
                            this.cell.launchTarget(clazz2);
                            return;
                        }
                    } catch (ClassCastException e) {
                        Intent intent = new Intent(this.cell.context, SettingsCommonActivity.class);
                        String targetClassName = this.cell.getTargetClassName();
                        // The class name travels as the settings_custom_config_page extra.
                        intent.putExtra("settings_custom_config_page", targetClassName);
                        this.cell.context.startActivity(intent);
                        return;
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Intent intent = new Intent(this.cell.context, BrowserActivity.class);
            // The full URL is forwarded as the page address, with the cell's summary as the title.
            intent.putExtra("target_forward_url", this.cell.targetClass);
            intent.putExtra("target_forward_title", this.cell.summary);
            this.cell.context.startActivity(intent);
        }
    }
}
