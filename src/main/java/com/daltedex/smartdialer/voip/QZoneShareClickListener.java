/*
 * Click handler for one share button. On tap it always closes the dialog first. With no network it
 * shows a short network-unavailable toast; otherwise it passes the stored title, description, URL
 * and extra path to VoipTrafficShareHelper.shareWithFetchedIcon with primaryTarget false.
 */
package com.daltedex.smartdialer.voip;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.common.R;

final class QZoneShareClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;
    final String title;
    final String description;
    final String url;
    final String extra;

    QZoneShareClickListener(Dialog dialog, Context context,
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
        // The dismiss comes before the network check, so the dialog closes whether or not the
        // share goes ahead.
        dialog.dismiss();
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessage(context,
                    R.string.bing_network_unavailable,
                    Toast.LENGTH_SHORT
            );
        } else {
            // Passing false leads ShareSendCallback to call C2cShareSender.share with target 1
            // rather than 0.
            VoipTrafficShareHelper.shareWithFetchedIcon(context,
                    title, description, url, extra,
                    false // Not primary target
            );
        }
    }
}
