/*
 * Turns the scroll layout's page callbacks into SlideObserver phases. A screen change while
 * scrolling means start, and the same screen means progress by deltaX. Settling on a new screen
 * means end, followed by slide-out and slide-in calls on the two slides.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.view.View;

class PageScrollListener implements ScrollSlideLayout.OnPageSlideListener {

	final SlidingPage page;

	PageScrollListener(SlidingPage page) {
		this.page = page;
	}

	@Override
	public void onPageScrolled(View scrollSlideLayout, int oldScreen, int currentScreen, int deltaX) {
		if (oldScreen != currentScreen) {
			if (page.slideObserver != null) {
				page.slideObserver.onSlideStart(oldScreen, currentScreen);
			}
		} else {
			if (page.slideObserver != null) {
				page.slideObserver.onSlideChange(oldScreen, deltaX);
			}
		}
	}

    @Override
    public void onPageSettled(View scrollSlideLayout, int screen, int verticalScroll) {
        // pendingScreen holds the last settled screen and is -1 before any. For example, a first
        // settle at 0 sends onSlideEnd(-1, 0) and skips onSlideOut. Settling again on the same
        // screen does nothing.
        if (page.pendingScreen != screen) {
            if (page.slideObserver != null) {
                page.slideObserver.onSlideEnd(page.pendingScreen, screen);
            }
            if (page.pendingScreen >= 0) {
                page.slides[page.pendingScreen].onSlideOut();
            }
            page.slides[screen].onSlideIn();
            page.slides[screen].slideView().requestLayout();
            page.pendingScreen = screen;
        }
    }
}
