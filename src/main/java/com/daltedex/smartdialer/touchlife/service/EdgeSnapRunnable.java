/*
 * Last step of the auto-collapse chain, run after the menu has closed. It halves the icon, sets a
 * left or right edge background and moves the window so the narrow icon sits at the nearer edge.
 * It then marks a collapse as pending, so the next touch restores full size, and drops the timer.
 */
package com.daltedex.smartdialer.touchlife.service;

import com.daltedex.common.R;

class EdgeSnapRunnable
    implements Runnable
{

    final CollapseRunnable parent;

    EdgeSnapRunnable(CollapseRunnable collapserunnable)
    {
        super();
        parent = collapserunnable;
    }

    // Shrinks the icon to half its width and tucks it against the nearer screen edge.
    public void run()
    {
        parent.task.owner.floatView.icon.getLayoutParams().width = (int)(parent.task.owner.getResources().getDimension(R.dimen.float_icon_width) / 2.0F);
        parent.task.owner.floatView.icon.setBackgroundResource(parent.task.owner.layoutParams.x != 0 ? R.drawable.float_menu_right : R.drawable.float_menu_left);
        // For example, with a screen width of 1080, x at 200 and a view width of 160: 1080 - 200 -
        // 80 = 800, which is more than 540, so x becomes 0.
        parent.task.owner.layoutParams.x = parent.task.owner.screenWidth - parent.task.owner.layoutParams.x - parent.task.owner.floatView.getWidth() / 2 > parent.task.owner.screenWidth / 2 ? 0 : parent.task.owner.screenWidth - parent.task.owner.floatView.icon.getLayoutParams().width;
        parent.task.owner.windowManager.updateViewLayout(parent.task.owner.rootLayout, parent.task.owner.layoutParams);
        parent.task.owner.collapsePending = true;
        if (parent.task.owner.collapseTimer != null)
        {
            parent.task.owner.collapseTimer.cancel();
        }
        parent.task.owner.collapseTimer = null;
    }
}
