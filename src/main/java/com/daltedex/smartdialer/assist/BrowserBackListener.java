/*
 * Click listener that makes a tap on its view act like the back key of the given BrowserActivity.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

class BrowserBackListener implements View.OnClickListener
{

    BrowserActivity activity;


    BrowserBackListener(BrowserActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void onClick(View v)
    {
        activity.onBackPressed();
    }
}
