/*
 * Runnable that smoothly scrolls the menu's list to its selected row, when one is set, and then
 * marks the menu active.
 */
package com.daltedex.smartdialer.widget;

import android.widget.AdapterView;

class ContextMenuScroller implements Runnable {

    final ContextMenuNew menu;

    ContextMenuScroller(ContextMenuNew menu) {
        this.menu = menu;
    }

    public void run() {
        if (menu.selectedPosition != AdapterView.INVALID_POSITION) {
            menu.listView.smoothScrollToPosition(menu.selectedPosition);
        }
        menu.active = true;
    }
}
