/*
 * Starts the ringtone picker for the section's current URI and sets pendingPick so that the
 * section accepts the picked result.
 */
package com.daltedex.smartdialer.editperson;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;

class RingtoneClickListener implements View.OnClickListener {
	final RingtoneEditSection owner;

	RingtoneClickListener(RingtoneEditSection owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// get ready to put up the picker
		if (owner.ringtoneUri != null) {
			Intent intent = IntentFactory.createActionIntent(16, owner.ringtoneUri.toString());
			IntentFactory.startActivityForResultSafely((Activity) owner.context, intent, 11, 0);
			// This is set after launching the picker; onRingtonePicked ignores results while it is
			// false.
			owner.pendingPick = true;
		}
	}

}
