package com.daltedex.smartdialer;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
	final DialerSlideScreen host;

	DialogDismissClickListener(DialerSlideScreen screen) {
		host = screen;
    }

    @Override
    public void onClick(View v) {
        // The field is cleared after dismissing, so a repeated click finds null and does nothing.
        if (host.emptyCallLogDialog != null) {
            host.emptyCallLogDialog.dismiss();
            host.emptyCallLogDialog = null;
        }
    }
}
