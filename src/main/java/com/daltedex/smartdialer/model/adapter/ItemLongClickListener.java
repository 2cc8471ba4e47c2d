/*
 * Long-press variant of the row toggle. Pressing the row that owns the open menu dismisses it and
 * marks the list selected; otherwise the open menu is dismissed and a long click on this row opens
 * it again.
 */
package com.daltedex.smartdialer.model.adapter;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener
{
    final DialerCallLogAdapter panel;
    final View view;

    ItemLongClickListener(final DialerCallLogAdapter panel, final View view)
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

                panel.contextMenu.getListView().setSelected(true);
                return true;
            } else
                panel.contextMenu.dismissMenu();
        }
        try
        {
            this.view.performLongClick();

            panel.contextMenu.getListView().setSelected(true);
        } catch (Exception ex)
        {
        }

        // Always returns true, so the system's own long-press handling never follows.
        return true;
    }
}
