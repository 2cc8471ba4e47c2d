/*
 * Share callback that forwards start, completion and failure to another callback and does nothing
 * when that callback is null, so callers may pass null instead of writing a no-op listener.
 */
package com.daltedex.smartdialer.yellowpage;

import com.daltedex.smartdialer.share.ShareCallback;

final class DelegatingShareListener implements ShareCallback
{
    DelegatingShareListener(ShareCallback delegate)
    {
        super();
        this.delegate = delegate;
    }

    @Override
    public void onComplete()
    {
        if (delegate != null)
        {
            delegate.onComplete();
        }
    }

    @Override
    public void onStart()
    {
        if (delegate != null)
        {
            delegate.onStart();
        }
    }

    @Override
    public void onFailure()
    {
        if (delegate != null)
        {
            delegate.onFailure();
        }
    }
    
    private final ShareCallback delegate;
}
