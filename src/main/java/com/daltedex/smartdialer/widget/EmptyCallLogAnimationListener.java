/*
 * When the empty call log widget's animation ends, hides the widget's background view. While the
 * show_empty_calllog_animation preference is true, it also posts the widget's hideRunnable half a
 * second later.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;
import android.view.animation.Animation;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;

class EmptyCallLogAnimationListener
    implements android.view.animation.Animation.AnimationListener
{

    final ListEmptyWidget widget;

    EmptyCallLogAnimationListener(ListEmptyWidget listemptywidget)
    {
        widget = listemptywidget;
    }

    public void onAnimationEnd(Animation animation)
    {
        // INVISIBLE rather than GONE, so bgView keeps its layout space.
        widget.bgView.setVisibility(View.INVISIBLE);
        // The preference defaults to true when unset; once EmptyCallLogClickListener stores false,
        // hideRunnable is no longer posted.
        if(PrefUtil.getKeyBoolean("show_empty_calllog_animation", true))
            AppContext2.getInstance().getHandler().postDelayed(widget.hideRunnable, 500L);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
