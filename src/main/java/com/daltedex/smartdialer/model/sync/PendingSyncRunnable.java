/*
 * Notifies only the first registered change listener of the task's snapshot, and does nothing when
 * that list is null or empty.
 */
package com.daltedex.smartdialer.model.sync;

 class PendingSyncRunnable implements Runnable {
	final ContactSnapshot.PrivateContactTask owner;

	PendingSyncRunnable(final ContactSnapshot.PrivateContactTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.owner.changeListeners == null || owner.owner.changeListeners.size() <= 0) {
			return;
		}

		ContactSnapshot.ChangeListener listener = owner.owner.changeListeners.get(0);
		listener.onChanged();
	}
};
