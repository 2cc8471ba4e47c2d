/*
 * Dismiss callback that unchecks the anchor when it is an EditPersonTextView, so its checked look
 * ends with the popup. Any other kind of anchor is left unchanged.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;
import android.widget.PopupWindow;

import com.daltedex.smartdialer.widget.EditPersonTextView;

class CheckResetOnDismissListener implements PopupWindow.OnDismissListener {
    final EditPersonItem item;
    final View anchorView;

    CheckResetOnDismissListener(EditPersonItem editpersonitem, View view) {
        this.item = editpersonitem;
        this.anchorView = view;
    }

    public void onDismiss() {
        if (anchorView instanceof EditPersonTextView) {
            ((EditPersonTextView) anchorView).setChecked(false);
        }
    }
}
