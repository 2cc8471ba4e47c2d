/*
 * Applies a dropdown choice: the chosen string becomes the label text, the window closes, and the
 * position is stored in popup.mode, the index AddAccountClickListener later uses to pick an
 * account.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

class DropdownItemClickListener implements AdapterView.OnItemClickListener {

    final DialogPopup popup;
    final TextView label;
    final String[] items;
    final PopupWindow window;

    DropdownItemClickListener(DialogPopup popup, TextView label, String[] items, PopupWindow popupWindow) {
        this.popup = popup;
        this.label = label;
        this.items = items;
        this.window = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        label.setText(items[pos]);
        window.dismiss();
        popup.mode = pos;

        // Setting canFinish back to true lets the next toggle click open the dropdown straight
        // away.
        popup.canFinish = true;
    }
}
