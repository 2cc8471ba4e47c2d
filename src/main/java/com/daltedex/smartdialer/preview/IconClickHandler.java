/*
 * Handles icon clicks on a DialerItemTextViewPreview. It keeps the preview it was built with, and
 * on each click it only writes an error-level debug log entry.
 */
package com.daltedex.smartdialer.preview;

import android.view.View;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class IconClickHandler implements DialerItemTextViewPreview.IconClickListener {
    final DialerItemTextViewPreview preview;

    IconClickHandler(DialerItemTextViewPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onIconClick(View view) {
        DebugLog.logError("DialerItemTextView", "on icon click");
    }
}
