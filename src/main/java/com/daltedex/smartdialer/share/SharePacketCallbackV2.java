/*
 * Serves a ShareDialog opened by SharePacketDialogV2: onConfirm does nothing, and onCancel reports
 * the stored packet position to the host's PacketShareHandler when one has been set.
 */
package com.daltedex.smartdialer.share;

import com.daltedex.smartdialer.voip.ShareDialog;

class SharePacketCallbackV2 implements ShareDialog.ShareDialogListener {
    final SharePacketDialogV2 host;
    final int position;

    SharePacketCallbackV2(SharePacketDialogV2 host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        //IGNORE
    }

    @Override
    public void onCancel() {
        if (host.listener != null) {
            host.listener.onShareCancel(position);
        }
    }
}
