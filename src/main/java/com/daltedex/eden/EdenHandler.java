/*
 * Runs page-tracking and service-binding work on the Looper passed in, dispatching on message
 * codes. Code 1 records a page's start time and 2 saves a page's activity. Code 3 clears the
 * tracker singleton, drops pending messages and stops the owner's thread. Codes 4 to 6 make sure
 * the activation service is bound before a waiting caller is released.
 */
package com.daltedex.eden;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import java.util.concurrent.Semaphore;

final class EdenHandler extends Handler {
  private PageActiveTracker owner;

  public EdenHandler(final PageActiveTracker o, final Looper l)
  {
      super(l);
      this.owner = o;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void handleMessage(final Message m) {
    switch (m.what) {
    case 1: { // page in
      // The message object must be a (page name, time) pair; any other type throws
      // ClassCastException here.
      Pair<String, Long> p = (Pair<String, Long>) m.obj;
      PageActiveTracker.putInTime(p.first, p.second);
      break;
    }
    case 2: { // page out
      Pair<String, Long> p = (Pair<String, Long>) m.obj;
      owner.savePageActive(p.first, p.second);
      break;
    }

    case 3: { // uninitialize
      PageActiveTracker.sInstance = null;
      // Drops every pending message and callback so nothing queued runs after the thread is asked
      // to quit.
      removeCallbacksAndMessages(null);
      owner.quitHandlerThread();
      break;
    }
    case 4:
    case 5:
    case 6:
      // make sure the activate service is bound, then release the waiting caller
      Semaphore s = (Semaphore) m.obj;
      if (owner.remote == null) {
        if (EdenActive.assist.isDebugMode()) Log.i("Eden", "Binder not exist.");
        // The semaphore is handed to the new store, which is passed to bindService as the
        // connection; this branch does not release it itself.
        owner.store = new ActiveRecordStore(owner, s, EdenActive.assist.getContext());
        Intent i = new Intent();
        i.setClass(EdenActive.assist.getContext(),
            EdenActivateService.class);
        EdenActive.assist.getContext().bindService(i, owner.store,
            Context.BIND_AUTO_CREATE);
      } else {
        if (EdenActive.assist.isDebugMode()) Log.i("Eden", "Binder exist.");
        // Already bound, so the waiting caller is released at once.
        s.release();
      }
      break;
    }
  }
}
