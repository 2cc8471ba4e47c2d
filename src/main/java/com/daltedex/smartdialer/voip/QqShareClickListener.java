/*
 * Click handler for one share button, built the same way as QZoneShareClickListener except that it
 * asks for the primary target. On tap it closes the dialog, then either shows a short
 * network-unavailable toast or hands the stored fields to
 * VoipTrafficShareHelper.shareWithFetchedIcon.
 */
package com.daltedex.smartdialer.voip;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.common.R;

final class QqShareClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;
    final String title;
    final String description;
    final String url;
    final String extra;

    QqShareClickListener(Dialog dialog, Context context,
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
            // Passing true leads ShareSendCallback to call C2cShareSender.share with target 0. The
            // share is not sent here; it waits for the short URL.
            VoipTrafficShareHelper.shareWithFetchedIcon(context,
                    title, description, url, extra,
                    true // Primary target
            );
        }
    }
}
