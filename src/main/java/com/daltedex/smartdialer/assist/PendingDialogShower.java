/*
 * Shows the import screen's dialog only if it is marked pending, clearing the flag first so
 * another run does nothing.
 */
package com.daltedex.smartdialer.assist;

class PendingDialogShower implements Runnable{
	final ImportSIMContacts contacts;

	PendingDialogShower(ImportSIMContacts contacts) {
		super();
		this.contacts = contacts;
	}

	@Override
	public void run() {
		if (contacts.dialogPending) {
			contacts.dialogPending = false;
			contacts.dialog.show();
		}
	}
}
