/*
 * Opens BrowserActivity on a web page whose URL and title come from string resources, marks the
 * intent with a calllog_watch flag, then sets the show_empty_contact_animation preference to false
 * and records a usage statistic with id "069".
 */
package com.daltedex.smartdialer;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

class CallLogWebViewListener implements View.OnClickListener {
    final SlideContact contact;

    CallLogWebViewListener(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        // Every step goes through the owning SlideContact's activity, which supplies both the
        // resource strings and the context that starts the browser.
        String url = contact.getActivity().getString(R.string.authority_contact_webview_url);
        Intent intent = new Intent();
        intent.putExtra("target_forward_title", contact.getActivity().getString(R.string.authority_calllog_webview_title));
        intent.putExtra("target_forward_url", url);
        intent.putExtra("calllog_watch", true);
        intent.setClass(contact.getActivity(), BrowserActivity.class);
        contact.getActivity().startActivity(intent);
        PrefUtil.setKey("show_empty_contact_animation", false);
        StatsLogger.record("path_usage_sequence", "usage_id", "069");
    }
}
