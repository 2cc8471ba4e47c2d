/*
 * Keeps the main tab page's shared state in step with its sliding page. At slide start it moves
 * the indicator and checks the tab. During the slide it tracks the indicator offset. At slide end
 * it swaps head views, sets whether the drawer is available and builds drawer views lazily. The
 * sliding flag it sets is what the page reports as tab bar interaction.
 */
package com.daltedex.smartdialer.assist.slideframework;

import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.smartdialer.model.AppContext2;

class MainTabSlideListener implements SlidingPage.SlideObserver {

	final TMainTabPage mainTabPage;

	MainTabSlideListener(TMainTabPage page) {
		mainTabPage = page;
	}

	@Override
	public void onSlideStart(int oldTab, int newTab) {
		mainTabPage.tabIndicator.selectTab(newTab);
		mainTabPage.tabView.setChecked(newTab);
		mainTabPage.sliding = true;
		// Removing the runnable before posting it leaves only one pending tabRunnable, so rapid
		// tab switches restart its 600 ms delay instead of queuing several runs.
		AppContext2.getInstance().getHandler().removeCallbacks(mainTabPage.tabRunnable);
		AppContext2.getInstance().getHandler().postDelayed(mainTabPage.tabRunnable, 600);
	}

	@Override
	public void onSlideChange(int tab, int offset) {
		mainTabPage.tabIndicator.updateIndicatorPosition(tab, offset);
		if (offset != 0) {
			mainTabPage.sliding = true;
		} else {
			mainTabPage.sliding = false;
		}
		mainTabPage.slideChanged = true;
	}

	@Override
	public void onSlideEnd(int oldTab, int newTab) {

		mainTabPage.previousIndex = oldTab;
		if (oldTab != -1 && mainTabPage.slides[oldTab].getHeadView() != null) {
			mainTabPage.slides[oldTab].getHeadView().setVisibility(View.GONE);
		}
		if (newTab != -1 && mainTabPage.slides[newTab].getHeadView() != null) {
			mainTabPage.slides[newTab].getHeadView().setVisibility(View.VISIBLE);
			mainTabPage.slides[newTab].getHeadView().bringToFront();
		}
		// Only the first tab may open the left drawer.
		if (newTab != 0) {
			mainTabPage.drawerLayout.setEnableDrawer(false);
		} else {
			mainTabPage.drawerLayout.setEnableDrawer(true);
		}
		if (mainTabPage.activity != null && mainTabPage.activity instanceof SlideActivity) {
			((SlideActivity) mainTabPage.activity).onSlideShow(newTab);
		}
		// Each tab's drawer view is built once, cached in drawerViews and added to
		// drawerContainer. A null result is not cached, so that slide is asked again at its next
		// slide end.
		if (newTab >= 0 && mainTabPage.drawerViews[newTab] == null) {
			View drawer = mainTabPage.slides[newTab].getDrawerView(mainTabPage.getContext());
			if (drawer != null) {
				mainTabPage.drawerViews[newTab] = drawer;
				mainTabPage.drawerContainer.addView(drawer, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			}
		}
		mainTabPage.sliding = false;
	}

}
