/*
 * Handles the pull-down view's jump. It starts SuperSearchActivity and logs the entry as
 * "dialer_pulldown", under the same stats path the super search button logs "dialer_click". It
 * then applies the super search enter and exit transitions and resets the pull.
 */
package com.daltedex.smartdialer;

import android.content.Intent;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.supersearch.SuperSearchActivity;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.PullDownView;
import com.daltedex.common.R;

class SuperSearchPullListener implements PullDownView.JumpListener
{
	final DialerSlideScreen screen;
	
	SuperSearchPullListener(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	@Override
	public void onJump()
	{
		IntentFactory.startActivitySafely(new Intent(this.screen.getActivity(),
				SuperSearchActivity.class), 0);
		StatsLogger.record("path_supersearch",
				"supersearch_enter_from", "dialer_pulldown");
		// overridePendingTransition must come right after startActivity to apply to that launch.
		// resetPull comes after it.
		this.screen.getActivity().overridePendingTransition(
				R.anim.super_search_enter, R.anim.super_search_exit);
		this.screen.pullDownView.resetPull();
	}
}
