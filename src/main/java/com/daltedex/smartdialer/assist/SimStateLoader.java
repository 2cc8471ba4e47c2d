/*
 * Reads the SIM database state into the import screen, then posts the screen's fetch runnable,
 * which chooses its query URI from that state.
 */
package com.daltedex.smartdialer.assist;

class SimStateLoader implements Runnable{
	final ImportSIMContacts contacts;

	SimStateLoader(ImportSIMContacts contacts) {
		super();
		this.contacts = contacts;
	}

	@Override
	public void run() {
		contacts.simState = contacts.simDatabase.getSIMDatabaseState();
		contacts.handler.post(contacts.fetchRunnable);
	}
}
