/*
 * Forwards a tap on the clear-all button to the slide, which asks for confirmation before deleting
 * any history.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

class ClearAllClickListener implements View.OnClickListener {

	final CallLogSlide owner;

    ClearAllClickListener(CallLogSlide owner) {
		this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showClearConfirmDialog();
    }

}
