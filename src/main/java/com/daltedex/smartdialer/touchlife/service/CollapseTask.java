/*
 * Timer callback fired after the collapse delay; it runs on the timer thread, so it only posts the
 * collapse work to the view.
 */
package com.daltedex.smartdialer.touchlife.service;

import java.util.TimerTask;

class CollapseTask extends TimerTask
{

    final ServiceFloating owner;

    CollapseTask(ServiceFloating servicefloating)
    {
        super();
        owner = servicefloating;
    }

    public void run()
    {
        owner.floatView.post(new CollapseRunnable(this));
    }
}
