/*
 * Reacts to any call-log change by re-running the slide's query with its current contact id and
 * number; results go to the slide's shared query listener, which rebinds the list.
 */
package com.daltedex.smartdialer.tperson;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelCalllog;

class CallLogChangeListener implements ModelCalllog.CalllogChangeListener {

	final CallLogSlide owner;

    CallLogChangeListener(CallLogSlide owner) {
		this.owner = owner;
    }

    @Override
    public void onCalllogChanged() {
        AppContext2.getInstance().getCalllogModel()
                .queryCalllogByNumberAsync(owner.mContactId, owner.mPhoneNumber, owner.mQueryListener);
    }

}
