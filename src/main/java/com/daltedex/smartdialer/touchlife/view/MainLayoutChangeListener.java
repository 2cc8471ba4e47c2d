/*
 * On every layout change of the main view, passes the tag of the banner currently shown to
 * reportBannerTap, but only while the page is scrolled near its top.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.view.View;

class MainLayoutChangeListener implements View.OnLayoutChangeListener
{
    final IndexMainView mainView;
    final IndexBannerView bannerView;
    final ObservableScrollView scrollView;

    MainLayoutChangeListener(IndexMainView view,
                                    IndexBannerView bannerView,
                                    ObservableScrollView scrollView)
    {
        this.mainView = view;
        this.bannerView = bannerView;
        this.scrollView = scrollView;
    }

    @Override
    public void onLayoutChange(View view,
                                       int left,
                                       int top,
                                       int right,
                                       int bottom,
                                       int left1,
                                       int top1,
                                       int right1,
                                       int bottom1)
    {
        View currentView = bannerView.getCurrentView();

        // An empty banner flipper has no current view, so nothing is reported.
        if (currentView != null)
        {
            // For example, a scroll offset of 10 reports the banner and 20 does not. Each layout
            // pass near the top can report the same banner again.
            if (scrollView.getScrollYHeight()<15)
            {
                // String.valueOf turns a missing tag into the text "null" instead of throwing.
                String tag = String.valueOf(currentView.getTag());
                bannerView.reportBannerTap(tag);
            }
        }
    }
}
