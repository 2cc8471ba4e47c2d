/*
 * Runs on the float view's thread: it closes the menu, then posts the edge-snap step so that step
 * runs after this change.
 */
package com.daltedex.smartdialer.touchlife.service;

class CollapseRunnable
    implements Runnable
{

    final CollapseTask task;

    CollapseRunnable(CollapseTask collapsetask)
    {
        super();
        task = collapsetask;
    }

    public void run()
    {
        task.owner.floatView.collapseMenu();
        task.owner.floatView.post(new EdgeSnapRunnable(this));
    }
}
