/*
 * Handles a click on the empty call log view. It opens BrowserActivity on a page whose URL and
 * title come from string resources, turns the empty call log animation preference off, and records
 * a usage statistic.
 */
package com.daltedex.smartdialer.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.utils.PrefUtil;

class EmptyCallLogClickListener implements View.OnClickListener {

    final ListEmptyWidget widget;
    final Activity activity;

    EmptyCallLogClickListener(ListEmptyWidget listemptywidget, Activity activity1) {
        widget = listemptywidget;
        activity = activity1;
    }

    public void onClick(View view) {
        String url = activity.getString(R.string.authority_calllog_webview_url);
        Intent intent = new Intent();
        intent.putExtra("target_forward_title", activity.getString(R.string.authority_calllog_webview_title));
        intent.putExtra("target_forward_url", url);
        intent.putExtra("calllog_watch", true);
        intent.setClass(activity, BrowserActivity.class);
        activity.startActivity(intent);
        // Storing false here stops EmptyCallLogAnimationListener from posting hideRunnable after
        // later animations end.
        PrefUtil.setKey("show_empty_calllog_animation", false);
        StatsLogger.record("path_usage_sequence", "usage_id", "059");
    }
}
