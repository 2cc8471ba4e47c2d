/*
 * Background job that the page's refreshData runs on a new thread. While holding the page's
 * monitor, it creates a fresh ContactDetail for the person, attaches a PersonRefreshCallback and
 * reloads the detail with the flag false.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Context;

class PersonRefreshTask implements Runnable {
    final PersonSlidePage outer;
    final Context context;
    final long personId;

    PersonRefreshTask(PersonSlidePage outer, long personId, Context context) {
        this.outer = outer;
        this.personId = personId;
        this.context = context;
    }

    @Override
    public void run() {
        synchronized (outer) {
            ContactDetail reloadedData = new ContactDetail(personId);
            reloadedData.addListener(new PersonRefreshCallback(this));
            reloadedData.reload(context, false);
        }
    }
}
