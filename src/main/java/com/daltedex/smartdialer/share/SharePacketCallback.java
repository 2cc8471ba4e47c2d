/*
 * Links a ShareDialog opened by SharePacketDialog back to its host: confirm is ignored, while a
 * cancel is forwarded to the host's handler with the stored packet position, if a handler is set.
 */
package com.daltedex.smartdialer.share;

import com.daltedex.smartdialer.voip.ShareDialog;

class SharePacketCallback implements ShareDialog.ShareDialogListener {
    final SharePacketDialog host;
    final int position;

    SharePacketCallback(SharePacketDialog host, int position) {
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
