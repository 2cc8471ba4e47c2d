/*
 * Calls the detail tab's refresh() whenever the caller-id model signals a change; the callback
 * carries no details.
 */
package com.daltedex.smartdialer.tperson;

import com.daltedex.smartdialer.model.CallerIdModel;

class PersonRefreshListener implements CallerIdModel.CallerIdListener {

	final PersonDetailTab owner;

    PersonRefreshListener(PersonDetailTab owner) {
		this.owner = owner;
    }

    @Override
    public void onChanged() {

        owner.refresh();
    }

}
