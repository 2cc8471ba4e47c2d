/*
 * Routes clicks on the refresh button to its triggerRefresh method. The clicked view itself is not
 * examined.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

class RefreshButtonClickListener implements View.OnClickListener
{
    final RefreshButton button;

    RefreshButtonClickListener(RefreshButton refreshButton)
    {
        button = refreshButton;
    }

    @Override
    public void onClick(View paramView)
    {
        button.triggerRefresh();
    }
}
