package com.daltedex.smartdialer.assist;

import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Keeps a message body to two lines, ending in "..." when it is longer.
 */
class SmsPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private static final int MAX_LINES = 2;

    final SmsPicker.SmsAdapter adapter;
    final TextView body;

    SmsPreDrawListener(SmsPicker.SmsAdapter adapter, TextView body) {
        this.adapter = adapter;
        this.body = body;
    }

    @Override
    public boolean onPreDraw() {
        if (body.getLineCount() > MAX_LINES) {
            body.setMaxLines(MAX_LINES);
            body.setEllipsize(TextUtils.TruncateAt.END);
            return false;
        }
        return true;
    }
}
