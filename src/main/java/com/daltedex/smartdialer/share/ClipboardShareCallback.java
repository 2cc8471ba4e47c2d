/*
 * Joins the share content with a ready short link, puts the result on the system clipboard through
 * the host ShareHelper's activity, and shows a short confirmation toast.
 */
package com.daltedex.smartdialer.share;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.voip.VoipShareHelper;

class ClipboardShareCallback implements VoipShareHelper.ShortUrlCallback {
    final ShareHelper host;
    final VoipShareHelper.ShareConfig shareInfo;

    ClipboardShareCallback(ShareHelper host, VoipShareHelper.ShareConfig shareInfo) {
        this.host = host;
        this.shareInfo = shareInfo;
    }

    @Override
    public void onShareUrlReady(String shortUrl, String unique) {
        // No separator is added, so content "Try this " and link "abc" give "Try this abc"; any
        // spacing must already be in the content.
        String clipboardText = String.format("%s%s", shareInfo.content, shortUrl);
        ClipboardManager cmb = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(clipboardText);
        ToastUtil.show(host.activity, R.string.voip_js_share_clipboard_toast, Toast.LENGTH_SHORT);
    }
}
