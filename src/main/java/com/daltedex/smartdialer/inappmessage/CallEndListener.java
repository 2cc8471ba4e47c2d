/*
 * Closes the hosting activity as soon as a call ends, whether or not it succeeded, and ignores the
 * number and flag it is given.
 */
package com.daltedex.smartdialer.inappmessage;

import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.common.R;

/**
 * 电话结束后的回调接口
 *
 */
 class CallEndListener implements CallDialer.CallResultCallback{
    final PresentationJsHandlerCallback callback;
    CallEndListener(PresentationJsHandlerCallback activity){
        callback = activity;
    }

    @Override
    public void onCallResult(String number, boolean success) {
        callback.finish();
        // Zero means no enter animation. This call has to follow finish for the exit animation to
        // apply.
        callback.overridePendingTransition(0, R.anim.fav_bottom_out);
    }
}
