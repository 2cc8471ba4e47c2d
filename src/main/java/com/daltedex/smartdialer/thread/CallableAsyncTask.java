/*
 * Runs the owning AsyncCallable's Callable off the UI thread, wrapping any exception in
 * RuntimeException, and on completion marks the owner done and runs its callback on the UI thread.
 */
package com.daltedex.smartdialer.thread;

import android.os.AsyncTask;

class CallableAsyncTask<T> extends AsyncTask<Void, Void, T>{
    final AsyncCallable<T> owner;

    CallableAsyncTask(AsyncCallable<T> callableThread) {
        this.owner = callableThread;
    }

    @Override
    protected T doInBackground(Void... params) {
        return callCallable(params);
    }

    protected T callCallable(Void... params){
        try {
            return owner.callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onPostExecute(T result){
        owner.done = true;
        if(owner.callback != null){
            owner.callback.run();
        }
    }
}
