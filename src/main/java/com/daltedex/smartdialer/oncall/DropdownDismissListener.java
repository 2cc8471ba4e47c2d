/*
 * When the dropdown window closes, the label's icon-font glyph is reset to the one shown while
 * closed, the counterpart of the glyph DropdownToggleClickListener sets on open.
 */
package com.daltedex.smartdialer.oncall;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;

class DropdownDismissListener implements PopupWindow.OnDismissListener {

    final DialogPopup popup;
    final TextView label;

    DropdownDismissListener(DialogPopup dialogPopup, TextView label) {
        popup = dialogPopup;
        this.label = label;
    }

    @Override
    public void onDismiss() {
        label.setTypeface(IconFonts.iconTypeface);
        label.setText("b");
    }
}
