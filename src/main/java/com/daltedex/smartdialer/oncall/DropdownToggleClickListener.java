/*
 * Opens the option dropdown under the anchor text and swaps the arrow glyph. popup.canFinish acts
 * as a flip-flop shared with DropdownItemClickListener and decides whether a click opens the
 * window.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;

class DropdownToggleClickListener implements View.OnClickListener {

    final DialogPopup popup;
    final PopupWindow window;
    final TextView arrow;
    final TextView anchor;

    DropdownToggleClickListener(DialogPopup popup, PopupWindow optionWindow, TextView arrowText,
                                TextView anchor) {
        this.popup = popup;
        this.window = optionWindow;
        this.arrow = arrowText;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v1) {
        // The window opens only if it is hidden and canFinish is true. Each click flips canFinish,
        // so after a dismiss that skips the item listener, the first click only flips it back and
        // the second click opens.
        if (!window.isShowing() && popup.canFinish) {
            arrow.setTypeface(IconFonts.iconTypeface);
            arrow.setText("c");
            // The window is 22 px wider than the anchor and shifted 11 px left, so it overhangs 11
            // px on each side and sits 2 px below.
            window.setWidth(anchor.getWidth() + 22);
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.showAsDropDown(anchor, -11, 2);
        }
        popup.canFinish = !popup.canFinish;
    }
}
