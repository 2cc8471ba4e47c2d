/*
 * Receives the outcome of call log operations for the dialer screen. A finished query hands its
 * cursor to the screen and removes the loading view. A finished delete reloads the list when no
 * number is typed and, under filter type -1, resets the stored previous call log count to 0.
 * Insert results are ignored.
 */
package com.daltedex.smartdialer;

import android.database.Cursor;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class CallLogQueryListener implements ModelCalllog.CalllogOperationListener
{
	final DialerSlideScreen screen;
	
	CallLogQueryListener(final DialerSlideScreen dialerSlideScreen)
	{
		this.screen = dialerSlideScreen;
	}
	
	@Override
	public void onDeleteComplete()
	{
		DebugLog.logInfo("call_log", "onDeleteComplete!");
		if (TextUtils.isEmpty(this.screen.currentInput))
		{
			AppContext2.getInstance().getCalllog().queryCalllogs(this.screen.calllogFilter.type, this.screen.calllogLoadCallback);
		}
		// Only filter type -1 resets the counter. A delete under any other filter keeps
		// "previous_calllog_count" as it was.
		if (this.screen.calllogFilter.type == -1)
		{
			PrefUtil.setKey("previous_calllog_count", 0);
		}
	}
	
	@Override
	public void onInsertComplete(final long n)
	{
	}
	
	@Override
	public void onQueryComplete(final Cursor cursor)
	{
		this.screen.onCalllogChanged(cursor);
		// This runs after onCalllogChanged, so the loading view stays until the cursor has been
		// applied. On later queries, when loadingLayout is no longer a child, ViewGroup.removeView
		// does nothing.
		this.screen.rootLayout.removeView(this.screen.loadingLayout);
	}
}
