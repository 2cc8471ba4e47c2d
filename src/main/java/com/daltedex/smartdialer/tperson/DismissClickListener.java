/*
 * Dismiss button of the avatar picker: reports onAvatarRemoved for its contact id when a listener
 * is set, then closes, like the Back-key path.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final AvatarPickerDialog owner;

    DismissClickListener(AvatarPickerDialog owner) {
		this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onAvatarRemoved(owner.contactId);
        }
        owner.dismiss();
    }

}
