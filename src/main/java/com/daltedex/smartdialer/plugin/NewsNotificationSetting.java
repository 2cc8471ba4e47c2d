/*
 * Shows a single switch for news notifications, starting from the "news_notification_switch"
 * preference, which is true when unset. Clicks on the switch go to NewsNotificationSwitchListener
 * along with the switch itself, and the title bar's back view goes to
 * NewsNotificationCloseListener.
 */
package com.daltedex.smartdialer.plugin;

import android.os.Bundle;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitchNew;
import com.daltedex.common.R;

public class NewsNotificationSetting extends TPBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout is inflated through SkinManager and set before any findViewById, which would
        // otherwise find nothing in this activity.
        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_news_notification_setting));
        TSwitchNew switchItem = (TSwitchNew) findViewById(R.id.news_notification_switch);
        TextView textView = (TextView) ((FuncBarSecondaryView) findViewById(R.id.funcbar_secondary)).findViewById(R.id.funcbar_back);

        switchItem.setChecked(PrefUtil.getKeyBoolean("news_notification_switch", true));
        switchItem.setOnClickListener(new NewsNotificationSwitchListener(this, switchItem));

        textView.setOnClickListener(new NewsNotificationCloseListener(this));
	}
}
