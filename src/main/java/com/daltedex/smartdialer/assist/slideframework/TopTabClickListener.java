/*
 * Scrolls the top tab page's sliding page to the tab index that each clicked view carries as an
 * Integer tag.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.view.View;

class TopTabClickListener implements View.OnClickListener {

	final SlidingTopTabPage topTabPage;

	TopTabClickListener(SlidingTopTabPage page) {
		topTabPage = page;
	}

	@Override
	public void onClick(View v) {
		int tab = (Integer) v.getTag();
		topTabPage.slidingPage.scrollToPage2(tab);
	}

}
