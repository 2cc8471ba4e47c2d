/*
 * Listener that PersonRefreshTask attaches. When a reloaded detail reports that it has loaded, it
 * posts a DelayedUpdate carrying that detail to the app's shared handler. Change events are
 * ignored.
 */
package com.daltedex.smartdialer.tperson;

import com.daltedex.smartdialer.model.AppContext2;

class PersonRefreshCallback implements ContactDetail.ContactDetailListener {
    final PersonRefreshTask task;
    PersonRefreshCallback(PersonRefreshTask task) {
        this.task = task;
    }

    @Override
    public void onDataLoaded(ContactDetail detail) {
        // Continue on the model's handler
        AppContext2.getInstance().getHandler().post(new DelayedUpdate(this, detail));
    }

    @Override
    public void onDataChanged(ContactDetail detail) {
        // ignore
    }
}
