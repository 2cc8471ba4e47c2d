package com.daltedex.eden;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The tracker's connection to the activation service: once bound, the tracker gets the service's
 * interface and the caller waiting on the semaphore goes on.
 */
final class ActiveRecordStore implements ServiceConnection {
    final PageActiveTracker owner;
    final java.util.concurrent.Semaphore waiting;
    final Context context;

    ActiveRecordStore(PageActiveTracker owner, java.util.concurrent.Semaphore waiting, Context context) {
        this.owner = owner;
        this.waiting = waiting;
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        owner.remote = EdenActivateStub.asInterface(service);
        waiting.release();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        owner.remote = null;
    }
}
