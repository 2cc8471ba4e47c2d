/*
 * Keeps the top tab page's tabs in step with its sliding page. A starting slide moves the
 * indicator, checks the new tab and clears its highlight, and unchecks the old tab unless it is
 * -1. A finished slide notifies the activity.
 */
package com.daltedex.smartdialer.assist.slideframework;

class TopTabSlideListener implements SlidingPage.SlideObserver {

	final SlidingTopTabPage topTabPage;

	TopTabSlideListener(SlidingTopTabPage page) {
		topTabPage = page;
	}

	@Override
	public void onSlideStart(int oldTab, int newTab) {
		topTabPage.indicator.selectTab(newTab);
		topTabPage.tabs[newTab].setHighlightText((String) null);
		topTabPage.tabs[newTab].getLayout().setChecked(true);
		if (oldTab > -1) {
			topTabPage.tabs[oldTab].getLayout().setChecked(false);
		}
	}

	@Override
	public void onSlideChange(int tab, int offset) {
	}

	@Override
	public void onSlideEnd(int oldTab, int newTab) {
		if (topTabPage.activity != null && topTabPage.activity instanceof SlideActivity) {
			((SlideActivity) topTabPage.activity).onSlideShow(newTab);
		}
	}
}
