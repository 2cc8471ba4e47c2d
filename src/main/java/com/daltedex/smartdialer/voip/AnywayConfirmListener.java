/*
 * Positive-button handler for the strategy 2 confirm dialog: it closes the dialog first, then lets
 * the call go ahead through the callback, if one was given.
 */
package com.daltedex.smartdialer.voip;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

final class AnywayConfirmListener implements View.OnClickListener {

	final ConfirmDialog dialog;

	final VoipDealStrategyHelper.DealCallback callback;

	AnywayConfirmListener(ConfirmDialog dialog, VoipDealStrategyHelper.DealCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (callback != null) {
			callback.onProceed();
		}
	}
}
