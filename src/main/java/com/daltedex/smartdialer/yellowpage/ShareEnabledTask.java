/*
 * Re-enables the share button held by ShareResultListener; it is posted to the UI thread when a
 * share completes.
 */
package com.daltedex.smartdialer.yellowpage;

class ShareEnabledTask implements Runnable
{
    public void run()
    {
        owner.view.setEnabled(true);
    }

    ShareEnabledTask(ShareResultListener listener)
    {
        super();
        this.owner = listener;
    }
    
    private final ShareResultListener owner;
}
