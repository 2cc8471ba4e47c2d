/*
 * Acts as the page's back button by calling onBackPressed on the page's context when that context
 * is an Activity. For any other context, such as a non-Activity wrapper, the click does nothing.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Context;
import android.view.View;

class PageBackClickListener
    implements View.OnClickListener
{

    final SettingsCommonPage page;

    PageBackClickListener(SettingsCommonPage page)
    {
        this.page = page;
    }

    public void onClick(View view)
    {
        Context context = page.getContext();
        if (context instanceof Activity)
            ((Activity)context).onBackPressed();
    }
}
