/*
 * Sets CalllogSynchronizer's suppress-changes flag, runs each waiting ready callback, then clears
 * the list so every callback fires only once.
 */
package com.daltedex.smartdialer.model.sync;

import com.daltedex.smartdialer.model.AppContext2;

class SyncStateRunnable implements Runnable  {
	final ContactSnapshot.NotifyTask owner;
	final AppContext2 appFacade;
	SyncStateRunnable(final ContactSnapshot.NotifyTask owner, AppContext2 appFacade) {
		this.owner = owner;
		this.appFacade = appFacade;
	}
	
	@Override
	public void run() {
		CalllogSynchronizer.setSuppressChanges(true);
		for(ContactSnapshot.ReadyCallback callback : owner.owner.readyCallbacks) {
			callback.onReady();
		}
		
		owner.owner.readyCallbacks.clear();	
	}
}
