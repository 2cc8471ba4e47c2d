/*
 * Toggles the menu on a click, but ignores the click that ends a drag by using the flag set by
 * DragTouchListener.
 */
package com.daltedex.smartdialer.touchlife.service;

import android.view.View;

class IconClickListener
    implements android.view.View.OnClickListener
{

    final ServiceFloating owner;

    IconClickListener(ServiceFloating servicefloating)
    {
        super();
        owner = servicefloating;
    }

    public void onClick(View view)
    {
        if(!owner.dragged)
            owner.floatView.toggleMenu();
    }
}
