/*
 * Handles the exit button: it runs the first menu item's action when one is set, then closes the
 * menu in every case.
 */
package com.daltedex.smartdialer.touchlife.service;

import android.view.View;

import java.util.List;

class ExitClickListener
    implements android.view.View.OnClickListener
{

    final ServiceFloating.FloatView floatView;
    private final List items;

    ExitClickListener(ServiceFloating.FloatView floatview, List list)
    {
        super();
        floatView = floatview;
        items = list;
    }

    public void onClick(View view)
    {
        if(items != null && items.size() >= 1 && ((ServiceFloating.MenuItem2)items.get(0)).action != null)
            ((ServiceFloating.MenuItem2)items.get(0)).action.perform();
        floatView.collapseMenu();
    }
}
