/*
 * Finishes a contact sync: removed ids go to updateVoipFriends, a changed pending set triggers a
 * call log onChange and an app refresh, and the snapshot is always told it changed.
 */
package com.daltedex.smartdialer.model.sync;

import com.daltedex.smartdialer.model.AppContext2;

import java.util.HashSet;

class SnapshotRunnable implements Runnable{
	final ContactSnapshot.SyncFinishTask owner;
	SnapshotRunnable(final ContactSnapshot.SyncFinishTask owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		HashSet<Long> removedIds = owner.pendingSync.getRemovedIds();
		if (!removedIds.isEmpty())
		{
			AppContext2.getInstance().updateVoipFriends(removedIds);
		}
		
		if(owner.pendingSync.isChanged())
		{
            AppContext2.getInstance().getCallLogSynchronizer().onChange(false);
			AppContext2.getInstance().refresh();
		}

		AppContext2.getInstance().getContactSnapshot().onContactSnapshotChanged();
	}
	
}
