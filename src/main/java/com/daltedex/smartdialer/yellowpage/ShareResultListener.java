/*
 * Turns the share button back on after a share finishes or fails. Completion goes through the
 * activity's runOnUiThread, while failure enables the view directly on whichever thread calls it.
 */
package com.daltedex.smartdialer.yellowpage;

import android.view.View;

import com.daltedex.smartdialer.share.ShareCallback;

class ShareResultListener implements ShareCallback
{
    @Override
    public void onComplete()
    {
        owner.activity.runOnUiThread(new ShareEnabledTask(this));
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onFailure()
    {
        view.setEnabled(true);
    }

    ShareResultListener(CallerIdClickListener share, View view)
    {
        super();
        this.owner = share;
        this.view = view;
    }

    final CallerIdClickListener owner;
    final View view;
}
