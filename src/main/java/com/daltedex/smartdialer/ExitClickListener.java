/*
 * Click handler that dismisses and clears the empty call log dialog if one is showing, then kills
 * the app's own process, so nothing after it runs.
 */
package com.daltedex.smartdialer;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
	final DialerSlideScreen host;

	ExitClickListener(DialerSlideScreen screen) {
		host = screen;
    }

    @Override
    public void onClick(View v) {
        if (host.emptyCallLogDialog != null) {
            host.emptyCallLogDialog.dismiss();
            host.emptyCallLogDialog = null;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
