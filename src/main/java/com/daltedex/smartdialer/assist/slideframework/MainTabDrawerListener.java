/*
 * Relays drawer slide, open and close events to whichever slide is current on the main tab page;
 * the slide is looked up again on each callback, and drawer state changes are ignored.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MainTabDrawerListener implements DrawerLayout.DrawerListener {

	final TMainTabPage mainTabPage;

	MainTabDrawerListener(TMainTabPage page) {
		mainTabPage = page;
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}

	@Override
	public void onDrawerSlide(View view, float percent) {
		mainTabPage.getCurrentSlide().onDrawerSlide(percent);
	}

	@Override
	public void onDrawerOpened(View view) {
		mainTabPage.getCurrentSlide().onDrawerOpened();
	}

	@Override
	public void onDrawerClosed(View view) {
		mainTabPage.getCurrentSlide().onDrawerClosed();
	}
}
