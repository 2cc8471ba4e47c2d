/*
 * Keeps the to-do picker's tabs in step with its sliding page. At slide start the indicator moves,
 * the new tab is checked with its highlight cleared, and the old tab is unchecked unless it is -1.
 * At slide end the activity is told, and slide progress is ignored.
 */
package com.daltedex.smartdialer.assist.slideframework;

class TodoPickerSlideListener implements SlidingPage.SlideObserver {

	final SlidingTodoPickerPage todoPickerPage;

	TodoPickerSlideListener(SlidingTodoPickerPage page) {
		todoPickerPage = page;
	}

	@Override
	public void onSlideStart(int oldTab, int newTab) {
		todoPickerPage.indicator.selectTab(newTab);
		todoPickerPage.tabs[newTab].setHighlightText((String) null);
		todoPickerPage.tabs[newTab].getLayout().setChecked(true);
		if (oldTab > -1) {
			todoPickerPage.tabs[oldTab].getLayout().setChecked(false);
		}
	}

	@Override
	public void onSlideChange(int tab, int offset) {
	}

	@Override
	public void onSlideEnd(int oldTab, int newTab) {
		if (todoPickerPage.activity != null && todoPickerPage.activity instanceof SlideActivity) {
			((SlideActivity) todoPickerPage.activity).onSlideShow(newTab);
		}
	}
}
