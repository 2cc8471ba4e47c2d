/*
 * Closes the rate share page when tapped, sending nothing for the current selection.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

class ShareCloseClickListener implements View.OnClickListener
{
    final RateSharePage page;

    ShareCloseClickListener(RateSharePage page)
    {
        this.page = page;
    }

    @Override
    public void onClick(View v)
    {
        page.finish();
    }
}
