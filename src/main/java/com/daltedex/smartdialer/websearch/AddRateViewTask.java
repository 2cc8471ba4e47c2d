/*
 * Builds a small white, centered label showing the given score and pins it to the top-right corner
 * of the fetcher's container, sized and spaced by dimension resources. It takes its context and
 * resources from owner.layout but adds the view to owner.container, so both must be set before
 * run() is called. As a Runnable it can be posted to the thread that owns those views.
 */
package com.daltedex.smartdialer.websearch;

import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.common.R;

/**
 * Task that adds the service rating label to the layout.
 */
class AddRateViewTask implements Runnable {
    final RatingFetcher owner;
    final String text;

    AddRateViewTask(RatingFetcher fetcher, String score) {
        owner = fetcher;
        text = score;
    }

    @Override
    public void run() {
        TextView tv = new TextView(owner.layout.context);
        tv.setText(text);
        tv.setTextColor(owner.layout.context.getResources().getColor(R.color.white));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(10);

        final RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                (int) owner.layout.getResources().getDimension(R.dimen.service_rate_width),
                (int) owner.layout.getResources().getDimension(R.dimen.service_rate_height));

        // Together these two rules anchor the label in the top-right corner, and the margins set
        // below push it inward from that corner.
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tv.setBackgroundResource(R.drawable.service_bottom_rate_bg);

        rl.rightMargin = (int) owner.layout.getResources()
                .getDimension(R.dimen.service_rate_margin_right);
        rl.topMargin = (int) owner.layout.getResources()
                .getDimension(R.dimen.service_rate_margin_top);

        owner.container.addView(tv, rl);
    }
}
