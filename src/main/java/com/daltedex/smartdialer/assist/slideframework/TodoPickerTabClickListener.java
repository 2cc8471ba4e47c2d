/*
 * Scrolls the to-do picker's sliding page to the tab index that each clicked view must carry as an
 * Integer tag.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.view.View;

class TodoPickerTabClickListener implements View.OnClickListener {

	final SlidingTodoPickerPage todoPickerPage;

	TodoPickerTabClickListener(SlidingTodoPickerPage page) {
		todoPickerPage = page;
	}

	@Override
	public void onClick(View v) {
		int tab = (Integer) v.getTag();
		todoPickerPage.slidingPage.scrollToPage2(tab);
    }
}
