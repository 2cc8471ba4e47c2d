/*
 * Turns contact content-change callbacks into permits on a semaphore that a dedicated
 * "ContactSynchronizer" thread waits on. That thread takes one permit, drains any others and asks
 * ContactSnapshot to schedule a single sync, so a burst of changes yields one sync. Self-triggered
 * changes are dropped until the snapshot is ready, and for good once it has held contacts.
 */
package com.daltedex.smartdialer.model.sync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.daltedex.smartdialer.model.AppContext2;

import java.util.concurrent.Semaphore;

public class ContactChangeObserver extends ContentObserver{
	private boolean suppressed = false;
	private Semaphore syncSemaphore;
	private Thread syncThread;
	
	public ContactChangeObserver(final Context context) {
		super(AppContext2.getInstance().getHandler());
		
		syncThread = new Thread(new SyncLoopRunnable(this));
		syncThread.setName("ContactSynchronizer");
		
		// Assigned before start so the loop thread never reads a null semaphore.
		syncSemaphore = new Semaphore(0);
		syncThread.start();
	}
	
	final void runSyncLoop() {
		while (true) {
            try {
	            syncSemaphore.acquire();

	            // drain pending signals so bursts of changes cause one sync
	            int permitsAvailable = syncSemaphore.availablePermits();
	            if ( permitsAvailable > 0){
		            syncSemaphore.acquire(permitsAvailable);
	            }

            } catch (InterruptedException e1) {
	            // After an interruption the loop still falls through and schedules a sync.
	            e1.printStackTrace();
            }
            ContactSnapshot.getInstance().scheduleAfterSync();
		}
	}
	
	@Override
	public void onChange(boolean selfChange) {
		onChange(selfChange, null);
	}	
	
	@SuppressLint("Override")
	@Override
	public void onChange(boolean selfChange, Uri uri) {
		if (selfChange) {
			ContactSnapshot snapshot = ContactSnapshot.getInstance();
			if (!snapshot.isContactsReady())
				return;
			
			// Nothing in this class resets suppressed, so after the snapshot once had contacts
			// every later self change is ignored.
			if (snapshot.getContactCount() > 0) 
				suppressed = true;
			
			if(suppressed)
				return;
		}
		
		super.onChange(selfChange);
		
		syncSemaphore.release();
	}
}
