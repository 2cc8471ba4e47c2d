/*
 * Runnable that starts the widget's animation set on its background view, and skips the call when
 * either one is still null.
 */
package com.daltedex.smartdialer.widget;

class EmptyWidgetAnimationStarter
    implements Runnable
{

    final ListEmptyWidget widget;

    EmptyWidgetAnimationStarter(ListEmptyWidget listemptywidget)
    {
        widget = listemptywidget;
    }

    public void run()
    {
        if(widget.bgView != null && widget.animationSet != null)
            widget.bgView.startAnimation(widget.animationSet);
    }
}
