/*
 * Posted by toggleMenu after hiding the menu; it calls the service's snapToEdge, which docks the
 * view and restarts the collapse timer.
 */
package com.daltedex.smartdialer.touchlife.service;

class SnapToEdgeRunnable
    implements Runnable
{

    final ServiceFloating.FloatView floatView;

    SnapToEdgeRunnable(ServiceFloating.FloatView floatview)
    {
        super();
        floatView = floatview;
    }

    public void run()
    {
        floatView.getService().snapToEdge();
    }
}
