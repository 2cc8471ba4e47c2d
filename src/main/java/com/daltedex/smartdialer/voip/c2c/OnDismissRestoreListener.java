/*
 * Dialog dismiss listener that hides the LoadingViewHelper overlay in the given layout each time
 * the dialog closes.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.DialogInterface;
import android.widget.RelativeLayout;

final class OnDismissRestoreListener implements DialogInterface.OnDismissListener
{
	final RelativeLayout layout;
	
	OnDismissRestoreListener(RelativeLayout layout)
	{
		this.layout = layout;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		LoadingViewHelper.hideLoading(layout);
	}
}
