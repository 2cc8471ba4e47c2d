/*
 * Sets the tab's autoReload back to true, reopening the action handlers that check it.
 */
package com.daltedex.smartdialer.tperson;

class EnableContentRunnable implements Runnable {

	final PersonDetailTab owner;

    EnableContentRunnable(PersonDetailTab owner) {
		this.owner = owner;
    }

    @Override
    public void run() {
        owner.autoReload = true;
    }

}
