/*
 * Runnable that HuaweiReceiver runs on a fresh thread to send Build.MANUFACTURER and the new push
 * token to the server through NetEngine.
 */
package com.daltedex.smartdialer.officialpush;

import android.os.Build;

import com.daltedex.smartdialer.net.NetEngine;

class HuaweiTokenUploadTask implements Runnable
{
    final HuaweiReceiver receiver;
    final String token;

    HuaweiTokenUploadTask(HuaweiReceiver receiver, String token)
    {
        this.receiver = receiver;
        this.token = token;
    }

    @Override
    public void run() {

        NetEngine.getInst().uploadOfficialPushInfo(Build.MANUFACTURER, this.token);

    }
}
