/*
 * Passes the context that CallLogHelper supplies, together with the intent captured at
 * construction, on to the receiver's uploadCalllog.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.CallLogHelper;

class CalllogUploadCallback implements CallLogHelper.ContextCallback {

    CalllogUploadCallback(VoipUploadCalllogReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void onContext(Context context) {
        receiver.uploadCalllog(context, intent);
    }

    final VoipUploadCalllogReceiver receiver;
    final Intent intent;
}
