/*
 * Runnable that XiaomiReceiver runs on a fresh thread to send Build.MANUFACTURER and the
 * registered push token to the server through NetEngine.
 */
package com.daltedex.smartdialer.officialpush;

import android.os.Build;

import com.daltedex.smartdialer.net.NetEngine;

class XiaomiTokenUploadTask implements Runnable
{
    final XiaomiReceiver receiver;
    final String token;

    XiaomiTokenUploadTask(XiaomiReceiver receiver, String token)
    {
        this.receiver = receiver;
        this.token = token;
    }

    @Override
    public void run() {

        NetEngine.getInst().uploadOfficialPushInfo(Build.MANUFACTURER, this.token);

    }
}
