/*
 * Leaves the scanner with RESULT_CANCELED and no data, so the caller that started it for a result
 * gets no QR text.
 */
package com.daltedex.smartdialer.contactshift;

import android.app.Activity;
import android.view.View;

class ScanCancelListener implements View.OnClickListener {

    final ScanQRCodeActivity activity;

    ScanCancelListener(ScanQRCodeActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}
