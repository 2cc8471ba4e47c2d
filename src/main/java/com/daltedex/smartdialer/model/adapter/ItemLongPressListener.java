/*
 * Long-press toggle for a row's context menu that, after opening the menu for this row, disables
 * the menu's list view. ItemTouchListener enables it again on the next touch-down when no menu is
 * selected. Pressing the row that owns the menu only dismisses it.
 */
package com.daltedex.smartdialer.model.adapter;

import android.view.View;

class ItemLongPressListener implements View.OnLongClickListener
{
    final DialerCallLogAdapter panel;
    final View view;

    ItemLongPressListener(final DialerCallLogAdapter panel, final View view)
    {
        this.panel = panel;
        this.view = view;
    }

    @Override
    public boolean onLongClick(View view)
    {
        if (panel.contextMenu != null && panel.contextMenu.hasSelection())
        {
            if (panel.contextMenu.getSelectedPosition() == panel.contextMenu.getListView().getPositionForView(this.view))
            {
                panel.contextMenu.dismissMenu();
                return true;
            } else
                panel.contextMenu.dismissMenu();
        }

        try
        {
            this.view.performLongClick();
            panel.contextMenu.getListView().setEnabled(false);
        } catch (Exception ex)
        {
        }

        return true;
    }
}
