/*
 * Turns a tap on a call log row into a toggle of the panel's context menu. Tapping the row that
 * owns the open menu closes it; any other tap closes the open menu and opens one for this row
 * through a long click.
 */
package com.daltedex.smartdialer.model.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener
{
    final DialerCallLogAdapter panel;
    final View view;

    ItemClickListener(final DialerCallLogAdapter panel, final View view)
    {
        this.panel = panel;
        this.view = view;
    }

    @Override
    public void onClick(View view)
    {
        if (panel.contextMenu != null && panel.contextMenu.hasSelection())
        {
            // the menu is already shown for this item
            if (panel.contextMenu.getSelectedPosition() == panel.contextMenu.getListView().getPositionForView(this.view))
            {
                // close context menu, and re-enable the menu view.
                panel.contextMenu.dismissMenu();
                panel.contextMenu.getListView().setEnabled(true);
                return;
            } else
                panel.contextMenu.dismissMenu();
        }

        try
        {
            // Any exception from the long-click path is ignored.
            this.view.performLongClick();
        } catch (Exception ex)
        {
        }
    }
}
