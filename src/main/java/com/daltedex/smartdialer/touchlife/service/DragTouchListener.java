/*
 * Moves the floating window with the finger and tells a drag apart from a click. Each touch first
 * restores a pending collapse and cancels the auto-collapse timer. On down, it records the start
 * position and sets a double-tap flag if the previous down was at most 300 ms earlier. On move, it
 * offsets the window by the finger's travel and marks a drag once either axis passes 10 px. On up,
 * it snaps to an edge, which starts the timer again.
 */
package com.daltedex.smartdialer.touchlife.service;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener
    implements android.view.View.OnTouchListener
{

    private float downRawX;
    private float downRawY;
    private int startX;
    private int startY;
    final ServiceFloating owner;

    DragTouchListener(ServiceFloating servicefloating)
    {
        super();
        owner = servicefloating;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        if(owner.collapsePending)
        {
            owner.floatView.collapseMenu();
            owner.collapsePending = false;
        }
        if(owner.collapseTimer != null)
        {
            owner.collapseTimer.cancel();
            owner.collapseTimer = null;
        }
        switch(motionevent.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            owner.dragged = false;
            long l = System.currentTimeMillis();
            if (l - owner.lastTouchTime <= 300) {
                owner.doubleTap = true;
            } else {
                owner.doubleTap = false;
            }
            owner.lastTouchTime = l;
            startX = owner.layoutParams.x;
            startY = owner.layoutParams.y;
            downRawX = motionevent.getRawX();
            downRawY = motionevent.getRawY();
            break;

        case MotionEvent.ACTION_UP:
            owner.snapToEdge();
            break;

        case MotionEvent.ACTION_MOVE:
            // The drag flag makes IconClickListener ignore the click that ends a drag. For
            // example, a down at raw x 200 and a move to 215 gives 15, which is more than 10, so
            // the touch counts as a drag.
            if((Math.abs((int)(downRawX - motionevent.getRawX())) > 10 || Math.abs((int)(downRawY - motionevent.getRawY())) > 10) && !owner.dragged)
                owner.dragged = true;
            owner.layoutParams.x = startX + (int)(motionevent.getRawX() - downRawX);
            owner.layoutParams.y = startY + (int)(motionevent.getRawY() - downRawY);
            owner.windowManager.updateViewLayout(owner.rootLayout, owner.layoutParams);
            break;
        }
        // Returning false leaves the event unconsumed, so the view still delivers its click.
        return false;
    }
}
