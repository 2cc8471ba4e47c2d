/*
 * Click handler that opens a WeChat chat with WeChatUtils.openWeChatChat, handing it the
 * lastSyncTime field of the SyncStatus captured at construction.
 */
package com.daltedex.smartdialer.telephony;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.wechat.SyncStatus;
import com.daltedex.smartdialer.wechat.WeChatUtils;

final class ActivityLaunchListenerB implements View.OnClickListener {

    final Context context;
    final SyncStatus contact;

    ActivityLaunchListenerB(Context context, SyncStatus contact) {
        this.context = context;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        // The context must really be an Activity, because the cast happens at click time and fails
        // there with ClassCastException for any other Context.
        WeChatUtils.openWeChatChat((Activity) context, contact.lastSyncTime);
    }
}
