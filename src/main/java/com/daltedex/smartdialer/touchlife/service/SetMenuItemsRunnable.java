/*
 * Delayed retry for setMenuItems: if the service instance and its float view now exist, it applies
 * the items and shows the float; otherwise the items are dropped with no further retry.
 */
package com.daltedex.smartdialer.touchlife.service;

import java.util.List;

final class SetMenuItemsRunnable
    implements Runnable
{

    final List items;

    SetMenuItemsRunnable(List list)
    {
        super();
        items = list;
    }

    public void run()
    {
        if(ServiceFloating.sInstance != null && ServiceFloating.sInstance.floatView != null)
        {
            ServiceFloating.sInstance.floatView.setMenuItems(items);
            ServiceFloating.show();
        }
    }
}
