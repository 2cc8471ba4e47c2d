/*
 * Posted by attachToolbar through the container, it inserts at most one banner, since the
 * toolbar_view_id check skips the work when one is already present. The view from
 * obtainDisplayView goes in at index 0 with full width and the in_app_widget_height dimension, and
 * the container then slides in.
 */
package com.daltedex.smartdialer.inappmessage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.common.R;

/**
 * Adds the message or toolbar view to the container, if it is not there yet
 */
class ToolbarAddRunnable implements Runnable
{
    final InAppMessageManager manager;
    final ViewGroup group;
    final Context context;

    ToolbarAddRunnable(InAppMessageManager messageManager, ViewGroup viewGroup, Context ctx) {
        manager = messageManager;
        group = viewGroup;
        context = ctx;
    }

    @Override
    public void run() {
        if (group.findViewById(R.id.toolbar_view_id) == null) {
            View view = manager.obtainDisplayView(context);

            if (view != null) {
                // The fixed id is what makes the check above find the banner on the next attach.
                view.setId(R.id.toolbar_view_id);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().
                        getDimension(R.dimen.in_app_widget_height));
                group.addView(view, 0, params);

                // Pre-measure the view so its height is known for the slide-in animation
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(group.getWidth(),
                                View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));
                // The animation targets the group, not the new view, so the group's layout params
                // must be RelativeLayout.LayoutParams for the listener's cast to succeed. The
                // height measured here can differ from the fixed layout height.
                manager.animateViewIn(group, view.getMeasuredHeight());
            }
        }
    }
}
