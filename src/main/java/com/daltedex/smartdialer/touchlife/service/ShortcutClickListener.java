/*
 * Handles the shortcut button: it runs the second menu item's action when the list has at least
 * two items and that action is set, then closes the menu in every case.
 */
package com.daltedex.smartdialer.touchlife.service;

import android.view.View;

import java.util.List;

class ShortcutClickListener
    implements android.view.View.OnClickListener
{

    final ServiceFloating.FloatView floatView;
    private final List items;

    ShortcutClickListener(ServiceFloating.FloatView floatview, List list)
    {
        super();
        floatView = floatview;
        items = list;
    }

    public void onClick(View view)
    {
        if(items != null && items.size() >= 2 && ((ServiceFloating.MenuItem2)items.get(1)).action != null)
            ((ServiceFloating.MenuItem2)items.get(1)).action.perform();
        floatView.collapseMenu();
    }
}
