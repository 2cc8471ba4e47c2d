/*
 * Click handler that closes the dialog when tapped. With a network it shares the stored page at
 * once through VoipTrafficShareHelper.sendShareWithBitmap with sendToSession false. Without one it
 * shows a short network-unavailable toast instead.
 */
package com.daltedex.smartdialer.voip;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.common.R;

final class TimelineTrafficShareClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;
    final String title;
    final String description;
    final String url;
    final String extra;

    TimelineTrafficShareClickListener(Dialog dialog, Context context,
            String title, String description, String url, String extra) {
        this.dialog = dialog;
        this.context = context;
        this.title = title;
        this.description = description;
        this.url = url;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessage(context,
                    R.string.bing_network_unavailable,
                    Toast.LENGTH_SHORT
            );
        } else {
            // sendToSession false reaches WeChatShare.shareWebpage inverted as true.
            // WeixinTrafficShareClickListener passes the opposite value.
            VoipTrafficShareHelper.sendShareWithBitmap(context, title, description, url, extra, false);
        }
    }
}
