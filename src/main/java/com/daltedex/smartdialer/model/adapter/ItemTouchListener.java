/*
 * While the panel's context menu has a selection, a touch gesture closes the menu instead of
 * reaching the row.
 */
package com.daltedex.smartdialer.model.adapter;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener
{
    final DialerCallLogAdapter panel;
    /**
     * Set on a touch-down while a menu is open and kept across events until that gesture ends.
     */
    boolean pressed;

    ItemTouchListener(final DialerCallLogAdapter panel)
    {
        this.panel = panel;
        this.pressed = false;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent)
    {
        if (panel.contextMenu == null)
            return false;

        boolean consume = false;
        if (panel.contextMenu.hasSelection() && motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            pressed = true;

        // Every event of that gesture is consumed, and only the up or cancel dismisses the menu.
        if (pressed)
        {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
            {
                panel.contextMenu.dismissMenu();
                pressed = false;
            }
            consume = true;
        } else
        {
            // With no menu open, a touch-down enables the list view that ItemLongPressListener
            // disabled, and the event is passed on.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                panel.contextMenu.getListView().setEnabled(true);
            consume = false;
        }

        return consume;
    }
}
