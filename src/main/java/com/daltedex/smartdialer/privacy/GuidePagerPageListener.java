/*
 * Keeps two indicator views in step with the guide pager. When a slide ends on page 0, the first
 * view shows pressed; on any other page the second does. The start and change callbacks do
 * nothing.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.smartdialer.assist.slideframework.SlidingPage;

class GuidePagerPageListener implements SlidingPage.SlideObserver {

    final View firstView;
    final View secondView;
    final PrivateContactGuideActivity activity;

    GuidePagerPageListener(
            PrivateContactGuideActivity activity
            , View firstView
            , View secondView
    ) {
        this.activity = activity;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void onSlideStart(int from, int to) {

    }

    @Override
    public void onSlideChange(int from, int to) {

    }

    @Override
    public void onSlideEnd(int from, int to) {
        // Any target other than 0, including indices past 1, highlights the second view.
        if (to == 0) {
            this.firstView.setPressed(true);
            this.secondView.setPressed(false);
        } else {
            this.firstView.setPressed(false);
            this.secondView.setPressed(true);
        }
    }
}
