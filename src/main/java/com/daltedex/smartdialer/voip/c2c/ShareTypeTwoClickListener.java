/*
 * Closes the dialog and, if the network is reachable, shares the content with share type 2;
 * otherwise it shows the network-unavailable toast.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.voip.VoipShareHelper;
import com.daltedex.common.R;

final class ShareTypeTwoClickListener implements View.OnClickListener{
        final Dialog dialog;
        final Context context;
        final String content;
        ShareTypeTwoClickListener(Dialog dialog, Context context, String content) {
            this.dialog = dialog;
            this.context = context;
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            // Closed before checking the network, so the dialog disappears even when nothing is
            // shared.
            dialog.dismiss();

            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.showToast(context, R.string.bing_network_unavailable, Toast.LENGTH_SHORT);
                return;
            }

            // Share type 2 is the only value that differs from the type 1 and type 6 listeners.
            VoipShareHelper.shareByType(context, content, 2);
        }
    }
