/*
 * Treats releasing Back on the avatar picker like its dismiss button: it reports onAvatarRemoved
 * when a listener is set, then closes.
 */
package com.daltedex.smartdialer.tperson;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {

	final AvatarPickerDialog owner;

    BackKeyListener(AvatarPickerDialog owner) {
		this.owner = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean acted = true;
        // Only the ACTION_UP of Back is handled; the down event and every other key return false
        // and pass on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (owner.listener != null) {
                owner.listener.onAvatarRemoved(owner.contactId);
            }
            owner.dismiss();
        } else {
            acted = false;
        }
        return acted;
    }

}
